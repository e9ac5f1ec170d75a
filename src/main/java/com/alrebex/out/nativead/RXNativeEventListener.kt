/*
 * Native ad callbacks: a successful render hands over the built View, while failure, show, click
 * and close carry RXAdInfo.
 */
package com.alrebex.out.nativead

import android.view.View
import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXNativeEventListener {
    fun onRenderSuccess(pView: View)
    fun onRenderFail(pAdInfo: RXAdInfo, pError: RXError)
    fun onAdShow(pAdInfo: RXAdInfo)
    fun onAdClick(pAdInfo: RXAdInfo)
    fun onAdClose(pAdInfo: RXAdInfo)
}
