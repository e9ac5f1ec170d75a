/*
 * Bridges RXSDK rewarded video ads into TopOn's custom reward video adapter. A bid request
 * initialises the SDK, loads an ad, stores it in RoulaxBiddingCache and reports its price and
 * token. A load call either takes a cached ad by cache id or initialises the SDK and loads one
 * directly. Either way the ad ends up in videoAd, gets its event listener from setVideoListener,
 * and TopOn is told it loaded. isAdReady, show and destory then all act on that single held ad.
 */
package com.alrebex.adapter.topon

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.adapter.topon.RoulaxToponConst.APP_ID
import com.alrebex.adapter.topon.RoulaxToponConst.NET_REWARD_VIDEO
import com.alrebex.adapter.topon.RoulaxToponConst.UNIT_ID
import com.alrebex.adapter.topon.RoulaxToponConst.VERSION
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener

class RoulaxRewardVideoAdapter : CustomRewardVideoAdapter() {

    /**
     * Holds the ad from whichever load path succeeded last; while null, isAdReady returns false
     * and show reports a play failure.
     */
    private var videoAd : RXRewardVideoAd? = null
    private var unitId = ""

    /**
     * Returns true in every branch; outcomes arrive only through onC2SBidResult, synchronously for
     * missing extras and otherwise from the SDK callbacks.
     */
    override fun startBiddingRequest(context: Context?,
                                     serverExtras: Map<String, Any>?,
                                     localExtra: Map<String, Any>?,
                                     biddingListener: ATBiddingListener?): Boolean {
        serverExtras?.let {
            if (it.containsKey(APP_ID) && it.containsKey(
                    UNIT_ID)) {

                val appId = serverExtras[APP_ID].toString()
                // Stored before init so cacheBiddingAd, called from the init callback, loads and
                // caches under this unit.
                unitId = serverExtras[UNIT_ID].toString()

                RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
                    override fun onSDKInitSuccess() {
                        cacheBiddingAd(biddingListener, RoulaxToponConst.getBidFloor(serverExtras))
                    }

                    override fun onSDKInitFailure(error: RXError) {
                        biddingListener?.onC2SBidResult(ATBiddingResult.fail(error.toString()))
                    }
                })

                return true

            } else {
                biddingListener?.onC2SBidResult(ATBiddingResult.fail("app id or unit id is null"))
                return true
            }
        }
        biddingListener?.onC2SBidResult(ATBiddingResult.fail("server params are null"))
        return true
    }

    /**
     * Needs no context, unlike the native adapter; the ad is cached under the RewardVideo type,
     * and its token and SDK price are reported as the bid in USD.
     */
    private fun cacheBiddingAd(biddingListener: ATBiddingListener?, floorPrice: Double) {
        RXSDK.createRXSdkAd().loadRewardVideo(unitId, floorPrice,
            object : RXSdkAd.RXRewardVideoAdListener {
                override fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd) {
                    val token = RoulaxBiddingCache.cacheAd(
                        unitId,
                        RoulaxBiddingCache.CacheType.RewardVideo,
                        rewardVideoAd
                    )

                    // A null token means the cache did not accept the ad, reported as a failed
                    // bid.
                    if (token == null) {
                        biddingListener?.onC2SBidResult(ATBiddingResult.fail("cache fail"))
                    } else {
                        Log.i("anythink", "bid success, unitId: $unitId, price: ${adInfo.price}")
                        biddingListener?.onC2SBidResult(ATBiddingResult.success(adInfo.price, token, null, ATAdConst.CURRENCY.USD))
                    }
                }

                override fun failure(adInfo: RXAdInfo, error: RXError) {
                    biddingListener?.onC2SBidResult(ATBiddingResult.fail(error.toString()))
                }
            })
    }

    override fun loadCustomNetworkAd(context: Context?, serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?) {
        logger("loadCustomNetworkAd")
        serverExtras?.let {

            val cacheId = RoulaxToponConst.getCacheId(serverExtras)
            // A non-empty cache id is looked up under the RewardVideo type; a hit is wired up and
            // reported loaded at once, with no SDK init or load, and a miss reports 1003.
            if (!TextUtils.isEmpty(cacheId)) {
                val cachedAd = RoulaxBiddingCache.getCachedAd<RXRewardVideoAd>(cacheId, RoulaxBiddingCache.CacheType.RewardVideo)
                if (cachedAd == null) {
                    mLoadListener.onAdLoadError("1003", "Bidding cache is null")
                } else {
                    videoAd = cachedAd
                    // The event listener is attached before onAdCacheLoaded, so events from a
                    // later show reach mImpressionListener.
                    setVideoListener()
                    mLoadListener.onAdCacheLoaded()
                }

            } else {
                if (it.containsKey(APP_ID) && it.containsKey(UNIT_ID)) {
                    val appId = it[APP_ID].toString()
                    unitId = it[UNIT_ID].toString()

                    RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
                        override fun onSDKInitSuccess() {
                            // The floor is read from the extras only after init succeeds and
                            // passed straight to loadRV.
                            loadRV(RoulaxToponConst.getBidFloor(serverExtras))
                        }

                        override fun onSDKInitFailure(error: RXError) {
                            mLoadListener.onAdLoadError(error.code, error.msg)
                        }
                    })

                } else {
                    mLoadListener.onAdLoadError("1002", "appId or unitId is null")
                }
            }
        } ?: mLoadListener.onAdLoadError("1002", "serve param null")
    }

    /**
     * Non-bidding load: the ad is kept in videoAd instead of the cache, and failures forward the
     * SDK's own code and message.
     */
    private fun loadRV(floorPrice: Double) {
        RXSDK.createRXSdkAd().loadRewardVideo(unitId, floorPrice, object :
            RXSdkAd.RXRewardVideoAdListener {
            override fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd) {
                Log.i("anythink", "load success, unitId: $unitId, price: ${adInfo.price}")
                videoAd = rewardVideoAd
                setVideoListener()
                mLoadListener.onAdCacheLoaded()
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) {
                mLoadListener.onAdLoadError(error.code, error.msg)
            }
        })
    }

    /**
     * Forwards each SDK playback event one-to-one to TopOn's impression listener; it must run
     * after videoAd is assigned, because with videoAd null the ?. call does nothing.
     */
    private fun setVideoListener() {
        videoAd?.setRewardVideoEventListener(object : RXRewardVideoEventListener {
            override fun onAdShow(adInfo: RXAdInfo) {
                mImpressionListener.onRewardedVideoAdPlayStart()
            }

            override fun onAdShowFail(adInfo: RXAdInfo, error: RXError) {
                mImpressionListener.onRewardedVideoAdPlayFailed(error.code, error.msg)
            }

            override fun onAdClick(adInfo: RXAdInfo) {
                mImpressionListener.onRewardedVideoAdPlayClicked()
            }

            override fun onAdClose(adInfo: RXAdInfo) {
                mImpressionListener.onRewardedVideoAdClosed()
            }

            override fun onRewarded(adInfo: RXAdInfo) {
                mImpressionListener.onReward()
            }
        })
    }

    /**
     * Releases the held ad but leaves the videoAd reference in place.
     */
    override fun destory() {
        videoAd?.release()
    }

    override fun getNetworkName(): String {
        return NET_REWARD_VIDEO
    }

    override fun getNetworkSDKVersion(): String {
        return VERSION
    }

    override fun getNetworkPlacementId(): String {
        return unitId
    }

    override fun isAdReady(): Boolean {
        // False when no ad has been loaded yet.
        return videoAd?.isReady() ?: false
    }

    override fun show(activity: Activity?) {
        // With no ad held, a play failure with empty code and message is reported instead of
        // showing.
        videoAd?.show()
            ?: mImpressionListener.onRewardedVideoAdPlayFailed("", "")
    }

    private fun logger(msg: String) {
        Log.d("RoulaxRewardVideoAdapter", msg)
    }
}
