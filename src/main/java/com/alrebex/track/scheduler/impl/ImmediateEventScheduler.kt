/*
 * Sends on the caller's thread and touches the database only in the callback.
 */
package com.alrebex.track.scheduler.impl

import com.alrebex.track.cache.repository.EventRepository
import com.alrebex.track.event.Event
import com.alrebex.track.scheduler.EventScheduler
import com.alrebex.track.sender.EventSender

/**
 * Sends each event at once. A kept event is dropped once sent; an event not sent is kept, to go
 * again at the next RXEvent.init.
 */
class ImmediateEventScheduler : EventScheduler {

    private lateinit var sender: EventSender

    override fun setSender(sender: EventSender) {
        this.sender = sender
    }

    override fun schedule(event: Event) {
        sender.send(event) { sent ->
            val kept = event.id != 0L
            if (sent && kept) EventRepository.deleteEvent(event)
            if (!sent && !kept) EventRepository.saveEvent(event)
        }
    }
}
