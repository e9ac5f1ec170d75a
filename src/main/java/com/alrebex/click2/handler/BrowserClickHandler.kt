/*
 * Handles clicks that open the ad's link in a browser: the click stage sends no request and
 * succeeds at once, and the jump stage opens the stored target url.
 */
package com.alrebex.click2.handler

import com.alrebex.click2.bean.ClickableInfo
import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener
import com.alrebex.tools.AppStoreUtils

class BrowserClickHandler(
    private val unitId:String,
    private val clickListener: OnClickJumpListener?,
    private val jsListener: OnJSInterfaceListener?
) : BaseClickHandler(unitId,clickListener,jsListener) {

    // 浏览器跳转无需请求
    override fun performJump(
        clickInfo: ClickableInfo,
        clickResult: ClickableInfo.ClickResult, needToJump: Boolean, doComplete: (Boolean) -> Unit
    ) {
        // Completing synchronously means BaseClickHandler starts the jump within the same doClick
        // call.
        doComplete(true)
    }

    /**
     * 跳转浏览器不做任何转换
     */
    override fun performJumpToTarget(
        clickInfo: ClickableInfo,
        clickResult: ClickableInfo.ClickResult,
        doComplete: (Boolean) -> Unit
    ) {
        AppStoreUtils.openBrowserUrl(clickInfo.applicationContext, clickResult.targetUrl,
            BrowserOpenCallback()
        )
        // Success is reported right after the open call, without waiting for BrowserOpenCallback,
        // whose methods all do nothing.
        doComplete(true)
    }

    private class BrowserOpenCallback : AppStoreUtils.BrowserOpenListener {
        override fun onStart() { }

        override fun onSucceed() {  }

        override fun onFailed(error: String) {  }
    }
}
