/*
 * Helpers that put the SDK into a known state. awaitMain pumps the Robolectric main looper until a
 * condition holds, resetSdk clears the init state, and initSdk starts init and waits for its
 * answer.
 */
package com.alrebex.testing

import android.os.Looper
import com.alrebex.RContextProvider
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.track.RXEvent
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for at most [ms]. */
fun awaitMain(ms: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (true) {
        // Idles before each check so posted callbacks run; the 10 ms sleep gives other threads
        // time to post more.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Fails the test once the limit has passed, which is 15 s by default.
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
    }
}

/** A new process as the SDK sees it: not initialised, RXEvent not started. */
fun resetSdk() {
    Robolectric.setupContentProvider(RContextProvider::class.java) // as Android does at the app's start
    RXSDK.initState = 0
    RXSDK.initialized.set(false)
    RXSDK.initListener = null
    // RXEvent keeps its flag in a private field, so the helper resets it through reflection.
    RXEvent::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(RXEvent.instance, false)
}

/** Inits the SDK and waits for the result: null on success, else the error. */
fun initSdk(appId: String = "rx_app_1"): RXError? {
    var result: Any? = null
    RXSDK.init(appId, object : RXSDK.RXSDKInitListener {
        override fun onSDKInitSuccess() { result = Unit }
        override fun onSDKInitFailure(error: RXError) { result = error }
    })
    awaitMain { result != null }
    return result as? RXError
}
