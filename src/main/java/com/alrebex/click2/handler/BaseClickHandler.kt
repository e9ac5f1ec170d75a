/*
 * Template that runs a click in two stages for its subclasses. performJump does the click work and
 * reports success through a callback; jumpToTarget then opens the target through
 * performJumpToTarget. Both stages share one lazily created ClickResult, seeded with the ad's
 * clickJumpUrl, and report each outcome to the optional click listener. The jump follows only when
 * the caller asked for it and shouldJump allows it.
 */
package com.alrebex.click2.handler

import com.alrebex.click2.ClickHandlerException
import com.alrebex.click2.bean.ClickableInfo
import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener

abstract class BaseClickHandler(private val unitId:String,
                                private val clickListener: OnClickJumpListener?,
                                private val jsListener: OnJSInterfaceListener?) : ClickHandler{

    /**
     * Created on first use by either doClick or jumpToTarget and kept for the handler's life, so a
     * second click on the same handler reuses the earlier result.
     */
    private var clickResult: ClickableInfo.ClickResult? = null

    override fun doClick(clickInfo: ClickableInfo,needToJump: Boolean) {
        // Throws NullPointerException if adInfo is null.
        if (clickResult == null) {
            clickResult = ClickableInfo.ClickResult(clickInfo.adInfo!!.clickJumpUrl)
        }
        clickListener?.onStart(clickInfo)
        // The jump stage runs inside the completion callback, so it follows even a failed click,
        // and it starts only once performJump calls doComplete.
        performJump(clickInfo, clickResult!!,needToJump) { isSuccess ->
            if (isSuccess) {
                clickListener?.onClickJumpSuccess(clickInfo, clickResult)
            }else {
                clickListener?.onClickJumpFailure(clickInfo, clickResult)
            }
            // 是否要求要执行跳转
            // As in ClickScheduler, a ClickHandlerException from the jump goes to the default
            // handler: the answer may come after doClick has returned.
            if (needToJump && shouldJump()) {
                try {
                    jumpToTarget(clickInfo)
                } catch (e: ClickHandlerException) {
                    ClickHandlerFactory(unitId, clickListener, jsListener).createDefaultHandler().jumpToTarget(clickInfo)
                }
            }
        }
    }

    /**
     * 是否应该执行跳转，由子类实现
     */
    open fun shouldJump():Boolean {return true}

    override fun jumpToTarget(clickInfo: ClickableInfo) {
        if (clickResult == null) {
            clickResult = ClickableInfo.ClickResult(clickInfo.adInfo!!.clickJumpUrl)
        }
        performJumpToTarget(clickInfo, clickResult!!) { isSuccess ->
            if (isSuccess) {
                clickListener?.onJump2TargetSuccess(clickInfo, clickResult)
            }else {
                clickListener?.onJump2TargetFailure(clickInfo, clickResult)
            }
        }
    }

    abstract fun performJump(clickInfo: ClickableInfo,
                             clickResult: ClickableInfo.ClickResult,
                             needToJump: Boolean,
                             doComplete:(Boolean)->Unit)

    abstract fun performJumpToTarget(clickInfo: ClickableInfo,
                                     clickResult: ClickableInfo.ClickResult,
                                     doComplete:(Boolean)->Unit)

}
