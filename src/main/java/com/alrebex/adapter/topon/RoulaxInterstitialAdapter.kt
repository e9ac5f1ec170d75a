/*
 * Connects the Roulax interstitial SDK to the AnyThink custom interstitial adapter in one of two
 * ways. For bidding, startBiddingRequest sets up the SDK, loads an ad at the floor price, stores
 * it in RoulaxBiddingCache and reports its price with the cache id. A later loadCustomNetworkAd
 * that carries that cache id takes out the stored ad instead of loading again; without an id it
 * sets up the SDK and loads directly. Both ways end with interAd set, its events wired to
 * mImpressListener and onAdCacheLoaded called, after which isAdReady and show act on interAd.
 */
package com.alrebex.adapter.topon

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.adapter.topon.RoulaxToponConst.APP_ID
import com.alrebex.adapter.topon.RoulaxToponConst.NET_INTERSTITIAL
import com.alrebex.adapter.topon.RoulaxToponConst.UNIT_ID
import com.alrebex.adapter.topon.RoulaxToponConst.VERSION
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.interstitial.RXInterstitialEventListener

class RoulaxInterstitialAdapter: CustomInterstitialAdapter() {

    /**
     * Null until a load or cache lookup succeeds; isAdReady, show and destory each fall back when
     * it is null.
     */
    private var interAd: RXInterstitialAd? = null
    /**
     * Set from the server params before any load; RoulaxBiddingCache also uses it to build the
     * cache id and look up adCacheTime.
     */
    private var unitId = ""

    /**
     * Always returns true; AnyThink learns the outcome only through biddingListener, which gets
     * exactly one result per path: missing params, setup failure, load failure, cache failure or a
     * successful bid.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverParams: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        serverParams?.let {
            if (it.containsKey(APP_ID) && it.containsKey(UNIT_ID)) {
                val appId = it[APP_ID].toString()
                unitId = it[UNIT_ID].toString()
                RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
                    override fun onSDKInitSuccess() {
                        // The floor price is read from the same server params the closure captured
                        // as it.
                        cacheBiddingAd(biddingListener, RoulaxToponConst.getBidFloor(it))
                    }

                    override fun onSDKInitFailure(error: RXError) {
                        biddingListener?.onC2SBidResult(ATBiddingResult.fail(error.toString()))
                    }
                })
            } else {
                biddingListener?.onC2SBidResult(ATBiddingResult.fail("app id or unit id is null"))
            }
        }?: run {
            biddingListener?.onC2SBidResult(ATBiddingResult.fail("server params are null"))
        }
        return true
    }

    private fun cacheBiddingAd(biddingListener: ATBiddingListener?, floorPrice: Double) {
        RXSDK.createRXSdkAd().loadInterstitial(unitId, floorPrice, object :
            RXSdkAd.RXInterstitialAdListener {
            override fun success(adInfo: RXAdInfo, interAd: RXInterstitialAd) {
                // cacheAd returns null only when its cast fails, which is reported below as a
                // cache failure.
                val cacheId = RoulaxBiddingCache.cacheAd(unitId, RoulaxBiddingCache.CacheType.Inter, interAd)
                if (cacheId != null) {
                    Log.i("anythink", "bid success, unitId: $unitId, price: ${adInfo.price}")
                    // The cache id travels as the bid token, so a won bid's load can find this
                    // exact ad.
                    biddingListener?.onC2SBidResult(ATBiddingResult.success(adInfo.price, cacheId, null, ATAdConst.CURRENCY.USD))
                } else {
                    biddingListener?.onC2SBidResult(ATBiddingResult.fail("cache fail"))
                }
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) {
                biddingListener?.onC2SBidResult(ATBiddingResult.fail(error.toString()))
            }

        })
    }

    override fun loadCustomNetworkAd(
        context: Context?,
        serverParams: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ) {
        logger("loadCustomNetworkAd")
        serverParams?.let {
            // A non-empty cache id means this load follows a bid from startBiddingRequest.
            val bidId = RoulaxToponConst.getCacheId(it)
            if (!TextUtils.isEmpty(bidId)) {
                // getCachedAd removes the entry, so a second load with the same id, or one whose
                // ad expired and was swept by a later cacheAd, gets null and reports 1003.
                RoulaxBiddingCache.getCachedAd<RXInterstitialAd>(bidId, RoulaxBiddingCache.CacheType.Inter)?.let { inter ->
                    interAd = inter
                    setInterListener()
                    mLoadListener.onAdCacheLoaded()
                }?:run {
                    mLoadListener.onAdLoadError("1003", "Bidding cache is null")
                }
            } else if (it.containsKey(APP_ID) && it.containsKey(UNIT_ID)) {
                val appId = it[APP_ID].toString()
                unitId = it[UNIT_ID].toString()
                RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
                    override fun onSDKInitSuccess() {
                        loadInter(RoulaxToponConst.getBidFloor(it))
                    }

                    override fun onSDKInitFailure(error: RXError) {
                        mLoadListener.onAdLoadError(error.code, error.msg)
                    }
                })
            }else {
                mLoadListener.onAdLoadError("1002", "appId or unitId is null")
            }
        }?: run {
            mLoadListener.onAdLoadError("1002", "serve param null")
        }
    }

    /**
     * Same SDK call as cacheBiddingAd, but the ad is kept on this adapter instead of being cached.
     */
    private fun loadInter(floorPrice: Double) {
        RXSDK.createRXSdkAd().loadInterstitial(unitId, floorPrice, object : RXSdkAd.RXInterstitialAdListener {
            override fun success(adInfo: RXAdInfo, interAd: RXInterstitialAd) {
                Log.i("anythink", "load success, unitId: $unitId, price: ${adInfo.price}")
                // The qualified this is needed because the callback parameter interAd shadows the
                // field.
                this@RoulaxInterstitialAdapter.interAd = interAd
                setInterListener()
                mLoadListener.onAdCacheLoaded()
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) {
                mLoadListener.onAdLoadError(error.code, error.msg)
            }
        })
    }

    /**
     * Must run after interAd is assigned; when interAd is null it does nothing, so no show, click
     * or close events would reach AnyThink.
     */
    private fun setInterListener() {
        interAd?.let {
            it.setInterstitialEventListener(object : RXInterstitialEventListener {
                override fun onAdShow(adInfo: RXAdInfo) {
                    mImpressListener.onInterstitialAdShow()
                }

                override fun onAdShowFail(adInfo: RXAdInfo, error: RXError) {
                    mImpressListener.onInterstitialAdVideoError(error.code, error.msg)
                }

                override fun onAdClick(adInfo: RXAdInfo) {
                    mImpressListener.onInterstitialAdClicked()
                }

                override fun onAdClose(adInfo: RXAdInfo) {
                    mImpressListener.onInterstitialAdClose()
                }

            })
        }
    }

    /**
     * Releases the ad but keeps the reference, so isAdReady still asks the released ad.
     */
    override fun destory() {
        interAd?.release()
    }

    override fun getNetworkName(): String {
        return NET_INTERSTITIAL
    }

    override fun getNetworkSDKVersion(): String {
        return VERSION
    }

    override fun getNetworkPlacementId(): String {
        return unitId
    }

    override fun isAdReady(): Boolean {
        return interAd?.isReady()?:false
    }

    override fun show(activity: Activity?) {
        // With no ad loaded, show reports a video error with an empty code and message instead of
        // showing.
        interAd?.show() ?: mImpressListener.onInterstitialAdVideoError("", "")
    }

    private fun logger(msg: String) {
        Log.d("RoulaxInterstitialAdapter", msg)
    }
}
