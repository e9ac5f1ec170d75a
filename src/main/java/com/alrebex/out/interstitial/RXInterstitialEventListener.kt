/*
 * Callbacks for an interstitial's show, show failure, click and close, each carrying its RXAdInfo.
 */
package com.alrebex.out.interstitial

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXInterstitialEventListener {
    fun onAdShow(adInfo: RXAdInfo)
    fun onAdShowFail(adInfo: RXAdInfo, error: RXError)
    fun onAdClick(adInfo: RXAdInfo)
    fun onAdClose(adInfo: RXAdInfo)
}
