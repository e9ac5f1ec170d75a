/*
 * Records calls made on dynamic-proxy listeners so that a test can wait for a callback and read
 * its arguments.
 */
package com.alrebex.testing

import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** Listener proxies that record their calls in order, with their arguments. */
class Recorder {
    val calls = CopyOnWriteArrayList<Pair<String, List<Any?>>>()

    /**
     * Every method returns null, so the proxy suits only listeners whose methods return nothing. A
     * call without arguments is recorded with an empty list.
     */
    inline fun <reified T> listener(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a ->
        calls += m.name to (a?.toList() ?: emptyList()); null
    } as T

    fun names() = calls.map { it.first }

    /** Runs the main looper until [name] was called [times] times; gives the arguments of its last call. */
    fun await(name: String, times: Int = 1): List<Any?> {
        awaitMain { names().count { it == name } >= times }
        // Takes the last match, so a repeated callback yields its latest arguments.
        return calls.last { it.first == name }.second
    }
}
