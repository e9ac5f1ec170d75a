/*
 * Splash ad built on OfferAd. getSplashView hands out the creative view once, and OfferAd's hooks
 * shown, clicked and closed turn into RXSplashEventListener calls. The used flag makes the ad
 * single-use. The dismissed flag ends a view only once, whether by the timer, a skip or a render
 * failure.
 */
package com.alrebex.splash

import android.app.Activity
import android.view.View
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.core.CreativeView
import com.alrebex.core.OfferAd
import com.alrebex.out.splash.RXSplashAd
import com.alrebex.out.splash.RXSplashEventListener

/**
 * A splash ad: ready until its view is taken. The view shows the image with a skip control and
 * dismisses itself SHOW_MILLIS after it was attached with its image, or on skip.
 */
internal class SplashAdImpl(unitId: String, offer: OfferBase, requestId: String) :
    OfferAd(unitId, 3, offer, requestId), RXSplashAd {

    private var listener: RXSplashEventListener? = null

    private var used = false

    private var dismissed = false

    override val isReady: Boolean
        get() = !used

    override fun setEventListener(listener: RXSplashEventListener) {
        this.listener = listener
    }

    override fun getSplashView(activity: Activity): View? {
        if (used) {
            // A second take fails instead of sharing the one view.
            listener?.onShowFailure(adInfo, RXError.CACHE_NULL)
            return null
        }
        used = true
        return creative(activity, "Skip") { view, ok ->
            if (!ok) {
                // Set before super.closed, so any later closed call does nothing and the app hears
                // a failure rather than a dismissal.
                dismissed = true
                super.closed(view)
                listener?.onShowFailure(adInfo, RXError.RENDER_FAIL)
            }
        }
    }

    override fun shown(view: CreativeView) {
        listener?.onShowSuccess(adInfo)
        // The timer starts at the show, not at creation: a view shown at t is dismissed at t +
        // 5000 ms unless it was skipped first.
        view.postDelayed({ closed(view) }, SHOW_MILLIS)
    }

    override fun clicked() {
        listener?.onClick(adInfo)
    }

    override fun closed(view: CreativeView) {
        if (dismissed) return
        dismissed = true
        super.closed(view)
        listener?.onDismiss(adInfo)
    }

    companion object {
        const val SHOW_MILLIS = 5000L
    }
}
