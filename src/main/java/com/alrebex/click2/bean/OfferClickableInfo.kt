/*
 * Wraps one offer for the click code, with the application context and the WebView user agent.
 */
package com.alrebex.click2.bean

import android.content.Context
import com.alrebex.Const
import com.alrebex.cache.database.entity.OfferBase

/**
 * The clickable info of one offer, as the SDK's ad views hand it to RXClick: the app context,
 * the WebView user agent and the offer itself.
 */
class OfferClickableInfo(context: Context, offer: OfferBase) : ClickableInfo {
    /**
     * Keeps the application context, so the info never holds on to the activity that showed the
     * ad.
     */
    override val applicationContext: Context = context.applicationContext
    /**
     * Reads the lazily computed user agent, which needs RContext's context or falls back.
     */
    override val ua: String? = Const.WebKitConfig.userAgent
    override val adInfo: OfferBase = offer
    override val otherContent: String = ""
}
