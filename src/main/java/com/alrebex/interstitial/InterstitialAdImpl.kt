/*
 * show hands the ad to RXInterstitialActivity through the static showing map, because the intent
 * carries only the unit id. used makes the ad single-use: show, release, a close and a failed
 * image all set it, after which isReady is false and show fails with CACHE_NULL. content builds
 * the creative inside the activity; a close or a failed image ends that activity.
 */
package com.alrebex.interstitial

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.alrebex.RContext
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.core.CreativeView
import com.alrebex.core.OfferAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.interstitial.RXInterstitialEventListener
import java.util.concurrent.ConcurrentHashMap

/**
 * An interstitial ad: ready until it is shown or released. show opens RXInterstitialActivity,
 * which finds the ad by its unit id and shows the image full screen until the close control.
 */
internal class InterstitialAdImpl(unitId: String, offer: OfferBase, requestId: String) :
    OfferAd(unitId, 287, offer, requestId), RXInterstitialAd {

    private var listener: RXInterstitialEventListener? = null

    private var used = false

    override fun isReady(): Boolean = !used

    override fun show() {
        event("show")
        // A second show, or a show after release, fails without opening anything.
        if (used) {
            listener?.onAdShowFail(adInfo, RXError.CACHE_NULL)
            event("show", "failure", "ad not ready")
            return
        }
        used = true
        // Registered before startActivity so that the activity's find sees it; a later ad for the
        // same unit replaces this entry.
        showing[adUnitId] = this
        // An application-wide context starts the activity, hence NEW_TASK.
        val context = RContext.getInstance().context
        context.startActivity(Intent(context, RXInterstitialActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("unit_id", adUnitId)
        })
    }

    override fun release() {
        used = true
        // Removes the entry only if this ad is still the one under the unit, so a newer ad's entry
        // stays.
        showing.remove(adUnitId, this)
    }

    override fun setInterstitialEventListener(listener: RXInterstitialEventListener) {
        this.listener = listener
    }

    /** The activity's content; a failed image fails the show and ends [activity]. */
    fun content(activity: Activity): View = creative(activity, "×") { _, ok ->
        if (!ok) {
            // The listener hears of the failure before release and finish.
            listener?.onAdShowFail(adInfo, RXError.RENDER_FAIL)
            release()
            activity.finish()
        }
    }.apply { setBackgroundColor(Color.BLACK) }

    override fun shown(view: CreativeView) {
        listener?.onAdShow(adInfo)
    }

    override fun clicked() {
        listener?.onAdClick(adInfo)
    }

    override fun closed(view: CreativeView) {
        // Released before onAdClose, so isReady is already false when the app hears of the close;
        // the activity then finishes.
        release()
        listener?.onAdClose(adInfo)
        (view.context as Activity).finish()
    }

    companion object {
        /** Ads being shown, by unit id, until closed or released. */
        private val showing = ConcurrentHashMap<String, InterstitialAdImpl>()

        fun find(unitId: String): InterstitialAdImpl? = showing[unitId]
    }
}
