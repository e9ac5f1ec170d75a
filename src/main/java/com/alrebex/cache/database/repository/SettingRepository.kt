/*
 * Looks up settings by unit id; each ad type's default is found under a def_ key.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.Setting
import com.alrebex.core.SettingParser

/**
 * Settings by unit id; each ad type's default is stored under the unit id SettingParser gives it.
 */
object SettingRepository {

    private val dao get() = CacheDatabase.instance.settingDao()

    fun getSettingByUnitId(unitId: String): Setting? = dao.getSettingByUnitId(unitId)

    /**
     * These keys come from SettingParser, which stores the defaults under the same keys.
     */
    fun getSettingByDefaultBanner() = getSettingByUnitId(SettingParser.defBannerKey)

    fun getSettingByDefaultSplash() = getSettingByUnitId(SettingParser.defSplashKey)

    fun getSettingByDefaultNative() = getSettingByUnitId(SettingParser.defNativeKey)

    fun getSettingByDefaultInterstitial() = getSettingByUnitId(SettingParser.defInterstitialKey)

    fun getSettingByDefaultRewardVideo() = getSettingByUnitId(SettingParser.defRewardVideoKey)

    /**
     * These two keys are written out here, while the other default keys come from SettingParser.
     */
    fun getSettingByDefaultNativeIcon() = getSettingByUnitId("def_native_icon")

    fun getSettingByDefaultFlowIcon() = getSettingByUnitId("def_flowicon")

    fun updateOrAddSetting(setting: Setting) = dao.updateOrAddSetting(setting)
}
