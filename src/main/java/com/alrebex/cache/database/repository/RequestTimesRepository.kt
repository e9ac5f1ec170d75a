/*
 * Counts the answered ad requests of each unit in the database, as today's count and the count
 * ever. Today is the local date formatted as yyyyMMdd, so the daily count starts again with the
 * first update on a new day.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.RequestTimes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counts the answered ad requests of each unit: today's count and the count ever.
 */
object RequestTimesRepository {

    private val dao get() = CacheDatabase.instance.requestTimesDao()

    /**
     * A new formatter is made for each call, so it is never shared between threads.
     */
    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    /** Requests of the unit today. */
    fun getRequestTimes(unitId: String): Int =
        dao.getRequestTimes(unitId)?.takeIf { it.day == today() }?.requestTimes ?: 0

    /** Requests of the unit ever. */
    fun getHistoryTimes(unitId: String): Int = dao.getRequestTimes(unitId)?.historyTimes ?: 0

    /**
     * Synchronized so that two updates cannot both read the same row and lose a count, as long as
     * every update goes through here.
     */
    @Synchronized
    fun updateRequestTimes(unitId: String) {
        val today = today()
        val times = dao.getRequestTimes(unitId) ?: RequestTimes().apply { this.unitId = unitId }
        // A row from an earlier day with requestTimes 5 and historyTimes 40 becomes 1 and 41; a
        // row from today becomes 6 and 41; a unit without a row becomes 1 and 1.
        times.requestTimes = if (times.day == today) times.requestTimes + 1 else 1
        times.day = today
        times.historyTimes++
        dao.updateOrAddRequestTimes(times)
    }
}
