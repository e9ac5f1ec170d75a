/*
 * Wraps one reward video ad unit for the caller. Building it registers it in AdRegistry under its
 * unit id, and release removes that entry. isReady and show both go through checkCachedAd. It
 * reads the unit's offer from RewardVideoRepository, asks RoulaxExoManager whether the offer's
 * video is already cached, and sends a readiness event. When ready, show starts
 * RXRewardVideoActivity and passes only the unit id; otherwise it reports the failure through the
 * RewardVideoEventHandler that holds the caller's listener.
 */
package com.alrebex.reward

import android.content.Intent
import com.alrebex.RContext
import com.alrebex.RXError
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.core.AdStrategyController
import com.alrebex.out.RXAdInfo
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.RoulaxExoManager
import com.alrebex.tools.eventagent.sendAdEvent

internal class RewardVideoAdImpl(unitId: String, callbackInfo: RXAdInfo) : AdStrategyController(unitId),
    RXRewardVideoAd {

    private val rewardUnitId = unitId

    private val adInfo = callbackInfo

    init {
        AdRegistry.register(unitId, this)
    }

    private val eventHandler = RewardVideoEventHandler(callbackInfo)

    var dialogText: String? = null

    /** Seconds before the close control shows: the unit's setting, else its ad type's default. */
    val closeButtonDelayTime: Int
        get() = unitSetting?.closeButtonDelayTime ?: 3

    /**
     * Same value RewardVideoLoader.getAdType returns.
     */
    override fun getAdType() = 94

    override fun isReady(): Boolean {
        // Sends rx_rv_isReady, since show is false here, and returns the same ready flag the
        // callback receives.
        return checkCachedAd { result, rid, oid, msg ->
            sendReadyEvent(false, oid, rid, result, msg)
        }
    }

    override fun release() {
        AdRegistry.unregister(rewardUnitId)
    }

    override fun setAlertDialogText(text: String) {
        dialogText = text
    }

    override fun setRewardVideoEventListener(listener: RXRewardVideoEventListener) {
        eventHandler.setListener(listener)
    }

    override fun show() {
        // Here the readiness event goes out as rx_rv_sdk_isReady, after rx_show_rv, so each show
        // attempt is logged before its outcome.
        checkCachedAd { result, rid, oid, msg ->
            val tid = template?.templateId?.toString()
            sendAdEvent("rx_show_rv", rewardUnitId, tid, oid, rid, historicTimes)
            sendReadyEvent(true, oid, rid, result, msg)
            if (result) {
                val context = RContext.getInstance().context
                val intent = Intent(context, RXRewardVideoActivity::class.java).apply {
                    // The context from RContext need not be an Activity, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an Activity from a non-Activity context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("unit_id", rewardUnitId)
                }
                context.startActivity(intent)
                sendAdEvent("rx_show_rv_success", rewardUnitId, tid, oid, rid, historicTimes)
            } else {
                // Both not-ready cases, no cached offer and an uncached video, reach the listener
                // as CACHE_NULL; only the event's msg tells them apart.
                eventHandler.onAdShowFail(null, RXError.CACHE_NULL)
                sendAdEvent("rx_show_rv_failure", rewardUnitId, tid, oid, rid, historicTimes, msg)
            }
        }
    }

    fun getAdInfo(): RXAdInfo = adInfo

    fun getEventHandler(): RewardVideoEventHandler = eventHandler

    /**
     * Checks whether a cached offer with a downloaded video exists and reports
     * (ready, requestId, offerId, reason) to [cb].
     */
    private fun checkCachedAd(cb: (Boolean, String, String, String) -> Unit): Boolean {
        // The callback runs exactly once. Example: an offer exists but its video is not cached, so
        // cb gets (false, its requestId, its offerId, "video source not ready"); with no offer,
        // both ids stay empty.
        var ready = false
        var requestId = ""
        var offerId = ""
        var msg = ""
        RewardVideoRepository.getRewardVideoByUnitId(rewardUnitId)?.let {
            requestId = it.requestId
            offerId = it.offerId
            if (RoulaxExoManager.isCached(RContext.getInstance().context, it.videoUrl)) {
                ready = true
            } else {
                msg = "video source not ready"
            }
        } ?: run {
            msg = "cache ad is null"
        }
        cb(ready, requestId, offerId, msg)
        return ready
    }

    private fun sendReadyEvent(
        show: Boolean, offerId: String, requestId: String, isReady: Boolean, msg: String
    ) {
        val event = if (show) {
            "rx_rv_sdk_isReady"
        } else {
            "rx_rv_isReady"
        }
        val extra = HashMap<String, Any>()
        extra["isReady"] = isReady
        // msg is empty only when ready, so the reason key appears only on not-ready events.
        if (msg.isNotEmpty()) {
            extra["reason"] = msg
        }
        sendAdEvent(
            event,
            rewardUnitId,
            template?.templateId?.toString(),
            offerId,
            requestId,
            historicTimes,
            extra
        )
    }
}
