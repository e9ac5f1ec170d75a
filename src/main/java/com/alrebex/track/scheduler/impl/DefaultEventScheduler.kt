/*
 * Saves, then sends, on a worker thread, so the row exists with its id set before the send result
 * can delete it.
 */
package com.alrebex.track.scheduler.impl

import com.alrebex.rcommonlib.tools.ThreadPoolManage
import com.alrebex.track.cache.repository.EventRepository
import com.alrebex.track.event.Event
import com.alrebex.track.scheduler.EventScheduler
import com.alrebex.track.sender.EventSender

/**
 * Keeps each event, then sends it in the background; only a sent event is dropped, so one that
 * fails goes again at the next RXEvent.init.
 */
class DefaultEventScheduler : EventScheduler {

    /**
     * lateinit: calling schedule before setSender throws on the worker thread.
     */
    private lateinit var sender: EventSender

    override fun setSender(sender: EventSender) {
        this.sender = sender
    }

    override fun schedule(event: Event) {
        ThreadPoolManage.runOnSubThread {
            EventRepository.saveEvent(event)
            sender.send(event) { sent -> if (sent) EventRepository.deleteEvent(event) }
        }
    }
}
