/*
 * Reads and writes rows of the Event table on RXEventDataBase. insert maps each field to its
 * column, getAll maps the columns back in id order, and delete removes one row by id. The id is
 * not written on insert, so the database assigns it.
 */
package com.alrebex.track.cache.dao

import android.content.ContentValues
import com.alrebex.cache.database.dao.long
import com.alrebex.cache.database.dao.readAll
import com.alrebex.cache.database.dao.string
import com.alrebex.track.cache.RXEventDataBase
import com.alrebex.track.event.Event

class EventDao(private val db: RXEventDataBase) {

    /** Keeps [event] and returns its row id. */
    fun insert(event: Event): Long {
        val values = ContentValues().apply {
            put("eventName", event.eventName)
            put("userId", event.userId)
            put("uniqueId", event.uniqueId)
            put("eventTime", event.eventTime)
            put("commonParams", event.commonParams)
            put("customParams", event.customParams)
        }
        // SQLiteDatabase.insert returns -1 when the row could not be inserted, rather than
        // throwing.
        return db.database.insert("Event", null, values)
    }

    fun delete(id: Long) {
        db.database.delete("Event", "id = ?", arrayOf(id.toString()))
    }

    fun getAll(): List<Event> =
        db.database.query("Event", null, null, null, null, null, "id").readAll {
            Event().apply {
                id = it.long("id")
                eventName = it.string("eventName")
                userId = it.string("userId")
                uniqueId = it.string("uniqueId")
                eventTime = it.long("eventTime")
                commonParams = it.string("commonParams")
                customParams = it.string("customParams")
            }
        }
}
