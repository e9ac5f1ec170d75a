package com.alrebex.click2

/**
 * Thrown by a click handler when the click itself can't be processed; ClickScheduler then lets
 * the default handler redo the click without a jump.
 */
class ClickProcessException(message: String) : Exception(message)
