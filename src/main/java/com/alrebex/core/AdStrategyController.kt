/*
 * Gives an ad controller for a unit its stored setting, its template and its historic request
 * count. It also refreshes the unit's template from the server once the stored one is over three
 * hours old. Subclasses report their ad type through getAdType, which selects the default setting
 * used when the unit has none of its own. loadTemplate checks the template time and, when it is
 * too old, starts requestTemplate. The asynchronous callback of that request parses the reply and
 * stores the result through TemplateRepository. The template and historicTimes properties query
 * their repositories on every read.
 */
package com.alrebex.core

import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.RequestTimesRepository
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.http.HttpClient
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.ParamsTool

import org.json.JSONObject

internal abstract class AdStrategyController(private val unitId: String) : AdStatusController(unitId) {

    abstract fun getAdType(): Int

    /**
     * Resolved on first access through UnitSettingProvider and then cached, so the repository is
     * not queried again by this instance. That first access throws for an unknown ad type.
     */
    protected val unitSetting by lazy(UnitSettingProvider())

    /**
     * 请求模版数据；
     */
    private fun requestTemplate() {
        val url = "https://stsetting.adserver.example/ad/v1"
        val params = ParamsTool.structureUnitParams(unitId)
        HttpClient.request(url, params, object : RCustomResponseListener<String>() {
            override fun onRequestSucceed(what: Int, response: Response<String>?) {
                response?.run {
                    try {
                        val jsonObject = JSONObject(get())
                        // A missing status reads as 2, so only an explicit status of 1 leads to
                        // parsing. Every other reply is dropped.
                        val status = jsonObject.optInt("status", 2)
                        if (status == 1) {
                            val data = jsonObject.optJSONObject("data")
                            // A null result from the parser leaves the stored template unchanged.
                            // Parse errors are swallowed by the catch below.
                            val template = TemplateParser().parse(unitId, data)
                            template?.let { TemplateRepository.onChange(it) }
                        }
                    } catch (e: Exception) {
                        // ignore
                    }
                }
            }

            // Failures and error codes leave the old template in place, so the next loadTemplate
            // call will request again.
            override fun onRequestFailed(what: Int, response: Response<String>?) {
                // ignore
            }

            override fun onCodeError(what: Int, response: Response<String>?) {
                // ignore
            }
        })
    }

    /**
     * 请求广告的次数；
     *
     * @return 返回请求广告的次数；
     */
    protected val historicTimes: Int
        get() = RequestTimesRepository.getHistoryTimes(unitId)

    /**
     * 获取本地存储的模版数据；
     *
     * @return 返回对应的模版数据，可能为null;
     */
    protected val template: Template?
        get() = TemplateRepository.getTemplateByUnitId(unitId)

    /**
     * 加载模版数据
     */
    protected fun loadTemplate() {
        // Exceptions from the repository or from setting up the request are only logged.
        try {
            val now = System.currentTimeMillis()
            // With no stored template the time is 0, so it counts as older than 3 hours and is requested.
            val localTime = template?.templateTime ?: 0L
            // Example: a template stored 4 hours ago gives a gap of 14,400,000 ms, which is above
            // the 10,800,000 ms limit, so a request is sent. At 2 hours, nothing is sent.
            if(now - localTime > 3 * 60 * 60 * 1000) requestTemplate()
        } catch (e: Exception) {
            RXLogUtil.e("An error occurred while requesting the template, error: ${e.message}")
        }
    }

    /**
     * Acts as the lazy initializer for unitSetting.
     */
    private inner class UnitSettingProvider : () -> Setting? {

        override fun invoke(): Setting? {
            return SettingRepository.getSettingByUnitId(unitId)
                // fall back to the default setting of the ad type
                ?: when (getAdType()) {
                    2 -> SettingRepository.getSettingByDefaultBanner()
                    3 -> SettingRepository.getSettingByDefaultSplash()
                    42 -> SettingRepository.getSettingByDefaultNative()
                    287 -> SettingRepository.getSettingByDefaultInterstitial()
                    94 -> SettingRepository.getSettingByDefaultRewardVideo()
                    4 -> SettingRepository.getSettingByDefaultNativeIcon()
                    5 -> SettingRepository.getSettingByDefaultFlowIcon()
                    else -> throw IllegalArgumentException("Undefined ad type when get unit setting.The unitId is $unitId and adType is ${getAdType()}")
                }
        }
    }
}
