/*
 * An interstitial ad handle: check readiness, show it, release it.
 */
package com.alrebex.out.interstitial

interface RXInterstitialAd {
    fun isReady(): Boolean
    fun show()
    fun release()
    fun setInterstitialEventListener(listener: RXInterstitialEventListener)
}
