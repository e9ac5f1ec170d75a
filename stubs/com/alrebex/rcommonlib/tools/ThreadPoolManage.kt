// Stand-in for the maker's rcommonlib ThreadPoolManage: runs blocks on a small fixed pool of daemon threads.
package com.alrebex.rcommonlib.tools

import java.util.concurrent.Executors

object ThreadPoolManage {
    private val pool = Executors.newFixedThreadPool(4) { Thread(it, "rx-sub").apply { isDaemon = true } }

    fun runOnSubThread(block: () -> Unit) {
        pool.execute(block)
    }
}
