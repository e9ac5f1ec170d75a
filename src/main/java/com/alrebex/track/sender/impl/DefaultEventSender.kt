/*
 * Builds the body with Event.toParams and sends it through HttpClient to EVENT_URL. The listener
 * turns the three outcomes into one Boolean for the callback.
 */
package com.alrebex.track.sender.impl

import com.alrebex.http.HttpClient
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.track.event.Event
import com.alrebex.track.sender.EventSender

/**
 * POSTs each event to the ad server's event path; a 2xx reply means it was taken.
 */
class DefaultEventSender : EventSender {

    companion object {
        const val EVENT_URL = "https://stsdk.adserver.example/event/v1"
    }

    override fun send(event: Event, callback: (Boolean) -> Unit) {
        HttpClient.request(EVENT_URL, event.toParams(), object : RCustomResponseListener<String>() {
            // Only a succeeded request counts as sent. A failed request and an error status code
            // both report false, so the scheduler keeps the event.
            override fun onRequestSucceed(what: Int, response: Response<String>?) = callback(true)

            override fun onRequestFailed(what: Int, response: Response<String>?) = callback(false)

            override fun onCodeError(what: Int, response: Response<String>?) = callback(false)
        })
    }
}
