/*
 * Ends SDK init from the settings reply. A reply with status 1 has its data parsed and stored,
 * after which the SDK is marked initialized and the success is announced. A refused status, a body
 * that is not JSON, a failed request and a code error all end in RXSDK.failIfNotReady.
 */
package com.alrebex

import com.alrebex.core.SettingParser
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.utils.RXLogUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles the settings reply {status, data}: status 1 stores the settings and finishes init; any
 * other status, a bad body, a failed request or a code error fails init.
 */
internal class RXSDKSettingsCallback : RCustomResponseListener<String>() {

    override fun onRequestSucceed(what: Int, response: Response<String>?) {
        try {
            // A null response or body becomes "", which JSONObject rejects with a JSONException,
            // so such a reply also ends in failIfNotReady.
            val jsonObject = JSONObject(response?.get() ?: "")
            if (jsonObject.optInt("status") == 1) {
                // optJSONObject gives null when data is missing or is not an object, and that null
                // is what parseSettings receives.
                SettingParser().parseSettings(jsonObject.optJSONObject("data"))
                // The state and the initialized flag are set before the success is announced, so
                // listeners that check RXSDK.isInitialized already see true.
                RXSDK.initState = 1
                RXSDK.initialized.set(true)
                InitSuccessNotifier()
                return
            }
            RXLogUtil.e("settings request refused: ${jsonObject.optString("msg")}")
        } catch (e: JSONException) {
            RXLogUtil.e("settings reply is not JSON", e)
        }
        // Reached both after a refused status and after an unreadable body, since only status 1
        // returns early.
        RXSDK.failIfNotReady()
    }

    override fun onRequestFailed(what: Int, response: Response<String>?) {
        RXSDK.failIfNotReady()
    }

    override fun onCodeError(what: Int, response: Response<String>?) {
        RXSDK.failIfNotReady()
    }
}
