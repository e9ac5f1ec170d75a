/*
 * Defines the callbacks for the steps of one click: it starts, then the request to the click url
 * succeeds or fails, then the jump to the target succeeds or fails.
 */
package com.alrebex.click2.listener

import com.alrebex.click2.bean.ClickableInfo

/**
 * Steps of one click: its start, the click outcome (request to the click url) and the outcome of
 * the jump to the target (store, browser, installer, interactive page).
 */
interface OnClickJumpListener {
    fun onStart(clickInfo: ClickableInfo)

    /**
     * clickResult is nullable, so implementations must accept a step that has no result.
     */
    fun onClickJumpSuccess(clickInfo: ClickableInfo, clickResult: ClickableInfo.ClickResult?)

    fun onClickJumpFailure(clickInfo: ClickableInfo, clickResult: ClickableInfo.ClickResult?)

    fun onJump2TargetSuccess(clickInfo: ClickableInfo, clickResult: ClickableInfo.ClickResult?)

    fun onJump2TargetFailure(clickInfo: ClickableInfo, clickResult: ClickableInfo.ClickResult?)
}
