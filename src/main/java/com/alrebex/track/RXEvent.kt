/*
 * A single shared tracker that stamps each event with the user id, a persisted unique id and the
 * common params, then hands it to a scheduler. init must run first. It wires the sender into both
 * schedulers, loads the unique id and replays cached events. Before init, the send methods only
 * log. sendEvent goes through the pluggable scheduler, while sendEventNow and cached replays use
 * the immediate one.
 */
package com.alrebex.track

import android.content.Context
import android.util.Log
import com.alrebex.rcommonlib.nohttp.NoHttp
import com.alrebex.rcommonlib.utils.SharedPreferencesUtil
import com.alrebex.track.cache.repository.EventRepository
import com.alrebex.track.event.Event
import com.alrebex.track.scheduler.EventScheduler
import com.alrebex.track.scheduler.impl.DefaultEventScheduler
import com.alrebex.track.scheduler.impl.ImmediateEventScheduler
import com.alrebex.track.sender.EventSender
import com.alrebex.track.sender.impl.DefaultEventSender
import java.lang.ref.WeakReference
import java.util.UUID

class RXEvent private constructor() {

    companion object {
        val instance = RXEvent()
    }

    /**
     * Holds the context weakly, so context may later return null. Reading context before init
     * throws, because this lateinit is still unset.
     */
    private lateinit var contextRef: WeakReference<Context>
    val context: Context? get() = contextRef.get()
    private var commonParams: Map<String, Any?>? = null
    private var userId: String? = null
    private lateinit var sender: EventSender
    private var uniqueId: String? = null
    private var initialized = false
    private lateinit var eventScheduler: EventScheduler
    private val immediateScheduler = ImmediateEventScheduler()

    /**
     * On first run it stores a random UUID in shared preferences. Later runs read back that same
     * value.
     */
    private fun loadUniqueId(): String {
        var id = SharedPreferencesUtil.getString(context, "sp_rx_event", "sp_rx_event_unique_id", null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            SharedPreferencesUtil.putString(context, "sp_rx_event", "sp_rx_event_unique_id", id)
        }
        return id
    }

    fun init(
        pContext: Context,
        pSender: EventSender? = null,
        pScheduler: EventScheduler? = null,
        pUserId: String? = null,
        pCommonParams: Map<String, Any?>? = null
    ) {
        // Any later init call is ignored, even with a different sender or params. Use the setters
        // to change the user id or common params.
        if (initialized) return

        NoHttp.initialize(pContext)

        contextRef = WeakReference(pContext)
        sender = pSender ?: DefaultEventSender()
        eventScheduler = pScheduler ?: DefaultEventScheduler()
        eventScheduler.setSender(sender)
        immediateScheduler.setSender(sender)
        userId = pUserId
        commonParams = pCommonParams
        // Needs contextRef from above, because loadUniqueId reads preferences through context.
        uniqueId = loadUniqueId()

        resendCachedEvents()

        // The flag is set last, so if any earlier step throws, a later init call runs everything
        // again.
        initialized = true
    }

    fun sendEvent(pEventName: String, pCustomParams: Map<String, Any?>? = null) {
        if (!initialized) {
            Log.i("RXEvent", "please init first before call sending event")
            return
        }
        val event = createEvent(pEventName, pCustomParams)
        eventScheduler.schedule(event)
    }

    fun sendEventNow(pEventName: String, pCustomParams: Map<String, Any?>? = null) {
        if (!initialized) {
            Log.i("RXEvent", "please init first before call sending event")
            return
        }
        val event = createEvent(pEventName, pCustomParams)
        immediateScheduler.schedule(event)
    }

    /**
     * Replaces the whole map, and only events created after this call use it.
     */
    fun setCommonParams(pCommonParams: Map<String, Any?>) {
        commonParams = pCommonParams
    }

    fun setUserId(pUserId: String) {
        userId = pUserId
    }

    /**
     * Null user id, unique id or maps become empty values, so Event.createEvent never receives
     * null.
     */
    private fun createEvent(pEventName: String, pCustomParams: Map<String, Any?>?): Event {
        return Event.createEvent(
            pEventName,
            userId ?: "",
            uniqueId ?: "",
            commonParams ?: mutableMapOf(),
            pCustomParams ?: mutableMapOf()
        )
    }

    /**
     * Replays go straight to the immediate scheduler, so they do not wait for the initialized flag
     * set after this call.
     */
    private fun resendCachedEvents() {
        val events = EventRepository.allEvents
        for (event in events) {
            immediateScheduler.schedule(event)
        }
    }
}
