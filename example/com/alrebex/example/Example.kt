/*
 * Runs the SDK end to end in a Robolectric test against a local AdServer that all HTTPS requests
 * are routed to. It plays three hosts in turn: an app that inits the SDK and loads and shows a
 * reward video, the TopOn adapter that bids, loads by the bid token and shows, and the Unity glue
 * whose answers come back in UnityPlayer.sentMessages. Each asynchronous step ends when one of its
 * callbacks sets done, and await pumps the main looper until then, so the steps run strictly one
 * after another. Finally it prints how many events the server recorded and stops it.
 */
package com.alrebex.example

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.widget.FrameLayout
import com.alrebex.RContextProvider
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.adapter.topon.RoulaxRewardVideoAdapter
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.reward.RXRewardVideoActivity
import com.alrebex.stub.adserver.AdServer
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener
import com.unity3d.player.UnityPlayer
import com.unity3d.player.utils.XMilesUnityHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The example: plays the hosts' part against the ad-server stand-in and prints what comes back.
 * Run it with: mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    /**
     * Set by whichever callback ends the current step and cleared again by await, so each step
     * must have exactly one callback that sets it.
     */
    private var done = false

    /** Runs the main looper until the last step says it is done, for at most 15 s. */
    private fun await() {
        // If no callback sets done within 15 s, await returns anyway and the run goes on, so a
        // hung step shows up as missing output rather than as a failure.
        val end = System.currentTimeMillis() + 15_000
        while (!done && System.currentTimeMillis() < end) {
            // Runs every task posted to the main looper so far, which is where callbacks posted
            // there get delivered; the short sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Cleared so that the next step waits for its own callback and not for this one.
        done = false
    }

    @Test
    fun run() {
        val server = AdServer(AdServer.defaultDataDir())
        // Done before any SDK call, so the settings request sent by init already goes to this
        // server.
        AdServer.routeHttpsTo(server.start())
        val app = RuntimeEnvironment.getApplication()
        // Creates RContextProvider, whose onCreate hands RContext the app context; CacheDatabase
        // and the user agent read that context, so this must come before init.
        Robolectric.setupContentProvider(RContextProvider::class.java)

        // An app inits the SDK, loads a reward video and shows it.
        RXSDK.init("rx_app_1", object : RXSDK.RXSDKInitListener {
            // Both outcomes end the step, so the example goes on even when init fails.
            override fun onSDKInitSuccess() { println("app: SDK inited, rx uid ${RXSDK.getRXUid()}"); done = true }
            override fun onSDKInitFailure(error: RXError) { println("app: SDK init failed: $error"); done = true }
        })
        await()
        RXSDK.createRXSdkAd().loadRewardVideo("101", 0.0, object : RXSdkAd.RXRewardVideoAdListener {
            override fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd) {
                println("app: reward video of unit ${adInfo.unitId} loaded at price ${adInfo.price}, ready ${rewardVideoAd.isReady()}")
                rewardVideoAd.show()
                // nextStartedActivity takes the intent that show started from the shadow app;
                // Robolectric only records it, so nothing is launched here.
                println("app: show started ${shadowOf(app).nextStartedActivity?.component?.className}")
                done = true
            }
            override fun failure(adInfo: RXAdInfo, error: RXError) { println("app: load failed: $error"); done = true }
        })
        await()

        // TopOn bids, loads by the token and shows through the reward video adapter.
        var token = ""
        // The callback keeps the bid's token, or an empty string if it is null; the load below
        // passes that token on as its payload.
        RoulaxRewardVideoAdapter().startBiddingRequest(app, mapOf("app_id" to "rx_app_1", "unit_id" to "101"), null) { result: ATBiddingResult ->
            println("TopOn: bid $result")
            token = result.token ?: ""
            done = true
        }
        await()
        // A second adapter instance does the load, so the only thing carried over from the bid is
        // the token in the payload.
        val adapter = RoulaxRewardVideoAdapter()
        adapter.mLoadListener = object : ATCustomLoadListener {
            override fun onAdCacheLoaded(vararg ads: CustomNativeAd) { println("TopOn: loaded by token, ready ${adapter.isAdReady()}"); done = true }
            override fun onAdLoadError(errorCode: String, errorMsg: String) { println("TopOn: load error $errorCode $errorMsg"); done = true }
        }
        // The load's outcome arrives through mLoadListener, which was set just before this call.
        adapter.loadCustomNetworkAd(app, mapOf("payload" to token), null)
        await()
        // Set before show so that the play, click, close and reward events reach it.
        adapter.mImpressionListener = object : CustomRewardedVideoEventListener {
            override fun onRewardedVideoAdPlayStart() = println("TopOn: play start")
            override fun onRewardedVideoAdPlayFailed(errorCode: String, errorMsg: String) = println("TopOn: play failed $errorCode")
            override fun onRewardedVideoAdPlayClicked() = println("TopOn: clicked")
            override fun onRewardedVideoAdClosed() = println("TopOn: closed")
            override fun onReward() = println("TopOn: rewarded")
        }
        adapter.show(null)
        // Turns the intent recorded by show into a live RXRewardVideoActivity and runs it through
        // its setup lifecycle, because Robolectric does not start activities on its own.
        Robolectric.buildActivity(RXRewardVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        println("TopOn: show started the video activity")

        // The game calls the glue with its activity set; answers come through UnitySendMessage.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity))
        // The glue works against UnityPlayer.currentActivity, so it is set before any
        // XMilesUnityHelper call.
        UnityPlayer.currentActivity = activity
        // Gives the device a fixed ANDROID_ID for the glue to read.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        XMilesUnityHelper.sdkInit("game", "login")
        XMilesUnityHelper.getLanguagesAndCountry("lang")
        XMilesUnityHelper.reportEvent("level_up", "{\"level\":2}", "event")
        XMilesUnityHelper.getCoinConfigList("coins")
        // Runs the answers the glue has posted to the main looper, so they are in sentMessages
        // before they are printed below.
        shadowOf(Looper.getMainLooper()).idle()
        println("game: version code ${XMilesUnityHelper.getVersionCode(activity)}, installed ${XMilesUnityHelper.isInstalled(activity, activity.packageName)}")
        UnityPlayer.sentMessages.forEach { println("game: received ${it.message}") }
        println("ad server: took ${server.events().size} events")
        server.stop()
    }
}
