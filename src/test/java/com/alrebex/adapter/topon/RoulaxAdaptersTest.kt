/*
 * Runs each TopOn custom adapter (reward video, interstitial, banner, native, splash) through the
 * same sequence against the server that AdServerRule starts. The sequence is failed loads, a
 * client-side bid, a load by the bid's token, a plain load by app and unit id, and finally showing
 * the ad. One Recorder captures every listener call by method name with its arguments, and await
 * runs the main looper until the expected call arrives, so each step waits on the previous step's
 * callback. resetSdk before each test starts it from an SDK that is not initialised. The last test
 * has two init calls overlap, and both must be answered.
 */
package com.alrebex.adapter.topon

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrebex.core.CreativeView
import com.alrebex.interstitial.RXInterstitialActivity
import com.alrebex.reward.RXRewardVideoActivity
import com.alrebex.testing.AdServerRule
import com.alrebex.testing.Recorder
import com.alrebex.testing.resetSdk
import com.anythink.core.api.ATBaseAdAdapter
import com.anythink.core.api.ATBiddingResult
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Does TopOn's part: bid, load by the token, plain load, show. */
@RunWith(RobolectricTestRunner::class)
class RoulaxAdaptersTest {
    /**
     * JUnit starts this rule before every test and stops it after, so each test sees a fresh
     * server with its own request counts.
     */
    @get:Rule val adServer = AdServerRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * All adapters in a test share this recorder. The helpers clear its calls before each step, so
     * await and names see only that step's callbacks.
     */
    private val rec = Recorder()
    /**
     * Lazy, so the activity is built only in tests that show an ad or attach a view.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before fun notInited() = resetSdk()

    /**
     * A bid or plain load succeeds only with both keys; the bid that carries only unit_id fails.
     */
    private fun params(unit: String) = mapOf<String, Any>("app_id" to "rx_app_1", "unit_id" to unit)

    private fun <T : ATBaseAdAdapter> load(adapter: T, extra: Map<String, Any>?): T {
        // Clearing first means await finds this load's callback and not one left over from an
        // earlier step. The adapter is returned so the caller can keep using the instance that
        // loaded.
        rec.calls.clear()
        adapter.mLoadListener = rec.listener()
        adapter.loadCustomNetworkAd(app, extra, null)
        return adapter
    }

    /**
     * Bids with [make]'s adapters (a failed bid without app_id), loads without params (1002), by the
     * token once (1003 the second time) and plainly; gives the plainly loaded adapter and what its
     * load handed over.
     */
    private fun <T : ATBaseAdAdapter> bidAndLoad(make: () -> T, unit: String, price: Double): Pair<T, List<Any?>> {
        // make() runs again for every step, so each bid and load uses a fresh adapter. This first
        // load has no extras at all and must fail with 1002.
        load(make(), null)
        assertEquals("1002", rec.await("onAdLoadError")[0])
        make().startBiddingRequest(app, mapOf("unit_id" to unit), null, rec.listener())
        assertFalse((rec.await("onC2SBidResult")[0] as ATBiddingResult).isSuccess)
        // Without this clear, onC2SBidResult would already count 1, and the next await would
        // return the failed bid at once instead of waiting for the new one.
        rec.calls.clear()
        make().startBiddingRequest(app, params(unit), null, rec.listener())
        val bid = rec.await("onC2SBidResult")[0] as ATBiddingResult
        // The expected price depends on the unit: 1.25 for 101, 0.85 for 201, 0.35 for 301, 0.65
        // for 401 and 0.95 for 501.
        assertEquals(price, bid.price, 1e-9)
        load(make(), mapOf("payload" to bid.token))
        rec.await("onAdCacheLoaded")
        // Loading the same token a second time is refused with 1003, so a token can be spent only
        // once.
        load(make(), mapOf("payload" to bid.token))
        assertEquals("1003", rec.await("onAdLoadError")[0])
        val adapter = load(make(), params(unit))
        // Returns the plain load's callback arguments as well, because the native test reads its
        // ad array from them. The final clear makes show-time assertions start from an empty list.
        return (adapter to rec.await("onAdCacheLoaded")).also { rec.calls.clear() }
    }

