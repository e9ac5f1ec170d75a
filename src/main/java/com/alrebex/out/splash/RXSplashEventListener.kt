/*
 * Splash callbacks for a successful or failed show, a click and the dismissal.
 */
package com.alrebex.out.splash

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXSplashEventListener {
    fun onShowSuccess(adInfo: RXAdInfo)
    fun onShowFailure(adInfo: RXAdInfo, error: RXError)
    fun onClick(adInfo: RXAdInfo)
    fun onDismiss(adInfo: RXAdInfo)
}
