/*
 * A splash ad: the app checks isReady, sets a listener and takes its View to place.
 */
package com.alrebex.out.splash

import android.app.Activity
import android.view.View

interface RXSplashAd {
    val isReady: Boolean
    fun setEventListener(listener: RXSplashEventListener)
    fun getSplashView(activity: Activity): View?
}
