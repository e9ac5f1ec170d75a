/*
 * Exercises XMilesUnityHelper, which answers a Unity game by sending messages through UnityPlayer,
 * and checks the events recorded by FirebaseAnalytics and SceneAdSdk. Every answer lands in
 * UnityPlayer.sentMessages as a string of the form id|payload, and msg(id) finds the single
 * message for a call id and strips its prefix. Ads play through AlertDialogs whose title names the
 * format and unit; the tests close them with the positive button. login sets a fixed ANDROID_ID
 * and then calls sdkInit.
 */
package com.unity3d.player.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.anythink.banner.api.ATBannerView
import com.anythink.nativead.api.ATNativeAdRenderer
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import com.unity3d.player.R
import com.unity3d.player.UnityPlayer
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk
import com.xmiles.sceneadsdk.encode.EncodeUtils
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class XMilesUnityHelperTest {
    private lateinit var act: Activity

    @Before
    fun setUp() {
        act = Robolectric.buildActivity(Activity::class.java).setup().get()
        act.setContentView(FrameLayout(act))
        // The helper calls take no activity, yet they act on this test's activity, which is set
        // here.
        UnityPlayer.currentActivity = act
        // sentMessages is static and would otherwise keep messages from earlier tests.
        UnityPlayer.sentMessages.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun msgs() = UnityPlayer.sentMessages.map { it.message }
    /**
     * single fails if the id was answered zero times or more than once. For example, an answer
     * S|1|a|b with id S yields 1|a|b.
     */
    private fun msg(id: String) = msgs().single { it.startsWith("$id|") }.substring(id.length + 1)

    private fun login(id: String = "L") {
        // ANDROID_ID is set before sdkInit; login() without an argument answers under the id L.
        Settings.Secure.putString(act.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        XMilesUnityHelper.sdkInit("app", id)
        idle()
    }

    /** Plays an ad, closes its dialog, and gives the dialog's title. */
    private fun play(placement: String, id: String): String {
        XMilesUnityHelper.playAd(act, "lobby", placement, "", id)
        idle()
        // Reads the title of the latest dialog, then clicks its positive button to close it.
        val d = ShadowAlertDialog.getLatestAlertDialog()
        val title = shadowOf(d).title.toString()
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return title
    }

    @Test
    fun loginSignsPheadThenPreloads_failureSends0() {
        // This sdkInit comes before any ANDROID_ID has been set, and it answers 0.
        XMilesUnityHelper.sdkInit("app", "F")
        idle()
        assertEquals(listOf("F|0"), msgs())
        XMilesUnityHelper.composeEmail(act, "a@b.c", "s", "b")
        assertNull(shadowOf(act).nextStartedActivity)

        login("S")
        // A successful answer holds the ok flag, the user JSON and the signed phead. limit = 3
        // keeps bars inside the phead in its part.
        val (ok, user, phead) = msg("S").split("|", limit = 3)
        assertEquals("1", ok)
        val head = JSONObject(phead)
        // The signature is removed before signing again, because generateSign is applied to the
        // object without it.
        val sign = head.remove("signature")
        assertEquals(EncodeUtils.generateSign(head), sign)
        assertEquals(JSON.parseObject(user).getJSONObject("accountDto").getString("userId"), head.getString("userId"))
        // A successful login also preloads, which shows as three loadShow messages.
        assertEquals(3, msgs().count { it.endsWith("|loadShow") })
    }

    @Test
    fun playAdAlternatesRewarded_interstitial_unknown_limit() {
        login()
        val first = play("0", "R1")
        login()
        val second = play("2", "R2")
        // The two rewarded plays come from units 946 and 947 in either order, so the test compares
        // sets.
        assertEquals(setOf("Rewarded 946", "Rewarded 947"), setOf(first, second))
        assertTrue(msgs().containsAll(listOf("R1|willShow", "R1|playFinish", "R1|rewardFinish", "R1|close")))

        assertEquals("Interstitial 948", play("1", "I"))
        assertTrue(msgs().containsAll(listOf("I|willShow", "I|close")))
        // An interstitial closes without a reward.
        assertFalse(msgs().contains("I|rewardFinish"))
        // Placement 7 has no matching ad type, so it answers loadFail and opens no dialog.
        XMilesUnityHelper.playAd(act, "lobby", "7", "", "U")
        assertEquals("loadFail", msg("U"))

        // Three shows just now: a limit of 3 a minute stops rewarded ads, not interstitials.
        XMilesUnityHelper.setAdLimitConfig(60_000, 3, 3)
        // A rewarded play over the limit answers loadFail first and then adLimit.
        XMilesUnityHelper.playAd(act, "lobby", "0", "", "A")
        assertEquals(listOf("A|loadFail", "A|adLimit"), msgs().filter { it.startsWith("A|") })
        assertEquals("Interstitial 948", play("1", "I2"))
        // After 61 s the three shows have left the 60 s window, so a rewarded ad plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(play("0", "B").startsWith("Rewarded"))
        // One show in the window: in the background the limit of 1 applies, not the 10.
        shadowOf(act.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo().apply { pid = Process.myPid(); importance = IMPORTANCE_CACHED }))
        XMilesUnityHelper.setAdLimitConfig(60_000, 10, 1)
        XMilesUnityHelper.playAd(act, "lobby", "2", "", "K")
        assertTrue(msgs().contains("K|adLimit"))
        // Lifts the limit again so that later tests are not limited.
        XMilesUnityHelper.setAdLimitConfig(0, Int.MAX_VALUE, Int.MAX_VALUE)
    }

    @Test
    fun showAndHideBanner() {
        XMilesUnityHelper.showBanner()
        idle()
        val content = act.findViewById<FrameLayout>(android.R.id.content)
        // Exactly one ATBannerView must have been added to the content frame.
        val banner = (0 until content.childCount).map { content.getChildAt(it) }.single { it is ATBannerView }
        assertEquals(View.VISIBLE, banner.visibility)
        val event = FirebaseAnalytics.loggedEvents.last()
        assertEquals("ad_impression", event.first)
        assertEquals("Banner", event.second.getString("ad_format"))
        // A shown banner logs an ad_impression with the format Banner to FirebaseAnalytics and
        // tracks an impression event with SceneAdSdk.
        assertEquals("Shark_ad_impression", SceneAdSdk.trackedEvents.last().first)
        XMilesUnityHelper.hideBanner()
        // Hiding keeps the view in place but makes it INVISIBLE.
        assertEquals(View.INVISIBLE, banner.visibility)
    }

    @Test
    fun showNativeRendersItem_hideTrueReloads() {
        login()
        assertTrue(XMilesUnityHelper.showNative("home"))
        idle()
        assertEquals("Placeholder ad", act.findViewById<TextView>(R.id.native_ad_title).text.toString())
        assertTrue(act.findViewById<TextView>(R.id.native_ad_desc).text.startsWith("A plain native ad"))
        assertEquals("Native", FirebaseAnalytics.loggedEvents.last().second.getString("ad_format"))
        // hideNative(true) removes the rendered item and reloads, so showNative succeeds again
        // right after.
        XMilesUnityHelper.hideNative(true)
        idle()
        assertNull(act.findViewById<View>(R.id.native_ad_title))
        assertTrue(XMilesUnityHelper.showNative("home"))

        // A firm 6 template ad rendered while the container's width is still 0 gets wrap_content.
        @Suppress("UNCHECKED_CAST")
        val render = Class.forName("com.unity3d.player.utils.XMilesNativeAdLoader\$TopOnNativeRender").getDeclaredConstructor(Context::class.java)
            .apply { isAccessible = true }.newInstance(act) as ATNativeAdRenderer<CustomNativeAd>
        val media = View(act)
        // The template is 6 and the ad is express; the media view starts without layout params,
        // and the renderer must give it WRAP_CONTENT height.
        render.renderAdView(render.createView(act, 6), object : CustomNativeAd() {
            override fun isNativeExpress() = true
            override fun getAdMediaView(vararg `object`: Any?) = media
        })
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, media.layoutParams.height)
    }

    @Test
    fun coinCallsAnswerTheGame() {
        XMilesUnityHelper.getCoinConfigList("C")
        XMilesUnityHelper.generateCoinSysCode("cash", "G")
        XMilesUnityHelper.addUserScore("u1", "1", "", "5", "A")
        XMilesUnityHelper.subUserScore("u1", "1", "", "2", "S")
        XMilesUnityHelper.getUserCoinInfoSysCode("u1", "2", "U")
        XMilesUnityHelper.getUserCoinInfo("u1", "I")
        XMilesUnityHelper.generateCoinSysCode("gems", "X")
        XMilesUnityHelper.openWithdraw(act, "u1", "W")
        idle()
        // The withdraw call waits on its dialog, and dismissing the dialog lets it answer W.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        idle()
        for (id in listOf("C", "G", "A", "S", "U", "I")) {
            // Each coin answer is an ok flag followed by JSON that must parse.
            val (ok, json) = msg(id).split("|", limit = 2)
            assertEquals("1", ok)
            JSON.parse(json)
        }
        // The unknown coin kind gems answers 0, and the withdraw answers 1.
        assertEquals(listOf("0", "1"), listOf("X", "W").map(::msg))
    }

    @Test
    fun reportEventAnswersTheGame() {
        XMilesUnityHelper.reportEvent("lvl", "{\"n\":1}", "E")
        // Malformed event JSON answers 0 and tracks nothing, so the last tracked event is still
        // the one from E.
        XMilesUnityHelper.reportEvent("lvl", "{bad", "B")
        assertEquals(listOf("E|1", "B|0"), msgs())
        assertEquals(1, SceneAdSdk.trackedEvents.last().second.getInt("n"))
    }

    @Test
    fun pushMessageAndTokenAreTracked() {
        val service = XMilesFirebaseMessagingService()
        service.onMessageReceived(RemoteMessage(RemoteMessage.Notification("T", "Hi")))
        val push = SceneAdSdk.trackedEvents.last()
        assertEquals("fcm_get" to "T", push.first to push.second.getString("title"))
        service.onMessageReceived(RemoteMessage(null))
        // A message without a notification tracks nothing new.
        assertSame(push, SceneAdSdk.trackedEvents.last())
        service.onNewToken("tok")
        // A new token is stored in the user profile under fcm_token.
        assertEquals("tok", SceneAdSdk.userProfile["fcm_token"])
    }

    @Test
    fun shareAndOpenGameFallback() {
        XMilesUnityHelper.share(act, """{"OneLinkId_Android":"x1","inviteCode":"c9","ShareContent":"Play"}""", "S")
        // share sends its intent wrapped in a chooser. The text is the share content, a newline,
        // and a link that carries the invite code with inviteType 2 as encoded JSON.
        val sent = shadowOf(act).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Play\nhttps://app.adjust.com/x1?label=%7B%22inviteCode%22%3A%22c9%22%2C%22inviteType%22%3A2%7D",
            sent.getStringExtra(Intent.EXTRA_TEXT))
        // Share data that is not valid JSON answers 0.
        XMilesUnityHelper.share(act, "{", "Z")
        assertEquals(listOf("S|1", "Z|0"), msgs())

        // checkActivities makes starting an unresolvable intent throw, so openGame cannot launch
        // the missing game.
        shadowOf(act.application).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://g.example"))
        shadowOf(act.packageManager).addResolveInfoForIntent(web,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "b.B" } })
        // The game is not installed, so the helper answers 0 and opens the fallback URL, which
        // resolves to the browser set up above.
        XMilesUnityHelper.openGame(act, "no.such", "no.such.Main", "https://g.example", "G")
        assertEquals("0", msg("G"))
        assertEquals(web.data, shadowOf(act).nextStartedActivity.data)
    }

    @Test
    fun deviceFacts() {
        val locale = Locale.getDefault()
        // The locale is changed only around the call and restored before any assertion can fail.
        Locale.setDefault(Locale.CANADA_FRENCH)
        XMilesUnityHelper.getLanguagesAndCountry("L")
        Locale.setDefault(locale)
        assertEquals("fr-CA", msg("L"))
        val macro = XMilesUnityHelper.getLazadaMacro(act, "ck", "sb")
        // The macro starts with the token and event id, then os and device fields, and carries the
        // package as bundle_id and the event id again as channel_clickid.
        assertTrue(macro, macro.startsWith("&rta_token=ck&rta_event_id=sb&os=Android&device_model="))
        assertTrue(macro, macro.contains("&bundle_id=${act.packageName}&") && macro.contains("&channel_clickid=sb&adtype=10&sub_id1="))
        // An empty package name counts as not installed.
        assertEquals(listOf(true, false, false), listOf(act.packageName, "no.such", "").map { XMilesUnityHelper.isInstalled(act, it) })
    }

    @Test
    fun okSpinOpensOnceReady() {
        XMilesUnityHelper.initOKSpin(act, "spin1", "coin")
        // Not ready until the looper has run the spin's initialisation.
        assertFalse(XMilesUnityHelper.isOKSpinReady("spin1"))
        idle()
        assertTrue(XMilesUnityHelper.isOKSpinReady("spin1"))
        XMilesUnityHelper.openOKSpin("spin1")
        assertNotNull(shadowOf(act.application).nextStartedActivity)
    }

    @Test
    fun mediationDebuggerShows() {
        XMilesUnityHelper.showMediationDebugger(act)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
