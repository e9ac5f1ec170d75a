/*
 * Maps an open type code to a ClickHandler, passing every handler the same unit id and listeners.
 */
package com.alrebex.click2.handler

import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener

class ClickHandlerFactory(private val unitId: String,
                          private val clickListener: OnClickJumpListener?,
                          private val jsListener: OnJSInterfaceListener?) {

    fun createHandler(openType: Int): ClickHandler {
        // Code 0 gives the proxy, 8 the interactive handler, 2 Google Play and 3 download; 4 and
        // every unknown code give the browser handler. Example: openType 5 falls to else and opens
        // in a browser.
        return when (openType) {
            0 -> {
                // 默认使用代理用于处理各种情况
                createDefaultHandler()
            }
            8 -> {
                InteractiveClickHandler(unitId,clickListener,jsListener)
            }
            2 -> {
                GooglePlayClickHandler(unitId,clickListener,jsListener)
            }
            3 -> {
                DownloadClickHandler(unitId,clickListener,jsListener)
            }
            4 -> {
                BrowserClickHandler(unitId,clickListener,jsListener)
            }
            else -> {
                BrowserClickHandler(unitId,clickListener,jsListener)
            }
        }
    }

    /**
     * Also used as the fallback when a handler's jump throws ClickHandlerException.
     */
    fun createDefaultHandler(): ClickHandler {
        return ClickHandlerProxy(unitId,clickListener,jsListener)
    }
}
