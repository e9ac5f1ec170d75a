/*
 * Decides when an event is sent; setSender must come before schedule.
 */
package com.alrebex.track.scheduler

import com.alrebex.track.event.Event
import com.alrebex.track.sender.EventSender

interface EventScheduler {
    fun setSender(sender: EventSender)

    fun schedule(event: Event)
}
