/*
 * Two-stage click contract; doClick jumps by default unless told not to.
 */
package com.alrebex.click2.handler

import com.alrebex.click2.bean.ClickableInfo

interface ClickHandler {
    fun doClick(clickInfo: ClickableInfo, needToJump: Boolean = true)
    fun jumpToTarget(clickInfo: ClickableInfo)
}
