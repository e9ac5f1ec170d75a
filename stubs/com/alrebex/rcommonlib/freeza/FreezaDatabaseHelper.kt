// Stands in for the maker's rcommonlib library Freeza (a small ORM): the base of a project's database class;
// Freeza.DatabaseBuilder sets its open SQLiteDatabase, which the project's DAOs use.
package com.alrebex.rcommonlib.freeza

import android.database.sqlite.SQLiteDatabase

open class FreezaDatabaseHelper {
    lateinit var database: SQLiteDatabase
        internal set
}
