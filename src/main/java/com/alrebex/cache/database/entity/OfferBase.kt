/*
 * Builds an offer from one object of the server's ad_info array, filling both its own price and
 * image and the SuperAd click fields. The whole object is also kept as text so a cached offer can
 * be rebuilt later.
 */
package com.alrebex.cache.database.entity

import com.alrebex.bean.SuperAd
import org.json.JSONObject

/**
 * One offer of the ad server's ad_info array: its price, its creative and the click fields of
 * SuperAd, so every offer is clickable.
 */
open class OfferBase : SuperAd() {
    var price: Double = 0.0
    var imageUrl: String = ""

    /** The offer as the server sent it, kept so a cached offer can be read back. */
    var json: String = ""

    open fun fromJson(json: JSONObject) {
        // Keeps the JSON exactly as received, so RewardVideoDao can store it and call fromJson on
        // it again.
        this.json = json.toString()
        offerId = json.optString("offer_id")
        uniqueId = offerId
        // Missing string keys read as "" and a missing price reads as 0.0, so a sparse offer still
        // builds without throwing.
        price = json.optDouble("price", 0.0)
        packageName = json.optString("package_name")
        clickJumpUrl = json.optString("click_url")
        clickJumpType = json.optInt("jump_type", 4)
        offerType = json.optInt("offer_type")
        isWebviewSpider = json.optBoolean("webview_spider")
        imageUrl = json.optString("image_url")
    }
}
