/*
 * Saving writes the new row id back into the event, and deleteEvent later uses that id to remove
 * the row.
 */
package com.alrebex.track.cache.repository

import com.alrebex.track.cache.RXEventDataBase
import com.alrebex.track.event.Event

/**
 * The events kept until they are sent.
 */
object EventRepository {

    private val dao get() = RXEventDataBase.instance.eventDao

    val allEvents: List<Event> get() = dao.getAll()

    fun saveEvent(event: Event) {
        event.id = dao.insert(event)
    }

    fun deleteEvent(event: Event) = dao.delete(event.id)
}
