/*
 * Hands a listener to InteractiveAdActivity through a concurrent map keyed by unit id.
 */
package com.alrebex.core.interactivead

import android.content.Context
import android.content.Intent
import com.alrebex.core.interactivead.listener.InteractiveAdListener
import java.util.concurrent.ConcurrentHashMap

/**
 * Opens the interactive H5 ad of a unit in InteractiveAdActivity. The listener can't travel in the
 * intent, so it waits here under the unit id until the activity takes it.
 */
object InteractiveAdLauncher {
    internal const val EXTRA_UNIT_ID = "unit_id"
    internal const val EXTRA_URL = "url"

    private val listeners = ConcurrentHashMap<String, InteractiveAdListener>()

    fun launch(context: Context, unitId: String, url: String, listener: InteractiveAdListener) {
        // Stored before startActivity so that onCreate finds it. A second launch for the same unit
        // replaces the first listener.
        listeners[unitId] = listener
        val intent = Intent(context, InteractiveAdActivity::class.java)
            .putExtra(EXTRA_UNIT_ID, unitId)
            .putExtra(EXTRA_URL, url)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NEW_TASK lets a context that isn't an activity start the activity.
        context.startActivity(intent)
    }

    internal fun listenerOf(unitId: String): InteractiveAdListener? = listeners[unitId]

    internal fun release(unitId: String, listener: InteractiveAdListener) {
        // The two-argument remove drops the entry only if it still maps to this listener.
        listeners.remove(unitId, listener)
    }
}
