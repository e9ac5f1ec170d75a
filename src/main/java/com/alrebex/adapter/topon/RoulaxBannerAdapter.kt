/*
 * Bridges the RX SDK into TopOn's custom banner adapter API through two paths. In bidding,
 * startBiddingRequest initializes the SDK, loads a banner, stores it in RoulaxBiddingCache and
 * reports the price with the cache's bid id. In a normal load, loadCustomNetworkAd takes a cached
 * ad when the server extras carry a cache id; otherwise it initializes and loads directly. Both
 * paths end in setListener, which forwards RX events to TopOn's load and impression listeners and
 * renders on the main thread. The rendered view is stored only on render success, and
 * getBannerView and destory depend on it.
 */
package com.alrebex.adapter.topon

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.banner.unitgroup.api.CustomBannerAdapter
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.adapter.topon.RoulaxToponConst.APP_ID
import com.alrebex.adapter.topon.RoulaxToponConst.UNIT_ID
import com.alrebex.adapter.topon.RoulaxToponConst.VERSION
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.banner.RXBannerEventListener

class RoulaxBannerAdapter : CustomBannerAdapter() {
    /**
     * Null until onRenderSuccess; getBannerView asserts non-null, so TopOn must not ask for the
     * view before the load-success callback.
     */
    private var mBannerView: View? = null
    private var appId = ""
    private var unitId = ""

    /**
     * Floor price read from the server extras and passed to loadBanner on both paths.
     */
    private var floorPrice = 0.0

