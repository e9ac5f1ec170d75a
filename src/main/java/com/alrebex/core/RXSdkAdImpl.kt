/*
 * Implements the app-facing RXSdkAd. Each call builds a new loader for that one load and starts
 * it, so loads share no state here. The reward video has its own loader; the other four use
 * OfferAdLoader with their type and wrap the offers they get in ad classes.
 */
package com.alrebex.core

import android.content.Context
import com.alrebex.interstitial.InterstitialAdImpl
import com.alrebex.out.RXSdkAd
import com.alrebex.reward.RewardVideoLoader
import com.alrebex.splash.SplashAdImpl

/**
 * Each load creates its loader and starts it.
 */
internal class RXSdkAdImpl : RXSdkAd {

    override fun loadRewardVideo(unitId: String, bidFloor: Double, listener: RXSdkAd.RXRewardVideoAdListener) {
        RewardVideoLoader(unitId, bidFloor, listener).load()
    }

    override fun loadInterstitial(unitId: String, bidFloor: Double, listener: RXSdkAd.RXInterstitialAdListener) {
        // Only offers[0] is used, because count keeps its default of 1; the same holds for banner
        // and splash.
        OfferAdLoader(unitId, bidFloor, 287, listener::failure) { info, offers, requestId ->
            listener.success(info, InterstitialAdImpl(unitId, offers[0], requestId))
        }.load()
    }

    override fun loadBanner(context: Context, unitId: String, bidFloor: Double, listener: RXSdkAd.RXBannerAdListener) {
        OfferAdLoader(unitId, bidFloor, 2, listener::failure) { info, offers, requestId ->
            listener.success(info, ViewAdImpl(context, unitId, 2, offers[0], requestId))
        }.load()
    }

    override fun loadNative(context: Context, unitId: String, count: Int, bidFloor: Double, listener: RXSdkAd.RXNativeAdListener) {
        // A native failure reaches the app as a one-error list. Each offer, up to count, becomes
        // its own ad sharing the request id.
        OfferAdLoader(unitId, bidFloor, 42, { info, error -> listener.failure(info, listOf(error)) }, count) { info, offers, requestId ->
            listener.success(info, offers.map { ViewAdImpl(context, unitId, 42, it, requestId) })
        }.load()
    }

    override fun loadSplash(unitId: String, timeout: Int, bidFloor: Double, listener: RXSdkAd.RXSplashAdListener) {
        // Only splash passes a timeout, so only splash can end in timeout instead of success or
        // failure.
        OfferAdLoader(unitId, bidFloor, 3, listener::failure, timeout = timeout, onTimeout = listener::timeout) { info, offers, requestId ->
            listener.success(info, SplashAdImpl(unitId, offers[0], requestId))
        }.load()
    }
}
