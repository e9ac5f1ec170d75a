// Stand-in for the maker's rcommonlib Freeza: names a database, its version and its entity classes.
package com.alrebex.rcommonlib.freeza.annotation

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Database(val entities: Array<KClass<*>>, val name: String, val version: Int)
