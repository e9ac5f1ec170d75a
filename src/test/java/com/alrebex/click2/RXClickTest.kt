/*
 * Checks how RXClick turns an offer's click-jump type and URL into an outgoing intent and listener
 * callbacks, using the server that AdServerRule starts. offer() builds the clickable info from an
 * OfferBase, and tracker() wraps a target in a click URL on that server, passing the target as its
 * to parameter. The tests then check the intent each click starts and how many requests the server
 * received. A single dynamic proxy implements both listener interfaces and records only method
 * names. nextIntent runs the main looper until a click has started an activity, because a click
 * finishes after performClick returns.
 */
package com.alrebex.click2

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import com.alrebex.bean.SuperAd
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.click2.bean.ClickableInfo
import com.alrebex.click2.bean.OfferClickableInfo
import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener
import com.alrebex.core.interactivead.InteractiveAdActivity
import com.alrebex.download.utils.ApkUtil
import com.alrebex.RContextProvider
import com.alrebex.testing.AdServerRule
import com.alrebex.testing.awaitMain
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RXClickTest {
    @get:Rule val adServer = AdServerRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A copy-on-write list lets the tests filter and read it while callbacks keep appending.
     */
    private val calls = CopyOnWriteArrayList<String>()
    /**
     * The proxy answers every method with null, so it suits only listener methods that return
     * nothing. The cast picks OnClickJumpListener, and the same object is cast to
     * OnJSInterfaceListener where needed.
     */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(OnClickJumpListener::class.java, OnJSInterfaceListener::class.java)) { _, m, _ -> calls += m.name; null }
        as OnClickJumpListener
    private val click = RXClick("946")

    @Before fun ctx() { Robolectric.setupContentProvider(RContextProvider::class.java) } // as Android does at the app's start

    private fun offer(type: Int, url: String, pkg: String = "") =
        OfferClickableInfo(app, OfferBase().apply { clickJumpType = type; clickJumpUrl = url; packageName = pkg })

    /**
     * The target is URL-encoded so that its own ? and = do not split the tracker's query string.
     */
    private fun tracker(to: String) = "https://stsdk.adserver.example/click/x?to=" + URLEncoder.encode(to, "UTF-8")

    /**
     * onStart is dropped so the assertions compare only the callbacks for how the jump ended.
     */
    private fun jumps() = calls.filter { it != "onStart" }

    /**
     * nextStartedActivity consumes the intent it returns, so successive calls give the started
     * intents in order.
     */
    private fun nextIntent(): Intent {
        var intent: Intent? = null
        awaitMain { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun browserOpensTheUrl() {
        // The browser jump starts an ACTION_VIEW for the URL and reports success for both the
        // click and the jump to the target.
        click.performClick(offer(4, URL), listener)
        val intent = nextIntent()
        assertEquals(Intent.ACTION_VIEW to URL, intent.action to intent.dataString)
        assertEquals(listOf("onClickJumpSuccess", "onJump2TargetSuccess"), jumps())
    }

    @Test
    fun proxyOpensTheBrowser() {
        click.performClick(offer(0, URL), listener)
        assertEquals(URL, nextIntent().dataString)
    }

    @Test
    fun googlePlayCountsTheRedirectThenOpensTheMarket() {
        val info = offer(2, tracker(URL), PKG)
        // Delegates everything to the offer but overrides ua, so the test can check that the
        // tracker request carries this user agent.
        click.performClick(object : ClickableInfo by info { override val ua = "RXTest/1" }, listener)
        assertEquals("market://details?id=$PKG", nextIntent().dataString)
        // The server records each request path with the host as its first segment.
        assertEquals(1, adServer.server.requestCount("/stsdk.adserver.example/click/x"))
        assertEquals("RXTest/1", adServer.server.userAgent("/stsdk.adserver.example/click/x"))
        assertEquals(listOf("onClickJumpSuccess", "onJump2TargetSuccess"), jumps())
    }

    @Test
    fun downloadInstallsThenLaunchesOnceInstalled() {
        val info = offer(3, tracker(APK), PKG)
        click.performClick(info, listener)
        val install = nextIntent()
        // The APK reaches the installer through a content URI. Its bytes must equal the server's
        // file, and the archive at its path must belong to PKG.
        assertEquals(ApkUtil.APK_MIME_TYPE, install.type)
        assertEquals("content", install.data!!.scheme)
        assertArrayEquals(File("stubs/adserver-data/media/app.apk").readBytes(),
            app.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() })
        assertEquals(PKG, app.packageManager.getPackageArchiveInfo(install.data!!.path!!, 0)!!.packageName)

        // Making PKG look installed, with a launcher activity, turns the second click on the same
        // offer into a launch instead of an install.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = PKG })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = PKG; name = "$PKG.Main" } })
        click.performClick(info, listener)
        assertEquals("$PKG.Main", nextIntent().component!!.className)
        // Only one APK request across both clicks, so the second click did not download again.
        assertEquals(1, adServer.server.requestCount("/stsdk.adserver.example/media/app.apk"))
    }

    @Test
    fun interactivePageReachesTheListenerAndItsSelectedAdIsClicked() {
        // The same proxy is passed as the JS listener, so page events land in the same calls list.
        click.performClick(offer(8, PAGE), listener, listener as OnJSInterfaceListener)
        val activity = Robolectric.buildActivity(InteractiveAdActivity::class.java, nextIntent()).setup().get()
        val web = shadowOf(activity.webView)
        assertEquals(PAGE, web.lastLoadedUrl)
        // Robolectric loads no page, so the test calls onPageFinished itself to fire the
        // page-loaded callback.
        web.webViewClient.onPageFinished(activity.webView, PAGE)
        val page = web.getJavascriptInterface(InteractiveAdActivity.JS_NAME) as InteractiveAdActivity.JsBridge
        page.onRewarded()
        // Selecting an ad with jump type 4 and URL makes the activity open that URL.
        page.onAdSelected("p1", PKG, URL, 4, null, "o1", null)
        assertEquals(URL, nextIntent().dataString)
        assertTrue(calls.containsAll(listOf("onH5PageLoadSuccess", "onRewarded", "onAdSelected")))
    }

    @Test
    fun onlyClickSendsTheClickWithoutJumping() {
        // performOnlyClick sends the tracker request but starts nothing. Waiting for
        // onClickJumpSuccess makes sure the click has finished before the test checks that no
        // activity started.
        click.performOnlyClick(offer(2, tracker(URL), PKG), listener)
        awaitMain { "onClickJumpSuccess" in calls }
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(1, adServer.server.requestCount("/stsdk.adserver.example/click/x"))
    }

    @Test
    fun handlerExceptionFallsBackToTheDefaultJump() {
        // Google Play without a package name throws ClickHandlerException from its jump, after the click's answer.
        click.performClick(offer(2, tracker(URL), ""), listener)
        // The fallback opens the tracker URL as it is, and the jump still ends in
        // onJump2TargetSuccess.
        assertEquals(tracker(URL), nextIntent().dataString)
        assertEquals("onJump2TargetSuccess", calls.last())
    }

    @Test
    fun noAdInfoMeansNoCallback() {
        // With adInfo null the click produces no callback at all, not even onStart.
        click.performClick(object : ClickableInfo {
            override val applicationContext = app
            override val ua: String? = null
            override val adInfo: SuperAd? = null
            override val otherContent = ""
        }, listener)
        assertTrue(calls.isEmpty())
    }

    companion object {
        const val URL = "https://landing.example/offer?id=1"
        const val PAGE = "https://stsdk.adserver.example/media/page.html"
        const val APK = "https://stsdk.adserver.example/media/app.apk"
        const val PKG = "com.rx.demo.app"
    }
}
