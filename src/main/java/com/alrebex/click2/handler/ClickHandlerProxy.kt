/*
 * Stands in as the default handler and forwards both calls unchanged to a browser handler made
 * through the factory.
 */
package com.alrebex.click2.handler

import com.alrebex.click2.bean.ClickableInfo
import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener

/**
 * 代理处理各种不同的点击情况
 */
class ClickHandlerProxy(unitId:String,
                        // 点击过程中的监听器
                        clickJumpListener: OnClickJumpListener?,
                        // 发送JS指令的监听器
                        jsInterfaceListener: OnJSInterfaceListener?) : ClickHandler {

    /**
     * Code 4 is the browser case; asking for 0 here would make each proxy build another proxy
     * without end.
     */
    private val handler = ClickHandlerFactory(unitId,clickJumpListener,jsInterfaceListener).createHandler(4)

    override fun doClick(clickInfo: ClickableInfo, needToJump: Boolean){
        // clickhandlerproxy 用于处理各种点击情况，这里默认使用浏览器处理点击
        handler.doClick(clickInfo, needToJump)
    }

    override fun jumpToTarget(clickInfo: ClickableInfo) {
        handler.jumpToTarget(clickInfo)
    }
}
