/*
 * Delivers one event and reports the outcome through a callback instead of a return value.
 */
package com.alrebex.track.sender

import com.alrebex.track.event.Event

interface EventSender {
    /** Sends [event]; [callback] gets whether the server took it. */
    fun send(event: Event, callback: (Boolean) -> Unit)
}
