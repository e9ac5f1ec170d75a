/*
 * Base of every single-offer ad except the reward video. A subclass gets its view from creative.
 * The view's show, click and close each send an event first and then call the subclass's shown,
 * clicked or closed hook. Events carry the unit, the template id, the offer id, the request id and
 * historicTimes.
 */
package com.alrebex.core

import android.content.Context
import android.view.ViewGroup
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.click2.RXClick
import com.alrebex.click2.bean.OfferClickableInfo
import com.alrebex.out.RXAdInfo
import com.alrebex.tools.eventagent.sendAdEvent

/**
 * An ad of one offer (banner, native, interstitial or splash): its creative, its click, its close
 * and their events, named rx_<action>_<tag>[_<result>] like the reward video's.
 */
internal abstract class OfferAd(
    unitId: String,
    private val type: Int,
    val offer: OfferBase,
    private val requestId: String
) : AdStrategyController(unitId) {

    /**
     * Kept as a property because the constructor's unitId is only a parameter, and the click and
     * event need it later.
     */
    protected val adUnitId = unitId

    /** The unit and this offer's price, handed to every event listener call. */
    val adInfo = RXAdInfo(unitId).apply { price = offer.price }

    override fun getAdType(): Int = type

    protected abstract fun shown(view: CreativeView)

    protected abstract fun clicked()

    /** The close control was used: by default the view leaves its parent. */
    protected open fun closed(view: CreativeView) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Builds the creative with its show, click and close wired and starts its image; [done] gets
     * the view and whether the image came.
     */
    protected fun creative(context: Context, closeText: String, done: (CreativeView, Boolean) -> Unit) =
        CreativeView(context, closeText).apply {
            onShown = {
                event("show", "success")
                shown(this)
            }
            setOnClickListener {
                event("click")
                clicked()
                // The click event and the subclass's listener come before RXClick handles the
                // offer for this unit.
                RXClick(adUnitId).performClick(OfferClickableInfo(context, offer), null)
            }
            close.setOnClickListener {
                event("close")
                closed(this)
            }
            // A failed image sends its own show failure event here. done is still called in both
            // cases, so each subclass decides what to do: ViewAdImpl reports a render failure, and
            // InterstitialAdImpl ends its activity.
            load(offer.imageUrl) { ok ->
                if (!ok) event("show", "failure", "image not loaded")
                done(this, ok)
            }
        }

    protected fun event(action: String, result: String? = null, reason: String? = null) {
        // Example: action show, type 2 and result failure give rx_show_banner_failure; with no
        // result, action click gives rx_click_banner.
        val name = "rx_${action}_${eventTag(type)}" + (result?.let { "_$it" } ?: "")
        sendAdEvent(name, adUnitId, template?.templateId?.toString(), offer.offerId, requestId, historicTimes, reason)
    }

    companion object {
        /** The ad type's part of event names, as the settings name its defaults. */
        fun eventTag(type: Int) = when (type) {
            // Any type not listed, such as the interstitial's 287, gets the tag iv.
            2 -> "banner"
            3 -> "splash"
            42 -> "native"
            else -> "iv"
        }
    }
}
