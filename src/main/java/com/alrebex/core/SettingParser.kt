package com.alrebex.core

import com.alrebex.RContext
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.rcommonlib.utils.SharedPreferencesUtil
import com.alrebex.rcommonlib.utils.runTrue

import org.json.JSONObject

internal class SettingParser {

    companion object {

        /** default banner unit id */
        const val defBannerKey = "def_banner"

        /** default splash unit id */
        const val defSplashKey = "def_splash"

        /** default native unit id */
        const val defNativeKey = "def_native"

        /** default reward video unit id */
        const val defRewardVideoKey = "def_rv"

        /** default interstitial video unit id */
        const val defInterstitialKey = "def_iv"

        /** default native icon unit id */
        const val defIconKey = "def_ic"

        /** default flow icon unit id */
        const val defFlowIconKey = "def_fic"

        /** unit settings */
        const val unitKey = "unit"

        /** close button delay time */
        const val closeButtonDelayKey = "scbt"

        /** close button position */
        const val closeButtonPosKey = "scbp"

        /** ad cache time */
        const val adCacheTimeKey = "act"

        /** unit id key */
        const val uidKey = "uid"

        /** re-show time when the close button is clicked */
        const val reShowTimeKey = "rcb"

        /** flow window span with edge */
        const val flowWindowSpanKey = "ifwsp"

        /** flow window half-hidden */
        const val halfHiddenKey = "fwg"

        /** flow window drag enable */
        const val dragEnableKey = "fwd"

        /** flow window close button delay time */
        const val flowWindowCloseButtonDelayKey = "fwscb"
    }

    /**
     * start parsing settings.
     *
     * @param settings the settings to be parsed.
     */
    fun parseSettings(settings: JSONObject?) {
        // Unit entries are stored first, then each ad type's default. With null settings every
        // default is still written with fallback values, and the cache time is always saved.
        parseUnitSettings(settings?.optJSONObject(unitKey))
        parseDefaultSetting(2, settings?.optJSONObject(defBannerKey))
        parseDefaultSetting(3, settings?.optJSONObject(defSplashKey))
        parseDefaultSetting(42, settings?.optJSONObject(defNativeKey))
        parseDefaultSetting(287, settings?.optJSONObject(defInterstitialKey))
        parseDefaultSetting(94, settings?.optJSONObject(defRewardVideoKey))
        parseDefaultSetting(4, settings?.optJSONObject(defIconKey))
        parseDefaultSetting(5, settings?.optJSONObject(defFlowIconKey))
        saveCacheTime()
    }

    private fun parseUnitSettings(jsonObject : JSONObject?) {
        jsonObject?.run {
            keys().forEach {
                val unitSetting = optJSONObject(it)
                val setting = Setting()
                // The unit id comes from the uid field, not the object key; a missing uid gives
                // "0".
                setting.unitId = (unitSetting?.optInt(uidKey)).toString()
                // optInt returns 0 for a missing key, so the fallback of 3 applies only when the
                // entry is not an object. The same holds for 2 and 86400 below.
                setting.closeButtonDelayTime = unitSetting?.optInt(closeButtonDelayKey) ?: 3
                setting.closeButtonPos = unitSetting?.optInt(closeButtonPosKey) ?: 2
                // 24 * 60 * 60 = 86400.
                setting.adCacheTime = unitSetting?.optLong(adCacheTimeKey) ?: 24 * 60 * 60L
                unitSetting?.apply {
                    // Passing 5 lets a unit that has the fwg key pass the flow window guard,
                    // whatever its real ad type.
                    if (has(halfHiddenKey)) applyFlowWindowSettings(5,
                        this, setting)
                }
                SettingRepository.updateOrAddSetting(setting)
            }
        }
    }

    private fun parseDefaultSetting(adType: Int, jsonObject: JSONObject?) {
        val setting = Setting()
        when (adType) {
            2 -> setting.unitId = defBannerKey
            3 -> setting.unitId = defSplashKey
            42 -> setting.unitId = defNativeKey
            287 -> setting.unitId = defInterstitialKey
            94 -> setting.unitId = defRewardVideoKey
            4 -> setting.unitId = "def_native_icon"
            5 -> setting.unitId = "def_flowicon"
        }
        setting.closeButtonDelayTime = jsonObject?.optInt(closeButtonDelayKey) ?: 3
        setting.closeButtonPos = jsonObject?.optInt(closeButtonPosKey) ?: 2
        setting.adCacheTime = jsonObject?.optLong(adCacheTimeKey) ?: 24 * 60 * 60L
        applyFlowWindowSettings(adType, jsonObject, setting)
        SettingRepository.updateOrAddSetting(setting)
    }

    private fun applyFlowWindowSettings(adType: Int, jsonObject: JSONObject?, setting: Setting) {
        // only the flow icon ad type has flow window settings
        if(adType != 5) return
        setting.run {
            // Flow icon settings always replace the act value with 5 * 60 = 300.
            adCacheTime = 5 * 60L
            closeButtonDelayTime = jsonObject?.optInt(flowWindowCloseButtonDelayKey) ?: 3
            // The default "0,20" applies only when the key is missing. The value is stored as
            // split strings and only when it has exactly two parts; otherwise the previous value
            // is kept.
            jsonObject?.optString(flowWindowSpanKey, "0,20")?.let {
                val offsets = it.split(",")
                runTrue(offsets.size == 2) { fwScreenVerticalMarginOffset = offsets }
            }
            dragEnable = jsonObject?.optInt(dragEnableKey) ?: 0
            // A missing key gives 0 when jsonObject exists; -1 is used only when jsonObject is
            // null.
            halfHidden = jsonObject?.optInt(halfHiddenKey) ?: -1
            // Unlike the other fields, 10 is the fallback both for a missing key and for a null
            // object.
            reShowTime = jsonObject?.optInt(reShowTimeKey, 10) ?: 10
        }
    }

    private fun saveCacheTime() {
        // Records when settings were last parsed, in preference file rx_setting under cache_time.
        SharedPreferencesUtil.putLong(RContext.instance.context,
            "rx_setting", "cache_time", System.currentTimeMillis())
    }
}
