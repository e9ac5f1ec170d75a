/*
 * Tracks the load state of each unit id in one map shared by every controller, so any loader or ad
 * of a unit sees and changes the same state.
 */
package com.alrebex.core

import java.util.concurrent.ConcurrentHashMap

/**
 * The load state of each unit id: 0 never loaded, 3 loading, 1 loaded, 2 failed. It is kept by
 * unit id, so every loader and ad of a unit sees the same state.
 */
internal abstract class AdStatusController(private val unitId: String) {

    protected val loadState: Int
        get() = loadStates[unitId] ?: 0

    /**
     * Every controller of the same unit id sees the new state at once.
     */
    fun changeLoadState(state: Int) {
        loadStates[unitId] = state
    }

    companion object {
        /**
         * A ConcurrentHashMap, so states can be read and written from several threads; units that
         * were never set read as 0.
         */
        private val loadStates = ConcurrentHashMap<String, Int>()
    }
}
