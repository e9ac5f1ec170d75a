/*
 * Runs a single RXSDK init for any number of adapter callers. The first caller while the SDK is
 * uninitialized starts the init; later callers only join the waiting list. When init ends,
 * everyone waiting gets the same answer and the list is emptied, so after a failure the next call
 * starts a new init.
 */
package com.alrebex.adapter.topon

import com.alrebex.RXError
import com.alrebex.RXSDK

/**
 * Inits the RX SDK once for all adapters. RXSDK keeps only its latest init listener and fails a
 * second init while one runs, so the adapters' listeners wait here and all get the one answer; once
 * the SDK is inited they are answered at once.
 */
object RoulaxInitManager {

    /**
     * Guarded by its own lock; it holds only while an init is running and is empty otherwise.
     */
    private val waiting = ArrayList<RXSDK.RXSDKInitListener>()

    fun init(appId: String, listener: RXSDK.RXSDKInitListener) {
        if (RXSDK.isInitialized()) {
            listener.onSDKInitSuccess()
            return
        }
        // Adding and checking the size happen under one lock, so exactly one caller sees size 1.
        // For example, if A and B call before init ends, A gets size 1 and starts init, B gets
        // size 2 and waits, and both are answered.
        val first = synchronized(waiting) {
            waiting.add(listener)
            waiting.size == 1
        }
        // Only the first waiter starts an init; the others get its answer.
        if (first) RXSDK.init(appId, object : RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() = answer { it.onSDKInitSuccess() }

            override fun onSDKInitFailure(error: RXError) = answer { it.onSDKInitFailure(error) }
        })
    }

    private fun answer(call: (RXSDK.RXSDKInitListener) -> Unit) {
        // Copies and clears the list under the lock, then calls the listeners outside it, so a
        // listener that calls init again starts a fresh round instead of deadlocking or being
        // answered twice.
        val listeners = synchronized(waiting) { waiting.toList().also { waiting.clear() } }
        listeners.forEach(call)
    }
}
