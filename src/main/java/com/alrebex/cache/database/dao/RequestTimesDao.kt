/*
 * Reads and writes the one RequestTimes row of each unit, keyed by unitId through the shared
 * cursor helpers.
 */
package com.alrebex.cache.database.dao

import android.content.ContentValues
import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.RequestTimes

class RequestTimesDao(private val db: CacheDatabase) {

    /**
     * Returns null when the unit has no row; RequestTimesRepository then counts the unit as never
     * requested.
     */
    fun getRequestTimes(unitId: String): RequestTimes? =
        db.queryByUnitId("RequestTimes", unitId) {
            RequestTimes().apply {
                this.unitId = it.string("unitId")
                day = it.string("day")
                requestTimes = it.int("requestTimes")
                historyTimes = it.int("historyTimes")
            }
        }

    fun updateOrAddRequestTimes(times: RequestTimes) {
        val values = ContentValues().apply {
            put("unitId", times.unitId)
            put("day", times.day)
            put("requestTimes", times.requestTimes)
            put("historyTimes", times.historyTimes)
        }
        // Overwrites the unit's row with all four fields, or inserts the row when the unit has
        // none yet.
        db.updateOrAdd("RequestTimes", times.unitId, values)
    }
}
