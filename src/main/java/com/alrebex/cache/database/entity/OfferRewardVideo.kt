/*
 * Adds the video url, read from the same JSON after the base fields, to a reward video offer,
 * together with the fields that RewardVideoDao stores in its own columns.
 */
package com.alrebex.cache.database.entity

import org.json.JSONObject

/**
 * A reward video offer: the offer with its video, the unit and request it was loaded for and when
 * it was cached (ms).
 */
class OfferRewardVideo : OfferBase() {
    var videoUrl: String = ""
    var unitId: String = ""
    var requestId: String = ""
    var cacheTime: Long = 0

    override fun fromJson(json: JSONObject) {
        super.fromJson(json)
        // Runs after super.fromJson, so json already holds the whole object, video_url included.
        videoUrl = json.optString("video_url")
    }
}
