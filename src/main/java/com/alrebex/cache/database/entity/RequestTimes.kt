/*
 * Holds the stored request counters of one unit, as RequestTimesRepository updates them.
 */
package com.alrebex.cache.database.entity

/**
 * How often ads of one unit were requested: on [day] (yyyyMMdd, local time) and ever.
 */
class RequestTimes {
    var unitId: String = ""
    var day: String = ""
    var requestTimes: Int = 0
    var historyTimes: Int = 0
}
