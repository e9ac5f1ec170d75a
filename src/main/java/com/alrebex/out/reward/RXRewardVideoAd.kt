/*
 * A reward video ad handle: readiness, show, release, alert dialog text and listener.
 */
package com.alrebex.out.reward

interface RXRewardVideoAd {
    fun isReady(): Boolean
    fun show()
    fun release()
    fun setAlertDialogText(text: String)
    fun setRewardVideoEventListener(listener: RXRewardVideoEventListener)
}
