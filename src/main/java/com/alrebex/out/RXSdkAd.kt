/*
 * Each load answers through its listener's success or failure. Native success brings a list of ads
 * and native failure a list of errors, and splash adds timeout.
 */
package com.alrebex.out

import android.content.Context
import com.alrebex.RXError
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.splash.RXSplashAd

/**
 * The app's entry to ads, made by RXSDK.createRXSdkAd().
 */
interface RXSdkAd {

    fun loadRewardVideo(unitId: String, bidFloor: Double, listener: RXRewardVideoAdListener)

    fun loadInterstitial(unitId: String, bidFloor: Double, listener: RXInterstitialAdListener)

    fun loadBanner(context: Context, unitId: String, bidFloor: Double, listener: RXBannerAdListener)

    /**
     * count caps how many native ads one load returns.
     */
    fun loadNative(context: Context, unitId: String, count: Int, bidFloor: Double, listener: RXNativeAdListener)

    /**
     * @param timeout seconds; past it the listener gets timeout(adInfo) instead of an ad.
     */
    fun loadSplash(unitId: String, timeout: Int, bidFloor: Double, listener: RXSplashAdListener)

    interface RXRewardVideoAdListener {
        fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXInterstitialAdListener {
        fun success(adInfo: RXAdInfo, interAd: RXInterstitialAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXBannerAdListener {
        fun success(adInfo: RXAdInfo, bannerAd: RXBannerAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXNativeAdListener {
        fun success(adInfo: RXAdInfo, nativeAdList: List<RXNativeAd>)
        fun failure(adInfo: RXAdInfo, errorList: List<RXError>)
    }

    interface RXSplashAdListener {
        fun success(adInfo: RXAdInfo, splashAd: RXSplashAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
        fun timeout(adInfo: RXAdInfo)
    }
}
