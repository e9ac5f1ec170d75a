/*
 * Bridges the RX splash SDK into AnyThink's custom splash adapter along two paths. For client-side
 * bidding, startBiddingRequest initializes the SDK, loads an ad, stores it in RoulaxBiddingCache
 * and reports the price and cache payload to the bidding listener; loadCustomNetworkAd later takes
 * that ad back out by its payload. Without a payload, loadCustomNetworkAd initializes the SDK and
 * loads directly, using the app and unit ids from the server extras. Either path leaves the ad in
 * mSplashAd, which isAdReady and show read. At show time the adapter registers itself as the ad's
 * event listener and forwards show, click and dismiss events to the impression listener.
 */
package com.alrebex.adapter.topon

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.adapter.topon.RoulaxToponConst.APP_ID
import com.alrebex.adapter.topon.RoulaxToponConst.NET_SPLASH
import com.alrebex.adapter.topon.RoulaxToponConst.UNIT_ID
import com.alrebex.adapter.topon.RoulaxToponConst.VERSION
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.splash.RXSplashAd
import com.alrebex.out.splash.RXSplashEventListener

class RoulaxSplashAdapter : CustomSplashAdapter(), RXSplashEventListener {
    private var mUnitId = ""
    private var mAppId = ""
    private var mServerExtra: Map<String, Any>? = null
    /**
     * Filled either from the bidding cache or by a direct load and cleared by destory; readiness
     * needs it non-null and reporting isReady.
     */
    private var mSplashAd: RXSplashAd? = null

    /**
     * Initializes the SDK and loads a splash ad whose result is reported to the bidding listener.
     */
    override fun startBiddingRequest(
        context: Context?,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        // A missing server map fails the bid at once, without starting the SDK.
        val map = serverExtra ?: run {
            biddingListener?.onC2SBidResult(ATBiddingResult.fail("server params are null"))
            return true
        }
        if (map.containsKey(APP_ID) && map.containsKey(UNIT_ID)) {
            mAppId = map[APP_ID].toString()
            mUnitId = map[UNIT_ID].toString()
            RoulaxInitManager.init(mAppId, object :
                RXSDK.RXSDKInitListener {
                override fun onSDKInitSuccess() {
                    // The floor comes from the same server map and falls back to 0.0 when it is
                    // absent or not a number.
                    cacheBiddingAd(biddingListener, RoulaxToponConst.getBidFloor(map))
                }

                override fun onSDKInitFailure(error: RXError) {
                    biddingListener?.onC2SBidResult(ATBiddingResult.fail(error.toString()))
                }
            })
        } else {
            biddingListener?.onC2SBidResult(ATBiddingResult.fail("app id or unit id is null"))
        }
        return true
    }

    private fun cacheBiddingAd(biddingListener: ATBiddingListener?, floorPrice: Double) {
        RXSDK.createRXSdkAd()
            .loadSplash(mUnitId, mFetchAdTimeout / 1000, floorPrice, object : RXSdkAd.RXSplashAdListener{
                override fun success(adInfo: RXAdInfo, splashAd: RXSplashAd) {
                    val payload =
                        RoulaxBiddingCache.cacheAd(mUnitId, RoulaxBiddingCache.CacheType.Splash, splashAd)
                    if (payload != null) {
                        Log.i(
                            "anythink",
                            "bid success, unitId: $mUnitId, price: ${adInfo.price}"
                        )
                        // The price is reported in USD, with the cache payload attached so the
                        // winning load can find this ad.
                        biddingListener?.onC2SBidResult(
                            ATBiddingResult.success(
                                adInfo.price,
                                payload,
                                null,
                                ATAdConst.CURRENCY.USD
                            )
                        )

                    } else {
                        biddingListener?.onC2SBidResult(ATBiddingResult.fail("cache fail"))
                    }
                }

                override fun failure(adInfo: RXAdInfo, error: RXError) {
                    biddingListener?.onC2SBidResult(ATBiddingResult.fail(error.toString()))
                }

                override fun timeout(adInfo: RXAdInfo) {
                    biddingListener?.onC2SBidResult(ATBiddingResult.fail("on bidding load timeout"))
                }

            })
    }

