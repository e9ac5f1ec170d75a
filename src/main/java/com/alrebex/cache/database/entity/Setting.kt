/*
 * Holds per-unit display and cache settings, with defaults that apply until a parsed Setting
 * overwrites them.
 */
package com.alrebex.cache.database.entity

/**
 * The settings of one ad unit, or of an ad type's default under its def_ key (see SettingParser).
 * Times are seconds.
 */
class Setting {
    var unitId: String = ""
    var closeButtonDelayTime: Int = 3
    var closeButtonPos: Int = 2
    /**
     * 24 × 60 × 60 = 86,400 seconds, that is one day.
     */
    var adCacheTime: Long = 24 * 60 * 60L

    /** Flow window only: its two vertical margin offsets. */
    var fwScreenVerticalMarginOffset: List<String> = listOf("0", "20")
    var dragEnable: Int = 0
    var halfHidden: Int = -1
    var reShowTime: Int = 10
}
