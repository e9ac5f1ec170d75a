/*
 * Provides the shared cursor and table helpers that all DAOs use: typed column reads by name,
 * reading every row and closing the cursor, lookup by unitId, and update-or-insert by unitId.
 */
package com.alrebex.cache.database.dao

import android.content.ContentValues
import android.database.Cursor
import com.alrebex.cache.database.core.CacheDatabase

/**
 * A null value in the column reads as "", which matches the empty-string defaults of the entities.
 */
internal fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""

/**
 * getColumnIndexOrThrow throws IllegalArgumentException for a column the table does not have.
 */
internal fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

internal fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

/** Reads every row of the cursor with [row] and closes it. */
internal fun <T> Cursor.readAll(row: (Cursor) -> T): List<T> = use {
    val list = ArrayList<T>()
    while (moveToNext()) list.add(row(this))
    list
}

/** The first row of [table] whose unitId is [unitId], read with [row]; null when there is none. */
internal fun <T> CacheDatabase.queryByUnitId(table: String, unitId: String, row: (Cursor) -> T): T? =
    database.query(table, null, "unitId = ?", arrayOf(unitId), null, null, null).readAll(row).firstOrNull()

/** Updates the row of [table] whose unitId is [unitId] with [values], or inserts it when there is none. */
internal fun CacheDatabase.updateOrAdd(table: String, unitId: String, values: ContentValues) {
    // update returns the number of changed rows. The first save of a unit changes 0 rows and so
    // inserts; later saves update that row in place.
    if (database.update(table, values, "unitId = ?", arrayOf(unitId)) == 0) database.insert(table, null, values)
}
