// Stand-in for the maker's rcommonlib RXLogUtil: the SDK's log over android.util.Log; with
// Const.LOG_CONFIG.onlineThrowable set (RXSDK.setThrowableLogMode) errors are logged with a stack trace.
package com.alrebex.rcommonlib.utils

import android.util.Log
import com.alrebex.Const

object RXLogUtil {
    private const val TAG = "RXSDK"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    /** Without a throwable, throwable mode logs the stack of the caller. */
    fun e(msg: String, t: Throwable? = null) {
        if (Const.LOG_CONFIG.onlineThrowable) Log.e(TAG, msg, t ?: Throwable(msg))
        else Log.e(TAG, if (t == null) msg else "$msg: $t")
    }
}
