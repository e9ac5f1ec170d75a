/*
 * Loads each offer ad format through RXSDK's public loader from the server that AdServerRule
 * starts, then drives the ad through render, show, click and close. Every test starts from a
 * freshly initialised SDK. A Recorder listener receives the load result, whose success call
 * carries the RXAdInfo first and the ad second, and later it receives the render and event
 * callbacks. The splash tests also check the splash's display time, and check that an answer
 * arriving after the load timeout never reaches the listener.
 */
package com.alrebex.core

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.alrebex.RXSDK
import com.alrebex.cache.database.repository.RequestTimesRepository
import com.alrebex.interstitial.RXInterstitialActivity
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.splash.RXSplashAd
import com.alrebex.splash.SplashAdImpl
import com.alrebex.stub.adserver.AdServer
import com.alrebex.testing.AdServerRule
import com.alrebex.testing.Recorder
import com.alrebex.testing.awaitMain
import com.alrebex.testing.initSdk
import com.alrebex.testing.resetSdk
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class OfferAdsTest {
    @get:Rule val adServer = AdServerRule()
    private val app = RuntimeEnvironment.getApplication()
    private val rec = Recorder()
    private val sdk = RXSDK.createRXSdkAd()
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun init() {
        resetSdk()
        assertNull(initSdk())
    }

    /**
     * info and ad wait for the same success call; info takes its first argument and ad its second.
     */
    private fun info() = rec.await("success")[0] as RXAdInfo

    private fun ad() = rec.await("success")[1]

    /** Shows [view], clicks it and closes it; the listener says onAdShow, onAdClick, onAdClose. */
    private fun showClickClose(view: CreativeView) {
        // onAdShow is awaited only after the view has been attached to the activity.
        activity.setContentView(view)
        rec.await("onAdShow")
        view.performClick()
        view.close.performClick()
        // takeLast(4) skips the load callbacks recorded before the render.
        assertEquals(listOf("onRenderSuccess", "onAdShow", "onAdClick", "onAdClose"), rec.names().takeLast(4))
        // Closing the view must also detach it from its parent.
        assertNull(view.parent)
    }

    @Test
    fun bannerRendersShowsClicksAndCloses() {
        sdk.loadBanner(app, "301", 0.0, rec.listener())
        assertEquals(0.35, info().price, 1e-9)
        (ad() as RXBannerAd).apply { setRXBannerListener(rec.listener()); render() }
        showClickClose(rec.await("onRenderSuccess")[0] as CreativeView)
    }

    @Test
    fun nativeHandsUpToCountAds() {
        // Asks for a single ad. The success argument is then a list of OfferAd, and their prices
        // are compared.
        sdk.loadNative(app, "401", 1, 0.0, rec.listener())
        val ads = ad() as List<*>
        assertEquals(listOf(0.65), ads.map { (it as OfferAd).adInfo.price })
        (ads[0] as RXNativeAd).apply { setRXNativeListener(rec.listener()); render() }
        showClickClose(rec.await("onRenderSuccess")[0] as CreativeView)
    }

    @Test
    fun interstitialShowsOnceInItsActivity() {
        sdk.loadInterstitial("201", 0.0, rec.listener())
        val ad = ad() as RXInterstitialAd
        ad.setInterstitialEventListener(rec.listener())
        assertTrue(ad.isReady())
        ad.show()
        val shown = Robolectric.buildActivity(RXInterstitialActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        rec.await("onAdShow")
        val view = shown.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as CreativeView
        view.performClick()
        view.close.performClick()
        // After closing, the ad is spent: isReady is false, and the second show reports
        // onAdShowFail.
        assertTrue(shown.isFinishing)
        assertFalse(ad.isReady())
        ad.show()
        assertEquals(listOf("onAdShow", "onAdClick", "onAdClose", "onAdShowFail"), rec.names().takeLast(4))
    }

    @Test
    fun splashViewDismissesItselfAfterItsTime() {
        sdk.loadSplash("501", 5, 0.0, rec.listener())
        val ad = ad() as RXSplashAd
        ad.setEventListener(rec.listener())
        val view = ad.getSplashView(activity) as CreativeView
        // Taking the splash view uses the ad up, so it is no longer ready.
        assertFalse(ad.isReady)
        activity.setContentView(view)
        rec.await("onShowSuccess")
        view.performClick()
        // Advances the main looper by exactly the splash's display time, and the view then
        // dismisses itself even though it was clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAdImpl.SHOW_MILLIS))
        assertEquals(listOf("onShowSuccess", "onClick", "onDismiss"), rec.names().takeLast(3))
        assertNull(view.parent)
    }

    @Test
    fun splashTimesOutAndDropsTheLateAd() {
        // A proxy holds every request until the timeout has passed, then forwards it to a server.
        val backend = AdServer(AdServer.defaultDataDir())
        val port = backend.start()
        val gate = CountDownLatch(1)
        val proxy = ServerSocket(0)
        thread(isDaemon = true) {
            while (true) {
                // accept throws once the finally block closes the proxy, and the null that
                // runCatching then returns ends this loop.
                val c = runCatching { proxy.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    // Every connection waits on the latch, so no request reaches the backend until
                    // the test counts the latch down.
                    gate.await()
                    Socket("127.0.0.1", port).use { s ->
                        thread(isDaemon = true) { runCatching { c.getInputStream().copyTo(s.getOutputStream()) } }
                        runCatching { s.getInputStream().copyTo(c.getOutputStream()) }
                    }
                }
            }
        }
        // Replaces the route that the rule set up, so this test's requests pass through the gated
        // proxy.
        AdServer.routeHttpsTo(proxy.localPort)
        try {
            // Read before the load, so a later change shows that the late response was handled.
            val times = RequestTimesRepository.getRequestTimes("501")
            sdk.loadSplash("501", 1, 0.0, rec.listener<RXSdkAd.RXSplashAdListener>())
            // One second of main looper time passes while every request is held, so the only
            // callback so far is timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(listOf("timeout"), rec.names())
            gate.countDown()
            // the late answer has been handled when the request count moves
            awaitMain { RequestTimesRepository.getRequestTimes("501") != times }
            // The late answer was handled, yet it added no callback after the timeout.
            assertEquals(listOf("timeout"), rec.names())
        } finally {
            // Closing the proxy ends the accept loop, and stopping the backend frees its port.
            proxy.close()
            backend.stop()
        }
    }
}
