/*
 * Builds flat maps of device, app and SDK details, which three public builders extend with ad,
 * analytics or unit fields. Each builder starts from a fresh map from structureCommonParams, so no
 * state is shared between calls. Keys put after the common ones overwrite any common key of the
 * same name.
 */
package com.alrebex.tools

import android.os.Build
import com.alrebex.Const
import com.alrebex.RContext
import com.alrebex.RXSDK
import com.alrebex.rcommonlib.tools.NetworkTools
import com.alrebex.rcommonlib.utils.AppUtil
import com.alrebex.rcommonlib.utils.DeviceUtil

object ParamsTool {

    fun structureAdRequestParam(
        type: Int,
        unitId: String,
        bidFloor: Double,
        requestTimes: Int
    ): Map<String, Any> {
        val params = structureCommonParams()
        params["ad_type"] = type
        params["unit_id"] = unitId
        // Replaces the 0 that structureCommonParams puts under bid_floor, so a caller passing 0.5
        // sends 0.5.
        params["bid_floor"] = bidFloor
        params["req_times"] = requestTimes
        return params
    }

    fun structureAnalyticsParams(message: String): Map<String, Any> {
        val params = structureCommonParams()
        params["message"] = message
        // The unit_id key is always present for analytics, but its value is an empty string.
        params["unit_id"] = ""
        return params
    }

    fun structureUnitParams(unitId: String): Map<String, Any> {
        val params = structureCommonParams()
        params["unit_id"] = unitId
        return params
    }

    /**
     * Returns a new HashMap on each call, so callers may add or overwrite keys freely. Each
     * context-based lookup uses whatever context RContext holds at the moment of the call.
     */
    fun structureCommonParams(): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        //基础数据
        params["system"] = 1
        params["os_v"] = DeviceUtil.getBuildVersion()
        params["app_pname"] = AppUtil.getPackageName(RContext.getInstance().context)
        params["app_vn"] = DeviceUtil.getVersionName(RContext.getInstance().context)
        params["app_vc"] = DeviceUtil.getVersionCode(RContext.getInstance().context)
        params["direction"] = DeviceUtil.getScreenOrientation(RContext.getInstance().context)
        params["brand"] = DeviceUtil.getPhoneBrand()
        params["model"] = DeviceUtil.getPhoneModel()
        params["adid"] = DeviceUtil.getGaid(RContext.getInstance().context)
        params["mnc"] = DeviceUtil.getMnc(RContext.getInstance().context)
        params["mcc"] = DeviceUtil.getMcc(RContext.getInstance().context)
        params["network"] = NetworkTools.getNetType(RContext.getInstance().context)
        params["language"] = DeviceUtil.getLanguage()
        params["timezone"] = DeviceUtil.getTimezone()
        params["ua"] = Const.WebKitConfig.userAgent
        params["sdkversion"] = 2107
        params["screen_size"] = DeviceUtil.getScreenSize(RContext.getInstance().context)
        params["ma"] = DeviceUtil.getDeviceId(RContext.getInstance().context)
        params["mb"] = DeviceUtil.getMacAddress(RContext.getInstance().context)
        params["mc"] = DeviceUtil.getAndroidId(RContext.getInstance().context)
        params["app_bundle_name"] = AppUtil.getAppName(RContext.getInstance().context)
        params["device_vendor"] = Build.MANUFACTURER
        // ifa is always sent empty. The value from getGaid goes under adid instead.
        params["ifa"] = ""
        params["bid_floor"] = 0
        //appID
        params["appid"] = RXSDK.getAppID() ?: ""
        return params
    }

}
