/*
 * createEvent builds an event with the current time and its params encoded as JSON text. EventDao
 * stores and reads it, and toParams turns it into the request body.
 */
package com.alrebex.track.event

import org.json.JSONObject

/**
 * One tracked event, also the row RXEventDataBase keeps until the event is sent. Params are kept
 * as JSON text.
 */
class Event {
    var id: Long = 0
    var eventName: String = ""
    var userId: String = ""
    var uniqueId: String = ""
    var eventTime: Long = 0
    var commonParams: String = "{}"
    var customParams: String = "{}"

    /** The body sent to the server: common params, then custom params, then the event's own fields. */
    fun toParams(): Map<String, Any> {
        val params = LinkedHashMap<String, Any>()
        // Later keys overwrite earlier ones: a custom param with the same name as a common one
        // wins, and the four event fields below override both. For example, common {a:1} with
        // custom {a:2} gives a=2.
        for (json in listOf(JSONObject(commonParams), JSONObject(customParams))) {
            json.keys().forEach { params[it] = json.get(it) }
        }
        params["event_name"] = eventName
        params["user_id"] = userId
        params["unique_id"] = uniqueId
        params["event_time"] = eventTime
        return params
    }

    companion object {
        fun createEvent(
            eventName: String, userId: String, uniqueId: String,
            commonParams: Map<String, Any?>, customParams: Map<String, Any?>
        ): Event = Event().apply {
            this.eventName = eventName
            this.userId = userId
            this.uniqueId = uniqueId
            eventTime = System.currentTimeMillis()
            this.commonParams = JSONObject(commonParams).toString()
            this.customParams = JSONObject(customParams).toString()
        }
    }
}
