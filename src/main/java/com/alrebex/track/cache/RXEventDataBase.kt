/*
 * Declares the event database with Event as its only entity and exposes one shared instance built
 * from RXEvent's context.
 */
package com.alrebex.track.cache

import com.alrebex.rcommonlib.freeza.Freeza
import com.alrebex.rcommonlib.freeza.FreezaDatabaseHelper
import com.alrebex.rcommonlib.freeza.annotation.Database
import com.alrebex.track.RXEvent
import com.alrebex.track.cache.dao.EventDao
import com.alrebex.track.event.Event

@Database(entities = [Event::class], name = "rxsdk_event.db", version = 1)
class RXEventDataBase : FreezaDatabaseHelper() {

    /**
     * Creates a new EventDao wrapping this helper on every access.
     */
    val eventDao get() = EventDao(this)

    companion object {
        val instance = InstanceHolder.database
    }

    /**
     * Built when the companion's instance is first touched. RXEvent.init must already have stored
     * a live context, otherwise this throws.
     */
    private object InstanceHolder {
        val database = Freeza.DatabaseBuilder(RXEvent.instance.context!!)
            .build(RXEventDataBase::class.java)
    }
}
