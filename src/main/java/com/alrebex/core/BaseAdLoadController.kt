/*
 * Requests ads for a unit from the ad server and reports each reply to the subclass through
 * onRequestSuccess or onRequestFail, passing the caller's what tag back unchanged.
 * requestFromServer sends the ad type, the unit id, the bid floor and the stored request count.
 * handleResponse then checks the status and the ad_info array in the reply. load in this class
 * only refreshes the template.
 */
package com.alrebex.core

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.cache.database.repository.RequestTimesRepository
import com.alrebex.http.HttpClient
import com.alrebex.out.RXAdInfo
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.nohttp.tools.Encryption
import com.alrebex.tools.ParamsTool

import org.json.JSONException
import org.json.JSONObject

internal abstract class BaseAdLoadController(unitId: String, private val bidFloor: Double)
    : AdStrategyController(unitId) {

    /**
     * The parent's unitId is private, so this class keeps its own copy.
     */
    private val unitId = unitId
    private fun handleResponse(what: String, body: String) {
        try {
            val jsonObject = JSONObject(body)
            // A missing status becomes -9999, which falls into the generic error branch.
            val status = jsonObject.optInt("status", -9999)
            val msg = jsonObject.optString("msg", "unknown")
            if (status == 1) {
                val data = jsonObject.optJSONObject("data")
                val adInfo = data?.optJSONArray("ad_info")
                // With status 1, the request count advances only when both data and an ad_info
                // array are present, even if the array is empty. Without them, the failure carries
                // the server's status and msg.
                if (data != null && adInfo != null) {
                    RequestTimesRepository.updateRequestTimes(unitId)
                    if (adInfo.length() > 0) {
                        // The ad_info array is passed on re-serialised as a string. A
                        // JSONException thrown by onRequestSuccess is caught below as SERVE_ERROR,
                        // so the subclass can see a success call followed by a failure call.
                        onRequestSuccess(what, adInfo.toString())
                    } else onRequestFail(what, RXError.NOT_BID)
                } else onRequestFail(what, RXError(status, msg))
            } else {
                // Status 1006 maps to APP_ID_NOT_MATCH. Other statuses pass the status as a
                // string.
                if (status == 1006) onRequestFail(what, RXError.APP_ID_NOT_MATCH)
                else onRequestFail(what, RXError("$status", msg))
            }
        } catch (e: JSONException) {
            onRequestFail(what, RXError.SERVE_ERROR)
        }
    }

    protected fun generateRequestId(): String {
        // MD5 of the SDK uid joined with the current millisecond time, so two calls within the
        // same millisecond yield the same id.
        val ori = RXSDK.getRXUid() + "_" + System.currentTimeMillis()
        return Encryption.getMD5ForString(ori)
    }

    open fun load() {
        loadTemplate()
    }

    protected fun requestFromServer(what: String = "") {
        val requestTimes = RequestTimesRepository.getRequestTimes(unitId)
        val url = "https://stsdk.adserver.example/sdk/v1"
        val params = ParamsTool.structureAdRequestParam(getAdType(), unitId, bidFloor, requestTimes)
        HttpClient.request(url, params, object : RCustomResponseListener<String>() {
            override fun onCodeError(httpWhat: Int, response: Response<String>?) {
                // httpWhat is the HTTP layer's request tag; the caller's what tag is passed back unchanged.
                onRequestFail(what, RXError(httpWhat, response?.get()))
            }

            override fun onRequestFailed(httpWhat: Int, response: Response<String>?) {
                // The error carries the HTTP layer's tag and the raw body, which may be null.
                onRequestFail(what, RXError(httpWhat, response?.get()))
            }

            override fun onRequestSucceed(httpWhat: Int, response: Response<String>?) {
                // A null response triggers no callback at all.
                response?.run {
                    // 204 means no ad was bid for this request
                    if (responseCode() == 204) {
                        onRequestFail(what, RXError.NOT_BID)
                        // A 204 reply also advances the request count, after the failure callback
                        // has run.
                        RequestTimesRepository.updateRequestTimes(unitId)
                    } else handleResponse(what, get())
                }
            }
        })
    }

    abstract fun onRequestFail(what: String, error: RXError)

    @Throws(JSONException::class)
    abstract fun onRequestSuccess(what: String, json: String)

    protected fun setInfoPrice(adInfo: RXAdInfo, offer: OfferBase) {
        adInfo.price = offer.price
    }
}
