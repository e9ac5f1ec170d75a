/*
 * Holds one ad's RXAdInfo together with the app's listener, so callers such as
 * RXRewardVideoActivity fire events without holding either. With no listener set every event is
 * dropped, but show failures are still logged.
 */
package com.alrebex.reward

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.out.RXAdInfo
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil

/**
 * Hands each show event of one reward video ad to the app's listener, with the ad's RXAdInfo.
 */
internal class RewardVideoEventHandler(private val adInfo: RXAdInfo) {

    /**
     * Volatile, so a listener set on one thread is seen by events fired on another.
     */
    @Volatile
    private var listener: RXRewardVideoEventListener? = null

    fun setListener(listener: RXRewardVideoEventListener) {
        this.listener = listener
    }

    fun onAdShow() {
        listener?.onAdShow(adInfo)
    }

    fun onAdShowFail(offer: OfferBase?, error: RXError) {
        RXLogUtil.e("reward video of unit ${adInfo.unitId} failed to show, offer: ${offer?.offerId}, $error")
        listener?.onAdShowFail(adInfo, error)
    }

    fun onAdClick() {
        listener?.onAdClick(adInfo)
    }

    fun onAdClose() {
        listener?.onAdClose(adInfo)
    }

    fun onRewarded() {
        listener?.onRewarded(adInfo)
    }
}
