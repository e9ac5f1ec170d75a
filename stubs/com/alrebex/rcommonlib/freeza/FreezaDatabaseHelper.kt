// Stand-in for the maker's rcommonlib Freeza: the base of a project's database class, holding the open
// SQLiteDatabase (set by Freeza.DatabaseBuilder) that the project's DAOs use.
package com.alrebex.rcommonlib.freeza

import android.database.sqlite.SQLiteDatabase

open class FreezaDatabaseHelper {
    lateinit var database: SQLiteDatabase
        internal set
}
