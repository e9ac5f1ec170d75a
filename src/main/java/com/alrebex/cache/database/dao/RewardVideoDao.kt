/*
 * Stores cached reward video offers as their server JSON together with unitId, requestId and
 * cacheTime, and rebuilds them from that JSON on read.
 */
package com.alrebex.cache.database.dao

import android.content.ContentValues
import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.OfferRewardVideo
import org.json.JSONObject

/**
 * Keeps an offer's JSON as the server sent it and rebuilds the offer from it with fromJson.
 */
class RewardVideoDao(private val db: CacheDatabase) {

    fun getRewardVideoByUnitId(unitId: String): OfferRewardVideo? =
        db.queryByUnitId("OfferRewardVideo", unitId) {
            OfferRewardVideo().apply {
                // Restores the offer's fields from the stored JSON; unitId, requestId and
                // cacheTime are not part of it, so they come from their own columns. A stored
                // value that is not JSON throws a JSONException out of the read.
                fromJson(JSONObject(it.string("json")))
                this.unitId = it.string("unitId")
                requestId = it.string("requestId")
                cacheTime = it.long("cacheTime")
            }
        }

    fun insert(offer: OfferRewardVideo) {
        val values = ContentValues().apply {
            put("unitId", offer.unitId)
            put("requestId", offer.requestId)
            put("cacheTime", offer.cacheTime)
            put("json", offer.json)
        }
        // A plain insert; RewardVideoRepository deletes the unit's rows first, so the table keeps
        // one offer per unit.
        db.database.insert("OfferRewardVideo", null, values)
    }

    fun deleteByUnitId(unitId: String) {
        db.database.delete("OfferRewardVideo", "unitId = ?", arrayOf(unitId))
    }
}
