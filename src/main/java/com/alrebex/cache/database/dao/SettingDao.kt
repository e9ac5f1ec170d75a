/*
 * Stores one Setting row per unit id and reports whether the stored settings are still fresh. The
 * freshness check uses the cache_time that SettingParser writes to shared preferences, not the
 * rows themselves.
 */
package com.alrebex.cache.database.dao

import android.content.ContentValues
import com.alrebex.RContext
import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.Setting
import com.alrebex.rcommonlib.utils.SharedPreferencesUtil

class SettingDao(private val db: CacheDatabase) {

    companion object {
        /** Settings saved longer ago than this (ms) are requested again at init. */
        const val SETTING_CACHE_VALID_TIME = 24 * 60 * 60 * 1000L
    }

    /** Whether settings were saved (at the cache_time that SettingParser records) within the validity. */
    fun isCacheValid(): Boolean {
        // A missing cache_time reads as 0, so the age equals the current epoch time and the cache
        // counts as stale.
        val cacheTime = SharedPreferencesUtil.getLong(RContext.instance.context, "rx_setting", "cache_time", 0L)
        // Settings saved at T are valid at T + 23 h and stale at T + 25 h; a clock set back before
        // T gives a negative age, which also counts as valid.
        return System.currentTimeMillis() - cacheTime < SETTING_CACHE_VALID_TIME
    }

    fun getSettingAll(): List<Setting> = query(null, null)

    fun getSettingByUnitId(unitId: String): Setting? = query("unitId = ?", arrayOf(unitId)).firstOrNull()

    fun updateOrAddSetting(setting: Setting) {
        val values = ContentValues().apply {
            put("unitId", setting.unitId)
            put("closeButtonDelayTime", setting.closeButtonDelayTime)
            put("closeButtonPos", setting.closeButtonPos)
            put("adCacheTime", setting.adCacheTime)
            // The list is stored joined with commas, so ["0", "20"] is stored as "0,20" and split
            // back into the list on read.
            put("fwScreenVerticalMarginOffset", setting.fwScreenVerticalMarginOffset.joinToString(","))
            put("dragEnable", setting.dragEnable)
            put("halfHidden", setting.halfHidden)
            put("reShowTime", setting.reShowTime)
        }
        db.updateOrAdd("Setting", setting.unitId, values)
    }

    private fun query(selection: String?, args: Array<String>?) =
        db.database.query("Setting", null, selection, args, null, null, null).readAll {
            Setting().apply {
                unitId = it.string("unitId")
                closeButtonDelayTime = it.int("closeButtonDelayTime")
                closeButtonPos = it.int("closeButtonPos")
                adCacheTime = it.long("adCacheTime")
                // An empty stored value splits into [""], not into an empty list.
                fwScreenVerticalMarginOffset = it.string("fwScreenVerticalMarginOffset").split(",")
                dragEnable = it.int("dragEnable")
                halfHidden = it.int("halfHidden")
                reShowTime = it.int("reShowTime")
            }
        }
}
