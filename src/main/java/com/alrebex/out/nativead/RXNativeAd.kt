/*
 * A native ad the app renders, reporting back through its set listener.
 */
package com.alrebex.out.nativead

interface RXNativeAd {
    fun render()
    fun setRXNativeListener(listener: RXNativeEventListener)
}
