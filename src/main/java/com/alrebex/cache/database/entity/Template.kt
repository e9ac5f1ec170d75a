/*
 * Holds the stored template of one unit.
 */
package com.alrebex.cache.database.entity

/**
 * The template of one ad unit, with the time (ms) it was received.
 */
class Template {
    var unitId: String = ""
    var templateId: Int = 0
    var templateTime: Long = 0
}