    /**
     * Returns the first child of the activity's content frame, which is the root view the SDK
     * activity set.
     */
    private fun content(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    @Test
    fun rewardVideo() {
        val adapter = bidAndLoad(::RoulaxRewardVideoAdapter, "101", 1.25).first
        adapter.mImpressionListener = rec.listener()
        assertTrue(adapter.isAdReady())
        adapter.show(activity)
        // show only starts the activity. The test builds the activity from the started intent
        // itself so that its lifecycle runs.
        val player = Robolectric.buildActivity(RXRewardVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        rec.await("onRewardedVideoAdPlayStart")
        (content(player) as ViewGroup).getChildAt(0).performClick()
        rec.await("onRewardedVideoAdPlayClicked")

        // A bid that loses its auction is never loaded: its ad goes once the unit's act (3600 s) is over.
        RoulaxRewardVideoAdapter().startBiddingRequest(app, params("101"), null, rec.listener())
        val lost = (rec.await("onC2SBidResult")[0] as ATBiddingResult).token
        // Moves the main looper clock 3601 s, just past the unit's 3600 s limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601))
        // The recorder was not cleared after the first bid of this block, so this bid's result is
        // awaited as the second onC2SBidResult.
        RoulaxRewardVideoAdapter().startBiddingRequest(app, params("101"), null, rec.listener())
        rec.await("onC2SBidResult", 2)
        // The lost token was issued before the time jump and is now refused with 1003, the same
        // code as a spent token.
        load(RoulaxRewardVideoAdapter(), mapOf("payload" to lost))
        assertEquals("1003", rec.await("onAdLoadError")[0])
    }

    @Test
    fun interstitial() {
        val adapter = bidAndLoad(::RoulaxInterstitialAdapter, "201", 0.85).first
        adapter.mImpressListener = rec.listener()
        assertTrue(adapter.isAdReady())
        adapter.show(activity)
        val shown = Robolectric.buildActivity(RXInterstitialActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The interstitial activity already holds the creative, so clickAndClose leaves it in
        // place.
        clickAndClose(content(shown) as CreativeView, "onInterstitialAdShow")
        assertEquals(listOf("onInterstitialAdShow", "onInterstitialAdClicked", "onInterstitialAdClose"), rec.names())
    }

    @Test
    fun banner() {
        val adapter = bidAndLoad(::RoulaxBannerAdapter, "301", 0.35).first
        adapter.mImpressionEventListener = rec.listener()
        // bannerView holds the creative as soon as the load has finished; clickAndClose attaches
        // it to the activity.
        clickAndClose(adapter.bannerView as CreativeView, "onBannerAdShow")
        assertEquals(listOf("onBannerAdShow", "onBannerAdClicked", "onBannerAdClose"), rec.names())
    }

    @Test
    fun native() {
        // unit_id without app_id also fails the load with 1002.
        load(RoulaxNativeAdapter(), mapOf("unit_id" to "401"))
        assertEquals("1002", rec.await("onAdLoadError")[0])
        // The plain load hands over an array of native ads as its first argument, and the test
        // uses the first ad.
        val ad = (bidAndLoad(::RoulaxNativeAdapter, "401", 0.65).second[0] as Array<*>)[0] as CustomNativeAd
        ad.setAdEventListener(rec.listener())
        clickAndClose(ad.getAdMediaView() as CreativeView, "onAdImpressed")
        assertEquals(listOf("onAdImpressed", "onAdClicked", "onAdDislikeClicked"), rec.names())
    }

    @Test
    fun splash() {
        // The map + replaces app_id, so the unit stays valid while the app id is one the server
        // answers with 9003.
        load(RoulaxSplashAdapter(), params("501") + ("app_id" to "unknown_app"))
        assertEquals("9003", rec.await("onAdLoadError")[0])
        val adapter = bidAndLoad(::RoulaxSplashAdapter, "501", 0.95).first
        adapter.mImpressionListener = rec.listener()
        assertTrue(adapter.isAdReady())
        // Splash shows into a container the caller supplies, so the container is put into the
        // activity's layout first.
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        adapter.show(activity, container)
        clickAndClose(container.getChildAt(0) as CreativeView, "onSplashAdShow")
        assertEquals(listOf("onSplashAdShow", "onSplashAdClicked", "onSplashAdDismiss"), rec.names())
        // The first argument of onSplashAdDismiss must be 0.
        assertEquals(0, rec.calls.last().second[0])
    }

    @Test
    fun twoAdaptersInitedAtOnceBothGetTheAnswer() {
        val other = Recorder()
        // Both init calls are made before the looper runs, so the second arrives while the first
        // is still pending. Each listener must get exactly one success.
        RoulaxInitManager.init("rx_app_1", rec.listener())
        RoulaxInitManager.init("rx_app_1", other.listener())
        rec.await("onSDKInitSuccess")
        other.await("onSDKInitSuccess")
        assertEquals(listOf("onSDKInitSuccess"), rec.names())
        assertEquals(rec.names(), other.names())
    }

    private fun clickAndClose(view: CreativeView, showCall: String) {
        // Views already in a window (interstitial, splash) stay where they are, while detached
        // ones (banner, native media) are attached here before the show callback is awaited.
        if (view.parent == null) activity.setContentView(view)
        rec.await(showCall)
        view.performClick()
        // The click on the body comes first, then the close button, which gives the
        // click-then-close order the tests assert.
        view.close.performClick()
    }
}