    /**
     * Used to run render on the main thread, since SDK callbacks may arrive on other threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns true on every path; failures are reported only through onC2SBidResult, and nothing
     * is reported when context is null.
     */
    override fun startBiddingRequest(context: Context?, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?, biddingListener: ATBiddingListener?): Boolean {
        if (serverExtra == null) {
            biddingListener?.onC2SBidResult(ATBiddingResult.fail("server params are null"))
            return true
        }
        if (!serverExtra.containsKey(APP_ID) || !serverExtra.containsKey(UNIT_ID)) {
            biddingListener?.onC2SBidResult(ATBiddingResult.fail("app id or unit id is null"))
            return true
        }

        // The local appId is used only for init; the appId field is not updated on the bidding
        // path.
        val appId = serverExtra[APP_ID].toString()
        unitId = serverExtra[UNIT_ID].toString()
        floorPrice = RoulaxToponConst.getBidFloor(serverExtra)
        RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() {
                cacheBiddingAd(context, biddingListener)
            }

            override fun onSDKInitFailure(error: RXError) {
                biddingListener?.onC2SBidResult(ATBiddingResult.fail(error.toString()))
            }
        })
        return true
    }

    private fun cacheBiddingAd(context: Context?, biddingListener: ATBiddingListener?) {
        context ?: return
        RXSDK.createRXSdkAd().loadBanner(context, unitId, floorPrice, object : RXSdkAd.RXBannerAdListener {
            override fun success(adInfo: RXAdInfo, bannerAd: RXBannerAd) {
                // A null bid id means the cache rejected the ad, so the bid fails even though the
                // load succeeded.
                val bidId = RoulaxBiddingCache.cacheAd(unitId, RoulaxBiddingCache.CacheType.Banner, bannerAd)
                if (bidId == null) {
                    biddingListener?.onC2SBidResult(ATBiddingResult.fail("cache fail"))
                } else {
                    Log.i("anythink", "bid success, unitId: $unitId, price: ${adInfo.price}")
                    // The price is reported in USD with the cache's bid id as the bid token.
                    biddingListener?.onC2SBidResult(ATBiddingResult.success(adInfo.price, bidId, null, ATAdConst.CURRENCY.USD))
                }
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) {
                biddingListener?.onC2SBidResult(ATBiddingResult.fail(error.toString()))
            }

        })
    }

    /**
     * Cached path: a non-empty cache id always ends here, returning a 1003 error if that id has no
     * cached banner, without loading anything new.
     */
    override fun loadCustomNetworkAd(context: Context?, serverExtras: Map<String, Any>?, localExtras: Map<String, Any>?) {
        serverExtras?.let {
            val cacheId = RoulaxToponConst.getCacheId(it)
            if (!TextUtils.isEmpty(cacheId)) {
                val cachedAd = RoulaxBiddingCache.getCachedAd<RXBannerAd>(cacheId, RoulaxBiddingCache.CacheType.Banner)
                if (cachedAd != null) {
                    setListener(cachedAd)
                } else {
                    mLoadListener.onAdLoadError("1003", "Bidding cache is null")
                }
                return
            }

            // Direct path: both keys are required, and a missing one gives error 1002 before the
            // SDK is touched.
            if (!it.containsKey(APP_ID) || !it.containsKey(UNIT_ID)) {
                mLoadListener.onAdLoadError("1002", "app id or unit id is null")
                return
            }

            appId = it[APP_ID].toString()
            unitId = it[UNIT_ID].toString()
            floorPrice = RoulaxToponConst.getBidFloor(it)
            logger("${getNetworkName()} start load banner appId is $appId, unitId is $unitId, floor price is $floorPrice")
            RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
                override fun onSDKInitSuccess() {
                    logger("${getNetworkName()} on init success")
                    loadRXBanner(context)
                }

                override fun onSDKInitFailure(error: RXError) {
                    logger("${getNetworkName()} on init fail")
                    // The RXError code and message are passed through unchanged as TopOn's error
                    // fields.
                    mLoadListener.onAdLoadError(error.code, error.msg)
                }
            })
            return
        }

        // Reached only when serverExtras is null.
        mLoadListener.onAdLoadError("1002", "serve param null")
    }

    override fun getNetworkName(): String {
        return "Adnet-Banner"
    }

    override fun getNetworkSDKVersion(): String {
        return VERSION
    }

    /**
     * Only detaches the view from its parent; mBannerView is kept.
     */
    override fun destory() {
        mBannerView?.let {
            val parent = it.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mBannerView)
            }
        }
    }

    override fun getNetworkPlacementId(): String {
        return unitId
    }

    override fun getBannerView(): View {
        return mBannerView!!
    }

    private fun loadRXBanner(context: Context?) {
        context ?: return
        RXSDK.createRXSdkAd().loadBanner(context, unitId, floorPrice, object : RXSdkAd.RXBannerAdListener {
            override fun success(adInfo: RXAdInfo, bannerAd: RXBannerAd) {
                Log.i("anythink", "load success, unitId: $unitId, price: ${adInfo.price}")
                // Unlike the bidding path, the ad is wired up immediately instead of being cached.
                setListener(bannerAd)
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) {
                logger("${getNetworkName()} on ad load fail: $error")
                mLoadListener.onAdLoadError(error.code, error.msg)
            }
        })
    }

    /**
     * Forwards RX banner events to TopOn; render failures are reported as load errors, because
     * loading is only complete once rendering succeeds.
     */
    private fun setListener(bannerAd: RXBannerAd) {
        bannerAd.setRXBannerListener(object : RXBannerEventListener {
            override fun onAdClose(pAdInfo: RXAdInfo) {
                logger("${getNetworkName()} on ad close")
                mImpressionEventListener?.onBannerAdClose()
            }

            override fun onRenderFail(pAdInfo: RXAdInfo, pError: RXError) {
                logger("${getNetworkName()} on ad render fail")
                mLoadListener?.onAdLoadError(pError.code, pError.msg)
            }

            override fun onRenderSuccess(pView: View) {
                logger("${getNetworkName()} on ad render success")
                // Stored before onAdCacheLoaded so that getBannerView is non-null when TopOn
                // reacts to the load.
                mBannerView = pView
                mLoadListener?.onAdCacheLoaded()
                // Layout params are replaced on the view's message queue, so the banner fills its
                // container once TopOn has added it.
                mBannerView!!.post {
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    mBannerView!!.layoutParams = layoutParams
                }
            }

            override fun onAdClick(pAdInfo: RXAdInfo) {
                logger("${getNetworkName()} on ad click")
                mImpressionEventListener?.onBannerAdClicked()
            }

            override fun onAdShow(pAdInfo: RXAdInfo) {
                logger("${getNetworkName()} on ad show")
                mImpressionEventListener?.onBannerAdShow()
            }
        })
        // Rendering is posted to the main thread after the listener is set, so no render callback
        // is missed.
        mainHandler.post { bannerAd.render() }
    }

    private fun logger(msg: String) {
        Log.d("RoulaxBannerAdapter", msg)
    }
}
