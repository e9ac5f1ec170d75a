/*
 * One listener field serves both interfaces: a native listener is wrapped as a banner listener, so
 * shown, clicked and closed need only one path. Setting either listener replaces the other.
 */
package com.alrebex.core

import android.content.Context
import android.view.View
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.out.RXAdInfo
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.banner.RXBannerEventListener
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.nativead.RXNativeEventListener

/**
 * A banner (type 2) or native (type 42) ad: render builds its view in [context] and hands it over
 * once the image has come; the app then shows it. Both types have the same events.
 */
internal class ViewAdImpl(
    private val context: Context,
    unitId: String,
    type: Int,
    offer: OfferBase,
    requestId: String
) : OfferAd(unitId, type, offer, requestId), RXBannerAd, RXNativeAd {

    /**
     * Null until set; show, click and close before that only send their events.
     */
    private var listener: RXBannerEventListener? = null

    override fun render() {
        // Each call builds a new view. Success hands over only the view; failure hands over the ad
        // info and RENDER_FAIL.
        creative(context, "×") { view, ok ->
            if (ok) listener?.onRenderSuccess(view) else listener?.onRenderFail(adInfo, RXError.RENDER_FAIL)
        }
    }

    override fun setRXBannerListener(listener: RXBannerEventListener) {
        this.listener = listener
    }

    override fun setRXNativeListener(listener: RXNativeEventListener) {
        this.listener = object : RXBannerEventListener {
            override fun onRenderSuccess(pView: View) = listener.onRenderSuccess(pView)
            override fun onRenderFail(pAdInfo: RXAdInfo, pError: RXError) = listener.onRenderFail(pAdInfo, pError)
            override fun onAdShow(pAdInfo: RXAdInfo) = listener.onAdShow(pAdInfo)
            override fun onAdClick(pAdInfo: RXAdInfo) = listener.onAdClick(pAdInfo)
            override fun onAdClose(pAdInfo: RXAdInfo) = listener.onAdClose(pAdInfo)
        }
    }

    override fun shown(view: CreativeView) {
        listener?.onAdShow(adInfo)
    }

    override fun clicked() {
        listener?.onAdClick(adInfo)
    }

    override fun closed(view: CreativeView) {
        // The view leaves its parent before the app hears of the close.
        super.closed(view)
        listener?.onAdClose(adInfo)
    }
}
