/*
 * Turns ad lifecycle details into an RXEvent event. Only non-empty ids are copied into a fresh
 * map, and req_times is always added. The map goes to RXEvent.instance.sendEvent, so the
 * configured scheduler handles it, or it is dropped with a log if RXEvent is not initialised.
 */
package com.alrebex.tools.eventagent

import android.text.TextUtils
import com.alrebex.track.RXEvent

/**
 * reason defaults to null. A null or empty reason leaves the key out entirely.
 */
fun sendAdEvent(
    eventName: String, unitId: String?, temId: String?, offerId: String?,
    requestId: String?, reqTimes: Int, reason: String? = null
) {
    RXEvent.instance.sendEvent(eventName, mutableMapOf<String, Any?>().apply {
        if (!TextUtils.isEmpty(unitId)) {
            this["unit_id"] = unitId
        }
        if (!TextUtils.isEmpty(offerId)) {
            this["offer_id"] = offerId
        }
        if (!TextUtils.isEmpty(requestId)) {
            this["request_id"] = requestId
        }
        if (!TextUtils.isEmpty(temId)) {
            this["tem_id"] = temId
        }
        if (!TextUtils.isEmpty(reason)) {
            this["reason"] = reason
        }
        this["req_times"] = reqTimes
    })
}

/**
 * Like the overload above, but without reason and with caller-supplied extras.
 */
fun sendAdEvent(
    eventName: String, unitId: String?, temId: String?, offerId: String?,
    requestId: String?, reqTimes: Int, params: Map<String, Any>
) {

    RXEvent.instance.sendEvent(eventName, mutableMapOf<String, Any?>().apply {
        if (!TextUtils.isEmpty(unitId)) {
            this["unit_id"] = unitId
        }
        if (!TextUtils.isEmpty(offerId)) {
            this["offer_id"] = offerId
        }
        if (!TextUtils.isEmpty(requestId)) {
            this["request_id"] = requestId
        }
        if (!TextUtils.isEmpty(temId)) {
            this["tem_id"] = temId
        }
        this["req_times"] = reqTimes
        // The extras are copied last, so a params entry such as unit_id replaces the id set above.
        for (key in params.keys) {
            this[key] = params[key]
        }
    })
}
