// Stand-in for the maker's rcommonlib DeviceUtil: device and app facts from Build, PackageManager,
// TelephonyManager, Settings.Secure, Locale, TimeZone and DisplayMetrics; "" where there is no value.
package com.alrebex.rcommonlib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone

@SuppressLint("HardwareIds", "MissingPermission")
@Suppress("DEPRECATION")
object DeviceUtil {
    private fun telephony(ctx: Context) = ctx.getSystemService(TelephonyManager::class.java)

    private fun secure(ctx: Context, name: String) = Settings.Secure.getString(ctx.contentResolver, name) ?: ""

    /** The network operator is MCC (3 digits) followed by MNC. */
    private fun operator(ctx: Context) = telephony(ctx).networkOperator ?: ""

    /** "" where the app lacks the permission. */
    private inline fun denied(block: () -> String?) = try {
        block() ?: ""
    } catch (e: SecurityException) {
        ""
    }

    private fun packageInfo(ctx: Context) = ctx.packageManager.getPackageInfo(ctx.packageName, 0)

    fun getAppProcessId() = Process.myPid()

    fun getAndroidId(ctx: Context) = secure(ctx, Settings.Secure.ANDROID_ID)

    fun getBuildVersion(): String = Build.VERSION.RELEASE

    fun getVersionName(ctx: Context) = packageInfo(ctx).versionName ?: ""

    fun getVersionCode(ctx: Context) = packageInfo(ctx).longVersionCode

    /** Configuration.orientation: 1 portrait, 2 landscape. */
    fun getScreenOrientation(ctx: Context) = ctx.resources.configuration.orientation

    fun getPhoneBrand(): String = Build.BRAND

    fun getPhoneModel(): String = Build.MODEL

    /** No Play services here: the advertising id is read from Settings.Secure "advertising_id". */
    @JvmStatic fun getGaid(ctx: Context) = secure(ctx, "advertising_id")

    fun getMnc(ctx: Context) = operator(ctx).drop(3)

    fun getMcc(ctx: Context) = operator(ctx).take(3)

    fun getLanguage(): String = Locale.getDefault().language

    fun getTimezone(): String = TimeZone.getDefault().id

    /** "widthxheight" in pixels. */
    fun getScreenSize(ctx: Context) = ctx.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    /** The IMEI, which apps no longer get. */
    fun getDeviceId(ctx: Context) = denied { telephony(ctx).deviceId }

    fun getMacAddress(ctx: Context) =
        denied { ctx.applicationContext.getSystemService(WifiManager::class.java).connectionInfo?.macAddress }
}
