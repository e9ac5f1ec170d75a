/*
 * Loads one reward video ad unit and hands the caller a ready RewardVideoAdImpl. load rejects the
 * call when the SDK is not initialised or a load is already running, and otherwise marks load
 * state 3. It then reuses the repository's offer for the unit while that offer is younger than the
 * unit's cache time, or else asks the server for a new one. A cached offer and a successful server
 * answer both end in handleOffer, which makes sure the video is in the player cache and downloads
 * it if needed. Success sets load state 1 and failure sets state 2, and each step sends an event
 * tagged with the request id.
 */
package com.alrebex.reward

import com.alrebex.RContext
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.core.BaseAdLoadController
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.playercommon.business.RoulaxExoManager
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.sendAdEvent
import org.json.JSONArray

internal class RewardVideoLoader(
    unitId: String,
    bidFloor: Double,
    private val listener: RXSdkAd.RXRewardVideoAdListener
) : BaseAdLoadController(unitId, bidFloor) {

    override fun getAdType() = 94

    private val loaderUnitId = unitId

    private val adInfo = RXAdInfo(unitId)

    /**
     * Created on first access inside listener.success, so the ad registers itself in AdRegistry
     * only once a load succeeds; later loads hand back the same instance.
     */
    private val rewardVideoAd by lazy {
        RewardVideoAdImpl(loaderUnitId, adInfo)
    }

    /**
     * Request id of the load now running; the server and download callbacks read it, so it tags
     * their events and the offer they cache.
     */
    private var requestId = ""

    override fun load() {
        super.load()
        // A new id is generated on every call, before the init check, so even early failure events
        // carry their own request id. It becomes the loader's request id only once this load runs,
        // so a rejected call leaves the running request's id alone.
        val loadRequestId = generateRequestId()

        val templateId = template?.templateId?.toString()
        sendAdEvent("rx_load_rv", loaderUnitId, templateId, "", loadRequestId, historicTimes)

        if (!RXSDK.isInitialized()) {
            listener.failure(adInfo, RXError.NOT_INITIALIZED)
            sendAdEvent("rx_load_rv_failure", loaderUnitId, templateId, "", loadRequestId, historicTimes, "sdk not init")

            return
        } else {
            RXLogUtil.d("reward video begin load")
            // load state 3: a request is in progress
            if (loadState == 3) {
                listener.failure(adInfo, RXError.AD_REQUESTING)
                sendAdEvent("rx_load_rv_failure", loaderUnitId, templateId, "", loadRequestId, historicTimes, "current requesting")

                return
            }
            // Set before any cache or network work, so a second load during a slow server request
            // or video download is rejected with AD_REQUESTING.
            changeLoadState(3)
            requestId = loadRequestId
        }

        RewardVideoRepository.getRewardVideoByUnitId(loaderUnitId)?.let { offer ->
            RXLogUtil.d("reward video get from local")
            // adCacheTime is in seconds, with a default of one day. Example: 86400 s gives
            // 86,400,000 ms, so an offer cached 25 hours (90,000,000 ms) ago is dropped and
            // fetched again.
            if (System.currentTimeMillis() - offer.cacheTime > (unitSetting?.adCacheTime ?: 24 * 60 * 60L) * 1000) {
                RXLogUtil.d("reward video local cache is expired")
                // Removed before the new request so that isReady and show, which read the same
                // repository, no longer see the expired offer.
                RewardVideoRepository.removeCache(offer)
                RXLogUtil.d("reward video after remove cache to request from serve")
                requestRemote()
            } else {
                RXLogUtil.d("reward video local cache is valid")
                // A cached offer made no server request, so no pre-load events follow.
                handleOffer(offer, false)
            }
        } ?: run {
            RXLogUtil.d("reward video request from server")
            requestRemote()
        }
    }

    /**
     * A failed server request is also the failed load, so both the pre-load and load failure
     * events go out with the same request id.
     */
    override fun onRequestFail(what: String, error: RXError) {
        changeLoadState(2)
        listener.failure(adInfo, error)
        val tid = template?.templateId?.toString()
        sendAdEvent("rx_pre_load_rv_failure", loaderUnitId, tid, "", requestId, historicTimes, error.msg)
        sendAdEvent("rx_load_rv_failure", loaderUnitId, tid, "", requestId, historicTimes, error.msg)
    }

    override fun onRequestSuccess(what: String, json: String) {
        val rewardVideoOffer = OfferRewardVideo()
        // Only the first element of the response array is read; an empty array makes getJSONObject
        // throw a JSONException.
        JSONArray(json).getJSONObject(0).let {
            rewardVideoOffer.fromJson(it)
        }
        rewardVideoOffer.apply {
            this.unitId = loaderUnitId
            // The repository is looked up by unit id, and RewardVideoAdImpl reports the offer's
            // requestId in its ready and show events.
            this.requestId = this@RewardVideoLoader.requestId
            // An offer without a video URL is never written to the repository, so it cannot be
            // served later.
            if (videoUrl.isEmpty()) {
                changeLoadState(2)
                listener.failure(adInfo, RXError.AD_ERROR_OFFER)
                // apply is inline, so this return leaves onRequestSuccess itself.
                return
            } else {
                // The offer is cached before the video download, so it stays in the repository
                // even if the download fails.
                RewardVideoRepository.cacheRewardVideo(rewardVideoOffer)
                handleOffer(rewardVideoOffer, true)
            }
        }
    }

    private fun requestRemote() {
        requestFromServer()
        sendAdEvent(
            "rx_pre_load_rv", loaderUnitId, template?.templateId?.toString(), "", requestId, historicTimes
        )
    }

    /**
     * fromServer is true only for offers just fetched from the server. Only those also get the preload
     * events.
     */
    private fun handleOffer(offer: OfferRewardVideo, fromServer: Boolean) {
        val context = RContext.getInstance().context
        if (RoulaxExoManager.isCached(context, offer.videoUrl)) {
            // The video is already local, so success is reported at once, with the offer's price
            // set on adInfo.
            changeLoadState(1)
            setInfoPrice(adInfo, offer)
            listener.success(adInfo, rewardVideoAd)
            sendAdEvent(
                "rx_load_rv_success",
                loaderUnitId,
                template?.templateId?.toString(),
                offer.offerId,
                requestId,
                historicTimes
            )
            if (fromServer) {
                sendAdEvent(
                    "rx_pre_load_rv_success",
                    loaderUnitId,
                    template?.templateId?.toString(),
                    offer.offerId,
                    requestId,
                    historicTimes
                )
            }
        } else {
            // The video is not cached yet: download it first and report the result afterwards
            RoulaxExoManager.getDownloadTracker(context).startDownload(
                context, offer.videoUrl
            ) { isSuccess, msg ->
                if (isSuccess) {
                    // Same success steps as the cached branch, run from the download callback once
                    // the file is local.
                    changeLoadState(1)
                    setInfoPrice(adInfo, offer)
                    listener.success(adInfo, rewardVideoAd)
                    sendAdEvent(
                        "rx_load_rv_success",
                        loaderUnitId,
                        template?.templateId?.toString(),
                        offer.offerId,
                        requestId,
                        historicTimes
                    )
                    if (fromServer) {
                        sendAdEvent(
                            "rx_pre_load_rv_success",
                            loaderUnitId,
                            template?.templateId?.toString(),
                            offer.offerId,
                            requestId,
                            historicTimes
                        )
                    }
                } else {
                    changeLoadState(2)
                    // Every download failure is reported as VIDEO_LOAD_TIMEOUT; the tracker's msg
                    // is not passed on.
                    listener.failure(adInfo, RXError.VIDEO_LOAD_TIMEOUT)
                    sendAdEvent(
                        "rx_load_rv_failure",
                        loaderUnitId,
                        template?.templateId?.toString(),
                        offer.offerId,
                        requestId,
                        historicTimes,
                        "video source timeout"
                    )
                    if (fromServer) {
                        sendAdEvent(
                            "rx_pre_load_rv_failure",
                            loaderUnitId,
                            template?.templateId?.toString(),
                            offer.offerId,
                            requestId,
                            historicTimes,
                            "video source timeout"
                        )
                    }
                }
            }
        }
    }
}