    override fun loadCustomNetworkAd(
        context: Context?,
        serverExtra: MutableMap<String, Any>?,
        localExtra: MutableMap<String, Any>?
    ) {
        val map = serverExtra ?: run {
            mLoadListener?.onAdLoadError("1002", "server extra params is empty!")
            return
        }

        // Kept so loadSplashAd can read the bid floor after the asynchronous SDK init; the !!
        // there depends on this assignment having happened first.
        mServerExtra = map

        // A non-empty payload means the ad was already loaded and cached during bidding
        val cacheId = RoulaxToponConst.getCacheId(map)
        // With a payload only the cache is checked; a miss is reported as error 1003 and no fresh
        // load is tried.
        if (!TextUtils.isEmpty(cacheId)) {
            RoulaxBiddingCache.getCachedAd<RXSplashAd>(cacheId, RoulaxBiddingCache.CacheType.Splash)?.let {
                mSplashAd = it
                mLoadListener.onAdCacheLoaded()
                return
            }
            mLoadListener.onAdLoadError("1003", "Bidding cache is null")
            return
        }

        // The direct-load path, used when there is no payload, needs both ids.
        if (!map.containsKey(APP_ID) || !map.containsKey(UNIT_ID)) {
            mLoadListener?.onAdLoadError("1001", "app_id or splash_unit_id is empty!")
            return
        }
        mAppId = map[APP_ID].toString()
        mUnitId = map[UNIT_ID].toString()
        RoulaxInitManager.init(mAppId, object :
            RXSDK.RXSDKInitListener {
            override fun onSDKInitSuccess() {
                loadSplashAd()
            }

            override fun onSDKInitFailure(error: RXError) {
                mLoadListener?.onAdLoadError("9003", "")
            }
        })

    }

    private fun loadSplashAd() {
        RXSDK.createRXSdkAd()
            .loadSplash(mUnitId, mFetchAdTimeout / 1000, RoulaxToponConst.getBidFloor(mServerExtra!!),object : RXSdkAd.RXSplashAdListener{
                override fun success(adInfo: RXAdInfo, splashAd: RXSplashAd) {
                    Log.i("anythink", "load success, unitId: $mUnitId, price: ${adInfo.price}")
                    mSplashAd = splashAd
                    mLoadListener?.onAdCacheLoaded()
                }

                override fun failure(adInfo: RXAdInfo, error: RXError) {
                    mLoadListener?.onAdLoadError(error.code, error.msg)
                }

                override fun timeout(adInfo: RXAdInfo) {
                    mLoadListener.onAdLoadError("9010", "onTimeout")
                }

            })
    }

    override fun destory() {
        mSplashAd = null
    }

    override fun isAdReady(): Boolean {
        return mSplashAd != null && mSplashAd!!.isReady
    }

    override fun show(activity: Activity, container: ViewGroup?) {
        if (isAdReady()) {
            // Events reach this adapter only from here on, because the listener is attached at
            // show time and not at load time.
            mSplashAd!!.setEventListener(this)
            val view = mSplashAd!!.getSplashView(activity)
            // If either the view or the container is null, nothing is added and no dismiss is
            // reported.
            if (view != null && container != null) {
                container.addView(view)
            }
        } else {
            logger("splash ad is not ready")
            // Dismiss code 2 marks "not ready"; show failure sends 1 and a normal dismiss sends 0,
            // as below.
            mImpressionListener?.onSplashAdDismiss(2)
        }
    }

    override fun getNetworkPlacementId(): String {
        return mUnitId
    }

    override fun getNetworkName(): String {
        return NET_SPLASH
    }

    override fun getNetworkSDKVersion(): String {
        return VERSION
    }

    private fun logger(msg : String) {
        Log.d("RoulaxSplashAdapter", msg)
    }

    override fun onShowSuccess(adInfo: RXAdInfo) {
        mImpressionListener?.onSplashAdShow()
    }

    override fun onShowFailure(adInfo: RXAdInfo, error: RXError) {
        mImpressionListener?.onSplashAdDismiss(1)
    }

    override fun onClick(adInfo: RXAdInfo) {
        mImpressionListener?.onSplashAdClicked()
    }

    override fun onDismiss(adInfo: RXAdInfo) {
        mImpressionListener?.onSplashAdDismiss(0)
    }
}
