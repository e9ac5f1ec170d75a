package com.alrebex.click2

/**
 * Thrown by a click handler when its jump to the target fails; ClickScheduler then lets the
 * default handler do the jump.
 */
class ClickHandlerException(message: String) : Exception(message)
