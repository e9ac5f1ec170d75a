/*
 * Bridges RXSDK native ads into TopOn's custom native adapter through two entry points.
 * Client-side bidding initialises the SDK, loads one ad, stores it in RoulaxBiddingCache and
 * reports its price with the cache token. A regular load either pulls a cached ad back by cache id
 * or initialises the SDK and loads a fresh one. Both load paths end by wrapping the ad in
 * RoulaxNativeAd and posting render to the main thread, and TopOn hears the ad loaded only once
 * the SDK reports a rendered view. The unitId, appId and floorPrice fields carry request values
 * into the asynchronous SDK callbacks.
 */
package com.alrebex.adapter.topon

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.adapter.topon.RoulaxToponConst.APP_ID
import com.alrebex.adapter.topon.RoulaxToponConst.NET_NATIVE
import com.alrebex.adapter.topon.RoulaxToponConst.UNIT_ID
import com.alrebex.adapter.topon.RoulaxToponConst.VERSION
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.nativead.RXNativeEventListener

class RoulaxNativeAdapter : CustomNativeAdapter() {

    /**
     * Floor for the non-bidding load: written in loadCustomNetworkAd and read by loadRXNativeAd
     * after init; the bidding path passes its floor as a parameter instead.
     */
    private var floorPrice: Double = 0.0
    /**
     * Written only by the non-bidding load path; startBiddingRequest uses a local value of the
     * same name.
     */
    private var appId: String = ""
    /**
     * Shared by both load paths and by getNetworkPlacementId, and stays empty until a request with
     * both ids has been parsed.
     */
    private var unitId: String = ""

