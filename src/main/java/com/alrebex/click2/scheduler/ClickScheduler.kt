/*
 * Routes an ad click to a handler chosen by the ad's click jump type, either with a jump or
 * without one, and falls back to a default handler when the chosen one throws. Both public entry
 * points share dispatchClick. It first notifies onStart, then builds a ClickHandlerFactory from
 * this unitId and the two optional listeners, and finally calls doClick on the created handler.
 */
package com.alrebex.click2.scheduler

import com.alrebex.click2.ClickHandlerException
import com.alrebex.click2.ClickProcessException
import com.alrebex.click2.bean.ClickableInfo
import com.alrebex.click2.handler.ClickHandlerFactory
import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener
import com.alrebex.rcommonlib.utils.RXLogUtil

/**
 * 点击事件调度器，统一处理点击事件的逻辑；
 * 负责准备相关的数据，点击监听器的回调，[ClickHandler]的创建以及跳转逻辑等；
 */
class ClickScheduler(private val unitId: String) {
    /**
     * 点击事件，并根据广告跳转类型启动相应的跳转动作；
     *
     * @param clickInfo 跳转的数据信息，主要包括视图相关的数据，广告数据等；
     * @param onClickJumpListener 点击跳转监听器；
     */
    fun clickAndJump(clickInfo: ClickableInfo,
                     onClickJumpListener: OnClickJumpListener?, onJSInterfaceListener: OnJSInterfaceListener?) {
        dispatchClick(true, clickInfo, onClickJumpListener, onJSInterfaceListener)
    }

    fun clickWithoutJump(clickInfo: ClickableInfo,
                         onClickJumpListener: OnClickJumpListener?, onJSInterfaceListener: OnJSInterfaceListener?) {
        dispatchClick(false, clickInfo, onClickJumpListener, onJSInterfaceListener)
    }

    private fun dispatchClick(needToJump: Boolean = true, clickInfo: ClickableInfo,
                              onClickJumpListener: OnClickJumpListener?, onJSInterfaceListener: OnJSInterfaceListener?) {
        onClickJumpListener?.onStart(clickInfo)
        val handlerFactory = ClickHandlerFactory(unitId, onClickJumpListener,onJSInterfaceListener)
        // clickInfo.adInfo must be non-null; otherwise the !! throws NullPointerException after
        // onStart has already run.
        val handler = handlerFactory.createHandler(clickInfo.adInfo!!.clickJumpType)
        try {
            handler.doClick(clickInfo, needToJump)
        }catch (e:  ClickHandlerException) {
            RXLogUtil.e("RXClick scheduler handler error $e, use default handler to process jump.")
            // On a ClickHandlerException, the default handler retries only the jump, not the
            // click.
            handlerFactory.createDefaultHandler().jumpToTarget(clickInfo)
        }catch (e: ClickProcessException) {
            RXLogUtil.e("RXClick scheduler handler error $e, use default handler to process click.")
            // On a ClickProcessException, the default handler repeats the click with needToJump
            // false, so no jump follows even when clickAndJump was called. Exceptions thrown by
            // the default handler are not caught here.
            handlerFactory.createDefaultHandler().doClick(clickInfo, false)
        }
    }
}
