/*
 * Chains onto the default uncaught exception handler. setCustomData may be called before or after
 * init, because the log reads the map only when a crash happens.
 */
package com.alrebex.tools.trace

import android.app.Application
import com.alrebex.rcommonlib.utils.RXLogUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Crash trace of the SDK: an uncaught exception is logged with the custom data set so far (app id,
 * SDK version), then handed to the handler that was there before.
 */
object TraceTool {

    private val customData = ConcurrentHashMap<String, String>()
    private val installed = AtomicBoolean(false)

    fun init(app: Application) {
        // The flag makes init install the handler once, so repeated calls cannot chain it onto
        // itself and log every crash twice.
        if (!installed.compareAndSet(false, true)) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            RXLogUtil.e("uncaught exception in ${app.packageName} on ${thread.name}, trace data $customData", e)
            // With no earlier handler, the exception stops after the log.
            previous?.uncaughtException(thread, e)
        }
    }

    fun setCustomData(key: String, value: String) {
        customData[key] = value
    }
}