    /**
     * C2S bidding request
     * @param context context
     * @param serverExtras Map<String, Any>? Parameters: app id, unit id
     * @param localExtra Map<String, Any>? Local parameters
     * @param biddingListener result callback for C2S biding request result
     * @return Boolean(C2S bidding request status)
     */
    override fun startBiddingRequest(context: Context?,
                                     serverExtras: Map<String, Any>?,
                                     localExtra: Map<String, Any>?,
                                     biddingListener: ATBiddingListener?
    ): Boolean {
        // Every branch returns true, so the result reaches the caller only through onC2SBidResult:
        // synchronously when extras are missing, otherwise later from the SDK callbacks.
        serverExtras?.let {
            if (it.containsKey(APP_ID) && it.containsKey(
                    UNIT_ID)) {

                // This local shadows the appId field, which stays unchanged on the bidding path.
                val appId = serverExtras[APP_ID].toString()
                // The field is set before init because cacheBiddingAd reads it once init completes.
                unitId = serverExtras[UNIT_ID].toString()

                // The floor is read from serverExtras only after init succeeds, then handed to
                // cacheBiddingAd rather than stored in floorPrice.
                RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
                    override fun onSDKInitSuccess() {
                        cacheBiddingAd(context, biddingListener, RoulaxToponConst.getBidFloor(serverExtras))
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
     * Loads a single native ad at the given floor and parks it in RoulaxBiddingCache under the
     * Native type; with a null context nothing is loaded and the listener is never called.
     */
    private fun cacheBiddingAd(context: Context?, biddingListener: ATBiddingListener?, floorPrice: Double) {

        context?.let {
            RXSDK.createRXSdkAd().loadNative(context, unitId, 1, floorPrice,
                object : RXSdkAd.RXNativeAdListener {

                    override fun success(adInfo: RXAdInfo, nativeAdList: List<RXNativeAd>) {
                        // Only the first ad in the list is cached and bid on; a null token means
                        // the cache did not accept it, which is reported as a failed bid.
                        val token = RoulaxBiddingCache.cacheAd(unitId, RoulaxBiddingCache.CacheType.Native, nativeAdList[0])

                        if (token == null) {
                            biddingListener?.onC2SBidResult(ATBiddingResult.fail("cache fail"))
                        } else {
                            Log.i("anythink", "bid success, unitId: $unitId, price: ${adInfo.price}")
                            // The SDK price is passed through unchanged and declared as USD, with
                            // the cache token as the bid token.
                            biddingListener?.onC2SBidResult(ATBiddingResult.success(adInfo.price, token, null, ATAdConst.CURRENCY.USD))
                        }
                    }

                    override fun failure(adInfo: RXAdInfo, errorList: List<RXError>) {
                        // Only the first error's text is reported.
                        biddingListener?.onC2SBidResult(ATBiddingResult.fail(errorList[0].toString()))
                    }
                })
        }
    }

    /**
     * A non-empty cache id is looked up in RoulaxBiddingCache under the Native type and rendered
     * without any SDK init; a miss reports 1003. Otherwise the ids and floor are read from
     * serverExtras and a fresh ad is loaded after init.
     */
    override fun loadCustomNetworkAd(
        context: Context?,
        serverExtras: Map<String, Any>?,
        localExtras: Map<String, Any>?
    ) {
        serverExtras?.let {

            val cacheId = RoulaxToponConst.getCacheId(serverExtras)
            if (!TextUtils.isEmpty(cacheId)) {
                val cachedAd = RoulaxBiddingCache.getCachedAd<RXNativeAd>(cacheId, RoulaxBiddingCache.CacheType.Native)
                if (cachedAd == null) {
                    mLoadListener.onAdLoadError("1003", "Bidding cache is null")
                } else {
                    // Load success is not reported here: onAdCacheLoaded fires only from
                    // onRenderSuccess, once the view exists.
                    RoulaxNativeAd(cachedAd, mLoadListener).render()
                }

            } else {
                if (serverExtras.containsKey(
                        APP_ID
                    ) && serverExtras.containsKey(
                        UNIT_ID
                    )
                ) {

                    // Stored in fields because loadRXNativeAd runs later from the init callback
                    // and reads them there.
                    appId = serverExtras[APP_ID].toString()
                    unitId = serverExtras[UNIT_ID].toString()
                    floorPrice = RoulaxToponConst.getBidFloor(serverExtras)
                    logger("${getNetworkName()} start load banner appId is $appId, unitId is $unitId, floor price is $floorPrice")

                    RoulaxInitManager.init(appId, object : RXSDK.RXSDKInitListener {
                        override fun onSDKInitSuccess() {
                            logger("${getNetworkName()} on init success")
                            loadRXNativeAd(context)
                        }

                        override fun onSDKInitFailure(error: RXError) {
                            logger("${getNetworkName()} on init fail")
                            mLoadListener.onAdLoadError(error.code, error.msg)
                        }
                    })

                } else {
                    // Code 1002 is used both for missing ids and for missing extras.
                    mLoadListener.onAdLoadError("1002", "appId or unitId is null")
                }
            }

        } ?: run {
            mLoadListener.onAdLoadError("1002", "serve param null")
        }
    }

    /**
     * Non-bidding counterpart of cacheBiddingAd: the first ad is rendered directly instead of
     * cached, and failures forward the first error's own code and message.
     */
    private fun loadRXNativeAd(context: Context?) {
        context?.let {
            RXSDK.createRXSdkAd().loadNative(context, unitId, 1, floorPrice,
                object : RXSdkAd.RXNativeAdListener {

                    override fun success(adInfo: RXAdInfo, nativeAdList: List<RXNativeAd>) {
                        logger("${getNetworkName()} on load success")

                        RoulaxNativeAd(nativeAdList[0], mLoadListener).render()
                    }

                    override fun failure(adInfo: RXAdInfo, errorList: List<RXError>) {
                        logger("${getNetworkName()} on load fail")
                        mLoadListener.onAdLoadError(errorList[0].code, errorList[0].msg)
                    }
                })
        }
    }

    /**
     * Wraps one RXNativeAd as a TopOn CustomNativeAd; the event listener is installed in init,
     * before any render call, and render failures surface through the owning adapter's load
     * listener.
     */
    class RoulaxNativeAd(private val nativeAd: RXNativeAd, private val mLoadListener: ATCustomLoadListener) : CustomNativeAd() {

        /**
         * Null until onRenderSuccess; then holds the SDK-rendered view returned by getAdMediaView.
         */
        private var mContainerView: ViewGroup? = null
        private val mainHandler: Handler = Handler(Looper.getMainLooper())

        init {
            nativeAd.setRXNativeListener(object : RXNativeEventListener {
                override fun onAdClick(pAdInfo: RXAdInfo) {
                    Log.d("RoulaxNativeAdapter", "Roulax-Native on ad click")
                    notifyAdClicked()
                }

                override fun onAdClose(pAdInfo: RXAdInfo) {
                    Log.d("RoulaxNativeAdapter", "Roulax-Native on ad close")
                    // The SDK's close event is mapped to TopOn's dislike notification.
                    notifyAdDislikeClick()
                }

                override fun onAdShow(pAdInfo: RXAdInfo) {
                    Log.d("RoulaxNativeAdapter", "Roulax-Native on ad show")
                    notifyAdImpression()
                }

                override fun onRenderFail(pAdInfo: RXAdInfo, pError: RXError) {
                    Log.d("RoulaxNativeAdapter", "Roulax-Native on ad render fail")

                    mLoadListener.onAdLoadError(pError.code, pError.msg)
                }

                override fun onRenderSuccess(pView: View) {
                    Log.d("RoulaxNativeAdapter", "Roulax-Native on ad render success")
                    // The rendered view must be a ViewGroup for this cast to succeed.
                    mContainerView = pView as ViewGroup

                    mLoadListener.onAdCacheLoaded(this@RoulaxNativeAd)
                }
            })
        }

        /**
         * True because the SDK delivers a finished view, handed over whole through getAdMediaView.
         */
        override fun isNativeExpress(): Boolean {
            return true
        }

        /**
         * Valid only after onRenderSuccess; before that the !! throws NullPointerException.
         */
        override fun getAdMediaView(vararg `object`: Any?): View {
            return mContainerView!!
        }

        // Rendering must happen on the main thread
        fun render() {
            // Posting also makes render asynchronous even when it is called from the main thread.
            mainHandler.post {
                nativeAd.render()
            }
        }
    }

    override fun destory() {
    }

    override fun getNetworkName(): String {
        return NET_NATIVE
    }

    override fun getNetworkSDKVersion(): String {
        return VERSION
    }

    /**
     * Returns the unitId from the last parsed request, or an empty string before any.
     */
    override fun getNetworkPlacementId(): String {
        return unitId
    }

    // logger
    private fun logger(msg: String) {
        Log.d("RoulaxNativeAdapter", msg)
    }
}
