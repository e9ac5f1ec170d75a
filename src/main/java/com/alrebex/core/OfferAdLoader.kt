/*
 * Turns one load call into one answer. A refused load fails at once; otherwise the server request
 * runs, and the first of onRequestSuccess, onRequestFail and the timeout to arrive settles the
 * load by setting done. rx_load_<tag> events bracket the whole call, and rx_pre_load_<tag> events
 * bracket the server request, each ending in _success or _failure.
 */
package com.alrebex.core

import android.os.Handler
import android.os.Looper
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.out.RXAdInfo
import com.alrebex.tools.eventagent.sendAdEvent
import org.json.JSONArray

/**
 * Loads banner (2), interstitial (287), native (42, up to [count] offers) and splash (3) ads from
 * the ad server and hands the offers that have an image, with the request id, to [success]. Load
 * states as in RewardVideoLoader: 3 while a load runs, 1 after success, 2 after any failure. With a
 * [timeout] in seconds above 0, [onTimeout] gets the ad info when no answer came in time, and a
 * later answer is dropped.
 */
internal class OfferAdLoader(
    unitId: String,
    bidFloor: Double,
    private val type: Int,
    private val failure: (RXAdInfo, RXError) -> Unit,
    private val count: Int = 1,
    private val timeout: Int = 0,
    private val onTimeout: (RXAdInfo) -> Unit = {},
    private val success: (RXAdInfo, List<OfferBase>, String) -> Unit
) : BaseAdLoadController(unitId, bidFloor) {

    // Kept because the constructor's unitId isn't visible inside event.
    private val loaderUnitId = unitId

    private val adInfo = RXAdInfo(unitId)

    private val tag = OfferAd.eventTag(type)

    // Made fresh at each load and sent with every event and to success, so all events of one load
    // share it.
    private var requestId = ""

    /** Set once the load is answered, on the main thread; a later answer is dropped. */
    private var done = false

    override fun getAdType(): Int = type

    override fun load() {
        super.load()
        requestId = generateRequestId()
        event("rx_load_$tag")
        val refused = when {
            !RXSDK.isInitialized() -> RXError.NOT_INITIALIZED
            // A load already running (state 3) is refused rather than started twice.
            loadState == 3 -> RXError.AD_REQUESTING
            else -> null
        }
        // A refused load changes neither the load state nor done, and schedules no timeout.
        if (refused != null) {
            failure(adInfo, refused)
            event("rx_load_${tag}_failure", reason = refused.msg)
            return
        }
        changeLoadState(3)
        requestFromServer()
        event("rx_pre_load_$tag")
        // Example: timeout 5 posts the check 5000 ms later; if no answer has set done by then, the
        // load ends in state 2 and onTimeout is called instead of failure.
        if (timeout > 0) Handler(Looper.getMainLooper()).postDelayed({
            if (!done) {
                done = true
                changeLoadState(2)
                onTimeout(adInfo)
                event("rx_load_${tag}_failure", reason = "load timeout")
            }
        }, timeout * 1000L)
    }

    override fun onRequestFail(what: String, error: RXError) {
        // After a timeout or an earlier answer this answer is dropped, so failure never follows
        // success or onTimeout.
        if (done) return
        done = true
        changeLoadState(2)
        failure(adInfo, error)
        event("rx_pre_load_${tag}_failure", reason = error.msg)
        event("rx_load_${tag}_failure", reason = error.msg)
    }

    override fun onRequestSuccess(what: String, json: String) {
        if (done) return
        val array = JSONArray(json)
        // Example: three offers where the second has an empty imageUrl give only the first with
        // count 1, and the first and third with count 2.
        val offers = (0 until array.length()).map { OfferBase().apply { fromJson(array.getJSONObject(it)) } }
            .filter { it.imageUrl.isNotEmpty() }
            .take(count)
        // Like the reward video without a video: offers without an image can't be shown.
        if (offers.isEmpty()) return onRequestFail(what, RXError.AD_ERROR_OFFER)
        // done is set only after the filter, because an empty list goes to onRequestFail, which
        // must still see done as false.
        done = true
        changeLoadState(1)
        // The first offer's price stands for the whole load, including native loads with several
        // offers.
        setInfoPrice(adInfo, offers[0])
        success(adInfo, offers, requestId)
        event("rx_load_${tag}_success", offers[0].offerId)
        event("rx_pre_load_${tag}_success", offers[0].offerId)
    }

    private fun event(name: String, offerId: String = "", reason: String? = null) {
        sendAdEvent(name, loaderUnitId, template?.templateId?.toString(), offerId, requestId, historicTimes, reason)
    }
}
