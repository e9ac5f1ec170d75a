package com.alrebex

import com.alrebex.track.RXEvent

/**
 * SDK init success: notifies the init listener and tracks the first init success.
 */
internal object InitSuccessNotifier : () -> Unit {
    override fun invoke() {
        // is_first true separates this path from the cached-settings success in RXSDK, which sends
        // false.
        RXSDK.initListener?.onSDKInitSuccess()
        RXEvent.instance.sendEvent("rx_init_success", linkedMapOf<String, Any>("is_first" to true))
    }
}
