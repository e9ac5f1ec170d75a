// Stands in for the maker's rcommonlib library Freeza (a small ORM over Android SQLite): DatabaseBuilder reads a
// FreezaDatabaseHelper subclass's @Database, opens that SQLite database and makes one table per entity from the
// entity's fields (found by reflection); a version change drops the tables and makes them again.
package com.alrebex.rcommonlib.freeza

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alrebex.rcommonlib.freeza.annotation.Database
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

object Freeza {
    private fun types(vararg k: KClass<*>) = k.flatMap { listOf(it.javaPrimitiveType, it.javaObjectType) }
    private val ID = types(Int::class, Long::class)
    private val INTEGER = ID + types(Boolean::class)
    private val REAL = types(Float::class, Double::class)

    class DatabaseBuilder(private val context: Context) {
        fun <T : FreezaDatabaseHelper> build(cls: Class<T>): T {
            val db = cls.getAnnotation(Database::class.java)
                ?: throw IllegalArgumentException("${cls.name} has no @Database")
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

    /** Columns: the non-static, non-synthetic fields of the class and its superclasses; Kotlin's `$` fields skipped. */
    private fun createTable(entity: Class<*>): String {
        val columns = generateSequence(entity) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && '$' !in it.name }
            .distinctBy { it.name }
            .map {
                "\"${it.name}\" " + when {
                    it.name == "id" && it.type in ID -> "INTEGER PRIMARY KEY AUTOINCREMENT"
                    it.type in INTEGER -> "INTEGER"
                    it.type in REAL -> "REAL"
                    else -> "TEXT"
                }
            }
        return "CREATE TABLE IF NOT EXISTS \"${entity.simpleName}\" (${columns.joinToString()})"
    }
}
