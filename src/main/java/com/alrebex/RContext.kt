/*
 * Holds the one process-wide holder of the app context, which is filled once and read by the whole
 * SDK.
 */
package com.alrebex

import android.content.Context

/**
 * Holds the app's context for the whole SDK. RContextProvider hands it over when the app starts.
 */
class RContext private constructor() {

    /**
     * Reading it before RContextProvider.onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    companion object {
        @JvmField
        val instance = RContext()

        @JvmStatic
        fun getInstance(): RContext = instance
    }
}
