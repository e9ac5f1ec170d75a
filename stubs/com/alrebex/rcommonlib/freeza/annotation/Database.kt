// Stands in for the maker's rcommonlib library Freeza (a small ORM): names a database, its version and entity classes.
package com.alrebex.rcommonlib.freeza.annotation

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Database(val entities: Array<KClass<*>>, val name: String, val version: Int)
