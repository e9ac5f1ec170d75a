/*
 * render builds the banner's view and reports the result through the listener.
 */
package com.alrebex.out.banner

interface RXBannerAd {
    fun render()
    fun setRXBannerListener(listener: RXBannerEventListener)
}
