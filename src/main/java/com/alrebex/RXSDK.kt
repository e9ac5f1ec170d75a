/*
 * Holds the SDK-wide state and runs initialization. init hands the work to a background thread,
 * where the synchronized handleInit records the listener and app id and rejects repeat calls. It
 * then derives the new-user flag and a persisted uid, sets up networking and tracking, and finally
 * requests settings. The numeric initState is shared with other code: 1 means ready, 3 means in
 * progress and 2 is set on failure. Settings come from the local cache when it is valid, otherwise
 * from an HTTP request handled by RXSDKSettingsCallback.
 */
package com.alrebex

import android.app.Application
import android.text.TextUtils
import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.core.RXSdkAdImpl
import com.alrebex.http.HttpClient
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.ext.getMd5
import com.alrebex.rcommonlib.tools.NetworkTools
import com.alrebex.rcommonlib.tools.ThreadPoolManage
import com.alrebex.rcommonlib.utils.DeviceUtil
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.rcommonlib.utils.SharedPreferencesUtil
import com.alrebex.rcommonlib.utils.runFalse
import com.alrebex.tools.ParamsTool
import com.alrebex.tools.eventagent.REvent
import com.alrebex.tools.trace.TraceTool
import com.alrebex.track.RXEvent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * RX sdk class is sdk's object class, which includes interface of init sdk, get appId, get global uid.
 */
object RXSDK {

    private var appId: String? = null
    internal var initListener: RXSDKInitListener? = null
    /**
     * Set to true together with initState 1 when the cache is used; failIfNotReady reads it to
     * decide whether to report failure.
     */
    internal val initialized = AtomicBoolean(false)

    /**
     * Volatile because isInitialized may be read from any thread while handleInit writes it on a
     * worker thread; values used here are 0 initial, 1 ready, 2 failed and 3 in progress.
     */
    @Volatile
    internal var initState = 0
    /**
     * Empty until initRxUid loads or creates it, so getRXUid returns an empty string before init
     * has run.
     */
    private var rxUid = ""
    private var isNewUser = false

    /**
     * Get AppId.
     */
    fun getAppID(): String? {
        return appId
    }

    fun getRXUid(): String {
        return rxUid
    }

    /**
     * Create RXSdkAd class,which is ad's interface class.
     */
    fun createRXSdkAd(): RXSdkAd {
        return RXSdkAdImpl()
    }

    /**
     * Init sdk
     */
    fun init(appId: String, initListener: RXSDKInitListener?) {
        // Returns at once; listener calls made by handleInit happen on that background thread, not
        // on the caller's thread.
        ThreadPoolManage.runOnSubThread {
            handleInit(initListener, appId)
        }
    }

    /**
     * Obtain whether initialization is complete
     */
    fun isInitialized() = initState == 1

    fun setThrowableLogMode(throwableMode: Boolean) {
        Const.LOG_CONFIG.onlineThrowable = throwableMode
    }

    /**
     * Synchronized so concurrent init calls run one at a time; a later call then sees state 3 and
     * gets INITIALIZING, or state 1 and gets an immediate success.
     */
    @Synchronized
    private fun handleInit(initListener: RXSDKInitListener?, appId: String) {
        // A null listener keeps the listener from an earlier call, so results still go to it.
        initListener?.let {
            this@RXSDK.initListener = it
            RXLogUtil.d("setting RXSDKInitListener success, initListener != null")
        }
        if (isInitialized()) {
            this@RXSDK.initListener?.onSDKInitSuccess()
            return
        }
        if (TextUtils.isEmpty(appId)) {
            this@RXSDK.initListener?.onSDKInitFailure(RXError.EMPTY_APP_ID)
            return
        }
        // Stored before the in-progress check, so a repeated call during init still replaces the
        // value getAppID returns.
        this@RXSDK.appId = appId
        RXLogUtil.d("setting appid success, appid:${this@RXSDK.appId}")
        if (initState == 3) {
            this@RXSDK.initListener?.onSDKInitFailure(RXError.INITIALIZING)
            return
        }
        // Order matters: isNewUser and rxUid must be set before initTracking copies them into the
        // common event parameters, and initRxUid reads appId.
        checkNewUser()
        initRxUid()
        initTracking()
        initState = 3
        requestSettings()
    }

