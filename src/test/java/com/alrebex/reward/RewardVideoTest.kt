/*
 * Covers loading and showing a reward video through RXSDK against the server that AdServerRule
 * starts. It includes the offer cache in the database, the video cache on disk and the error that
 * each failure case reports. setUp wipes the cached offer, load state and templates for every unit
 * and deletes the cached video file, so each test decides for itself what is cached. startLoad
 * folds the success and failure callbacks into one Result, load waits for that result on the main
 * looper, and showEvents records the show-time callbacks as short strings.
 */
package com.alrebex.reward

import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.core.AdStatusController
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.RoulaxExoManager
import com.alrebex.testing.AdServerRule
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

@RunWith(RobolectricTestRunner::class)
class RewardVideoTest {
    @get:Rule val adServer = AdServerRule()
    private val app = RuntimeEnvironment.getApplication()
    private val rv = "101"
    private val videoUrl = "https://stsdk.adserver.example/media/video.mp4"
    private val offersPath = "/stsdk.adserver.example/sdk/v1"

    private class Result(val info: RXAdInfo, val ad: RXRewardVideoAd?, val error: RXError?)

    @Before fun setUp() {
        resetSdk()
        /**
         * Clears every unit any test loads, including the units used for the failure cases.
         */
        for (unit in listOf(rv, "102", "103", "104", "999")) {
            RewardVideoRepository.getRewardVideoByUnitId(unit)?.let(RewardVideoRepository::removeCache)
            // An anonymous subclass gives access to the unit's load state, and 0 resets it so a
            // load left pending by an earlier test does not carry over.
            object : AdStatusController(unit) {}.changeLoadState(0)
        }
        RoulaxExoManager.getCacheFile(app, videoUrl).delete()
        CacheDatabase.instance.database.delete("Template", null, null)
    }

    private fun startLoad(unit: String, sink: (Result) -> Unit) =
        RXSDK.createRXSdkAd().loadRewardVideo(unit, 0.0, object : RXSdkAd.RXRewardVideoAdListener {
            override fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd) = sink(Result(adInfo, rewardVideoAd, null))
            override fun failure(adInfo: RXAdInfo, error: RXError) = sink(Result(adInfo, null, error))
        })

    private fun load(unit: String = rv): Result {
        var result: Result? = null
        startLoad(unit) { result = it }
        // The result arrives through a callback, so the main looper is run until the callback has
        // fired.
        awaitMain { result != null }
        return result!!
    }

    private fun showEvents(ad: RXRewardVideoAd) = mutableListOf<String>().also { events ->
        ad.setRewardVideoEventListener(object : RXRewardVideoEventListener {
            override fun onAdShow(adInfo: RXAdInfo) { events += "show" }
            override fun onAdShowFail(adInfo: RXAdInfo, error: RXError) { events += "fail ${error.code}" }
            override fun onAdClick(adInfo: RXAdInfo) { events += "click" }
            override fun onAdClose(adInfo: RXAdInfo) { events += "close" }
            override fun onRewarded(adInfo: RXAdInfo) { events += "reward" }
        })
    }

    @Test fun loadFromServer() {
        assertNull(initSdk())
        val result = load()
        assertNull(result.error)
        // The price for unit 101 must be exactly 1.25.
        assertEquals(1.25, result.info.price, 0.0)
        assertEquals(videoUrl, RewardVideoRepository.getRewardVideoByUnitId(rv)!!.videoUrl)
        // The video was downloaded once, and the player's cache now holds it.
        assertTrue(RoulaxExoManager.isCached(app, videoUrl))
        assertEquals(1, adServer.server.requestCount("/stsdk.adserver.example/media/video.mp4"))
    }

    @Test fun loadFromValidCache() {
        assertNull(initSdk())
        assertNull(load().error)
        // The second load is served from the cached offer, so the offers path was requested only
        // once.
        assertNull(load().error)
        assertEquals(1, adServer.server.requestCount(offersPath))
    }

    @Test fun loadAfterCacheExpired() {
        assertNull(initSdk())
        assertNull(load().error)
        // A cacheTime of 1 makes the stored offer look long expired. The next load must then fetch
        // again and store a newer time.
        val old = android.content.ContentValues().apply { put("cacheTime", 1L) }
        CacheDatabase.instance.database.update("OfferRewardVideo", old, "unitId = ?", arrayOf(rv))
        assertNull(load().error)
        assertEquals(2, adServer.server.requestCount(offersPath))
        assertTrue(RewardVideoRepository.getRewardVideoByUnitId(rv)!!.cacheTime > 1L)
    }

    @Test fun notInitialized() {
        // Without initSdk, the load fails with NOT_INITIALIZED.
        assertSame(RXError.NOT_INITIALIZED, load().error)
    }

    @Test fun secondLoadWhileRequesting() {
        assertNull(initSdk())
        var first: Result? = null
        // Nothing has run the looper yet, so the first load is still in flight when the second
        // starts. The second is refused with AD_REQUESTING, and the first still succeeds.
        startLoad(rv) { first = it }
        assertSame(RXError.AD_REQUESTING, load().error)
        awaitMain { first != null }
        assertNull(first!!.error)
    }

    @Test fun noBid() {
        assertNull(initSdk())
        // Units 102 and 103 must both end in NOT_BID.
        assertSame(RXError.NOT_BID, load("102").error)
        assertSame(RXError.NOT_BID, load("103").error)
    }

    @Test fun appIdNotMatch() {
        assertNull(initSdk())
        assertSame(RXError.APP_ID_NOT_MATCH, load("999").error)
    }

    @Test fun offerWithoutVideo() {
        assertNull(initSdk())
        assertSame(RXError.AD_ERROR_OFFER, load("104").error)
    }

    @Test fun failedDownload() {
        assertNull(initSdk())
        // A cached offer whose video URL the server does not serve makes the download fail, and
        // that failure is reported as VIDEO_LOAD_TIMEOUT.
        RewardVideoRepository.cacheRewardVideo(OfferRewardVideo().apply {
            unitId = rv
            json = """{"offer_id":"gone","video_url":"https://stsdk.adserver.example/media/gone.mp4"}"""
        })
        assertSame(RXError.VIDEO_LOAD_TIMEOUT, load().error)
    }

    @Test fun showRewardsAndCloses() {
        assertNull(initSdk())
        val ad = load().ad!!
        val events = showEvents(ad)
        assertTrue(ad.isReady())
        ad.show()
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(RXRewardVideoActivity::class.java, intent).setup().get()
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // Robolectric's VideoView plays nothing, so the test fires completion by hand. Completion
        // then makes the close button, the root's second child, visible.
        shadowOf(root.getChildAt(0) as VideoView).onCompletionListener.onCompletion(null)
        val close = root.getChildAt(1)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        // The reward is reported between show and close.
        assertEquals(listOf("show", "reward", "close"), events)
        assertTrue(activity.isFinishing)
    }

    @Test fun showWithNothingCached() {
        // An ad built directly, with no offer cached for it, fails to show with CACHE_NULL and
        // starts no activity.
        val ad = RewardVideoAdImpl(rv, RXAdInfo(rv))
        val events = showEvents(ad)
        ad.show()
        assertEquals(listOf("fail ${RXError.CACHE_NULL.code}"), events)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun firstLoadRequestsTheTemplate() {
        assertNull(initSdk())
        assertNull(load().error)
        // Polled because the template is fetched after load has already returned a success.
        awaitMain { TemplateRepository.getTemplateByUnitId(rv)?.templateId == 94001 }
        assertEquals(1, adServer.server.requestCount("/stsetting.adserver.example/ad/v1"))
    }
}
