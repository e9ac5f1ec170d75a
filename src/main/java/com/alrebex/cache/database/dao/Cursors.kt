package com.alrebex.cache.database.dao

import android.database.Cursor

internal fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""

internal fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

internal fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

/** Reads every row of the cursor with [row] and closes it. */
internal fun <T> Cursor.readAll(row: (Cursor) -> T): List<T> = use {
    val list = ArrayList<T>()
    while (moveToNext()) list.add(row(this))
    list
}
