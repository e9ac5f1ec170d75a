/*
 * Robolectric tests of the SDK's start-up and event tracking against the test ad server held by
 * AdServerRule. resetSdk clears SDK state before each test, and requestCount on the settings path
 * tells whether start-up went to the server. events picks out the events the server received, by
 * their event_name.
 */
package com.alrebex

import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.testing.AdServerRule
import com.alrebex.testing.awaitMain
import com.alrebex.testing.initSdk
import com.alrebex.testing.resetSdk
import com.alrebex.track.RXEvent
import com.alrebex.track.cache.repository.EventRepository
import com.alrebex.stub.adserver.AdServer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RXSDKTest {
    @get:Rule val adServer = AdServerRule()
    private val settingsPath = "/stsetting.example/ad/v1"

    @Before fun setUp() = resetSdk()

    private fun events(name: String) = adServer.server.events().filter { it.optString("event_name") == name }

    @Test fun initFromServer() {
        // initSdk returns the init error, so null means success.
        assertNull(initSdk())
        assertTrue(RXSDK.isInitialized())
        assertEquals("rx_app_1", RXSDK.getAppID())
        assertEquals(32, RXSDK.getRXUid().length)
        assertEquals(1, adServer.server.requestCount(settingsPath))
    }

    @Test fun initFromValidCacheWithoutRequest() {
        assertNull(initSdk())
        // resetSdk clears the running state but not the stored settings, so the second init finds
        // them and sends no second request.
        resetSdk()
        assertNull(initSdk())
        assertTrue(RXSDK.isInitialized())
        assertEquals(1, adServer.server.requestCount(settingsPath))
    }

    @Test fun secondInitWhileInitialisingGetsInitializing() {
        val results = CopyOnWriteArrayList<Any>()
        val listener = object : RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() { results += Unit }
            override fun onSDKInitFailure(error: RXError) { results += error }
        }
        RXSDK.init("rx_app_1", listener)
        // The second call comes while the first is still running. One listener call succeeds, the
        // other fails with INITIALIZING, and only one settings request is made.
        RXSDK.init("rx_app_1", listener)
        awaitMain { results.size == 2 }
        assertEquals(setOf(Unit, RXError.INITIALIZING), results.toSet())
        assertEquals(1, adServer.server.requestCount(settingsPath))
    }

    @Test fun emptyAppIdFails() {
        assertSame(RXError.EMPTY_APP_ID, initSdk(""))
    }

    @Test fun badReplyFails() {
        // The test server answers an unknown app id with a reply that init cannot use.
        assertSame(RXError.BAD_INIT_RESPONSE, initSdk("unknown_app"))
        assertFalse(RXSDK.isInitialized())
    }

    @Test fun settingsStoredAsParsed() {
        assertNull(initSdk())
        val unit = SettingRepository.getSettingByUnitId("101")!!
        assertEquals(3600L, unit.adCacheTime)
        assertEquals(5, unit.closeButtonDelayTime)
        assertEquals(1, SettingRepository.getSettingByDefaultSplash()!!.closeButtonPos)
        // def_fic is not in the data: the flow icon default gets its fixed values.
        val flow = SettingRepository.getSettingByDefaultFlowIcon()!!
        assertEquals(300L, flow.adCacheTime)
        assertEquals(listOf("0", "20"), flow.fwScreenVerticalMarginOffset)
    }

    @Test fun trackedEventReachesServerWithCommonParams() {
        assertNull(initSdk())
        RXEvent.instance.sendEvent("rx_tracked", mapOf("k" to "v"))
        awaitMain { events("rx_tracked").isNotEmpty() }
        val event = events("rx_tracked")[0]
        assertEquals("v", event.getString("k"))
        assertEquals("rx_app_1", event.getString("appid"))
        assertEquals(RXSDK.getRXUid(), event.getString("rxuid"))
        // Common params from init reach the body next to the custom k: appid, rxuid and
        // sdkversion.
        assertEquals(2107, event.getInt("sdkversion"))
    }

    @Test fun failedEventIsSentAtNextInit() {
        val app = RuntimeEnvironment.getApplication()
        // Only the event agent is started here, not the whole SDK.
        RXEvent.instance.init(app)
        // With the server stopped the send fails, so the event stays in EventRepository.
        adServer.server.stop()
        RXEvent.instance.sendEventNow("rx_kept", mapOf("k" to "v"))
        awaitMain { EventRepository.allEvents.any { it.eventName == "rx_kept" } }

        // Restarts the test server and routes https requests to it again before the next init.
        AdServer.routeHttpsTo(adServer.server.start())
        resetSdk()
        RXEvent.instance.init(app)
        // Both conditions must hold: the server got the kept event, and its row is gone. Together
        // they show that init resends stored events and deletes them once sent.
        awaitMain { events("rx_kept").isNotEmpty() && EventRepository.allEvents.none { it.eventName == "rx_kept" } }
        assertEquals("v", events("rx_kept")[0].getString("k"))
    }
}
