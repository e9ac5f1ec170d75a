// Stand-in for the maker's rcommonlib: its helpers that run a block when a condition is true or false.
package com.alrebex.rcommonlib.utils

inline fun runTrue(condition: Boolean, block: () -> Unit) {
    if (condition) block()
}

inline fun runFalse(condition: Boolean, block: () -> Unit) {
    if (!condition) block()
}