    interface RXSDKInitListener {
        fun onSDKInitSuccess()

        fun onSDKInitFailure(error: RXError)
    }

    /**
     * Gated by runFalse on the initialized flag; reports BAD_INIT_RESPONSE, sets state 2 and
     * tracks a failure event with is_first false.
     */
    internal fun failIfNotReady() {
        runFalse(initialized.get()) {
            initState = 2
            initListener?.onSDKInitFailure(RXError.BAD_INIT_RESPONSE)
            RXEvent.instance.sendEvent("rx_init_failure", linkedMapOf<String, Any>("is_first" to false))
        }
    }

    private fun hasValidCache(): Boolean {
        val settingDao = CacheDatabase.instance.settingDao()
        return settingDao.isCacheValid() && settingDao.getSettingAll().isNotEmpty()
    }

    /**
     * The default 0 means first run; the flag is then written as 1, so later launches report an
     * existing user.
     */
    private fun checkNewUser() {
        RContext.instance.let { ctx ->
            isNewUser = SharedPreferencesUtil.getInt(ctx.context, "sp_sdk", "sp_sdk_is_new_user", 0) == 0
            if (isNewUser) {
                SharedPreferencesUtil.putInt(ctx.context, "sp_sdk", "sp_sdk_is_new_user", 1)
            }
        }
    }

    private fun initRxUid() {
        if (rxUid.isEmpty()) {
            RContext.instance.let { ctx ->
                rxUid = SharedPreferencesUtil.getString(ctx.context, "rx_user", "rx_uid", "")
                if (rxUid.isEmpty()) {
                    // A new uid is the MD5 of the current millis, process id, Android id and app
                    // id concatenated, then persisted so it survives restarts.
                    rxUid = "${System.currentTimeMillis()}${DeviceUtil.getAppProcessId()}${
                        DeviceUtil.getAndroidId(
                            ctx.context
                        )
                    }${this@RXSDK.appId}".getMd5()
                    SharedPreferencesUtil.putString(ctx.context, "rx_user", "rx_uid", rxUid)
                }
            }
        }
    }

    private fun initTracking() {
        HttpClient.configure(HttpConfigInterceptor())
        NetworkTools.registerNetworkCallback(RContext.instance.context)
        ParamsTool.structureCommonParams()
        REvent.init(RContext.instance.context, appId)

        (RContext.instance.context.applicationContext as Application).let { app ->
            TraceTool.init(app)
            // appId was set from a non-empty argument earlier in handleInit, so the assertion
            // holds on this path.
            TraceTool.setCustomData("RXSDK_APPID", appId!!)
            TraceTool.setCustomData("RXSDK_VERSION", "2107")
        }
        RXEvent.instance.init(
            RContext.instance.context.applicationContext, pCommonParams = ParamsTool.structureCommonParams().apply {
                put("new_user", if (isNewUser) 1 else 0)
                put("rxuid", getRXUid())
            })
    }

    private fun requestSettings() {
        RXEvent.instance.sendEvent("rx_init")
        // A valid, non-empty settings cache completes init without a network call and tracks a
        // success with is_first false.
        if (hasValidCache()) {
            initState = 1
            initialized.set(true)
            initListener?.onSDKInitSuccess()
            RXEvent.instance.sendEvent("rx_init_success", linkedMapOf<String, Any>("is_first" to false))
            return
        }
        // Otherwise the outcome is left to RXSDKSettingsCallback, and initState stays 3 until
        // something else updates it.
        HttpClient.request(
            "https://stsetting.example/ad/v1",
            ParamsTool.structureCommonParams(),
            RXSDKSettingsCallback()
        )
    }

}
