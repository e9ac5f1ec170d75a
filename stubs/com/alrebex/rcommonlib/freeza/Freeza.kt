// Stand-in for the maker's rcommonlib Freeza, a small ORM over Android SQLite: builds a FreezaDatabaseHelper
// subclass from its @Database, one table per entity made from the entity's fields.
package com.alrebex.rcommonlib.freeza

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alrebex.rcommonlib.freeza.annotation.Database
import java.lang.reflect.Modifier

object Freeza {
    class DatabaseBuilder(private val context: Context) {
        /** Opens the named database at its version; a version change drops the tables and makes them again. */
        fun <T : FreezaDatabaseHelper> build(cls: Class<T>): T {
            val db = cls.getAnnotation(Database::class.java)!!
            val entities = db.entities.map { it.java }
            val helper = object : SQLiteOpenHelper(context, db.name, null, db.version) {
                override fun onCreate(d: SQLiteDatabase) = entities.forEach { d.execSQL(createTable(it)) }

                override fun onUpgrade(d: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    entities.forEach { d.execSQL("DROP TABLE IF EXISTS \"${it.simpleName}\"") }
                    onCreate(d)
                }

                override fun onDowngrade(d: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
                    onUpgrade(d, oldVersion, newVersion)
            }
            return cls.getDeclaredConstructor().newInstance().apply { database = helper.writableDatabase }
        }
    }

    /** One column per non-static field of the class and its superclasses; an Int or Long `id` is the key. */
    private fun createTable(entity: Class<*>): String {
        val columns = generateSequence(entity) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) }
            .map {
                "\"${it.name}\" " + when (it.type) {
                    Int::class.java, Long::class.java ->
                        if (it.name == "id") "INTEGER PRIMARY KEY AUTOINCREMENT" else "INTEGER"
                    Boolean::class.java -> "INTEGER"
                    Double::class.java -> "REAL"
                    else -> "TEXT"
                }
            }
        return "CREATE TABLE IF NOT EXISTS \"${entity.simpleName}\" (${columns.joinToString()})"
    }
}
