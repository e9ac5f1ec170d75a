/*
 * Entry point that hands an ad click to a ClickScheduler built for one unit id, either clicking
 * and then jumping, or clicking only. Both methods refuse input whose adInfo is null; they log an
 * error and return without calling either listener.
 */
package com.alrebex.click2

import com.alrebex.click2.bean.ClickableInfo
import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener
import com.alrebex.click2.scheduler.ClickScheduler
import com.alrebex.rcommonlib.utils.RXLogUtil

class RXClick(private val unitId: String) {
    /**
     * One scheduler per RXClick, created with the same unitId and reused by both methods.
     */
    private val clickScheduler = ClickScheduler(unitId)

    fun performClick(
        clickInfo: ClickableInfo,
        clickListener: OnClickJumpListener?,
        jsInterfaceListener: OnJSInterfaceListener? = null
    ) {
        if (clickInfo.adInfo == null) {
            RXLogUtil.e("RXClick ad info is null.This will invalidate click handling")
            return
        }
        clickScheduler.clickAndJump(clickInfo, clickListener, jsInterfaceListener)
    }

    /**
     * 只执行点击不执行跳转
     */
    fun performOnlyClick(
        clickInfo: ClickableInfo,
        clickListener: OnClickJumpListener?,
        jsInterfaceListener: OnJSInterfaceListener? = null
    ) {
        if (clickInfo.adInfo == null) {
            RXLogUtil.e("RXClick ad info is null.This will invalidate click handling")
            return
        }
        clickScheduler.clickWithoutJump(clickInfo, clickListener, jsInterfaceListener)
    }
}
