// Stands in for the maker's rcommonlib library DeviceUtil: reads device facts from Build, PackageManager,
// TelephonyManager, Settings.Secure, Locale, TimeZone and DisplayMetrics; a missing service or value gives "" or 0.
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
    private inline fun safe(block: () -> String?): String = try { block() ?: "" } catch (e: Exception) { "" }

    private fun operator(ctx: Context) =
        safe { (ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperator }

    @JvmStatic fun getAppProcessId(): Int = Process.myPid()

    @JvmStatic fun getAndroidId(ctx: Context): String = safe { Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) }

    @JvmStatic fun getBuildVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic fun getVersionName(ctx: Context): String = safe { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }

    @JvmStatic fun getVersionCode(ctx: Context): Long =
        try { ctx.packageManager.getPackageInfo(ctx.packageName, 0).longVersionCode } catch (e: Exception) { 0L }

    /** Configuration.orientation: 1 portrait, 2 landscape, 0 undefined. */
    @JvmStatic fun getScreenOrientation(ctx: Context): Int = ctx.resources.configuration.orientation

    @JvmStatic fun getPhoneBrand(): String = Build.BRAND ?: ""

    @JvmStatic fun getPhoneModel(): String = Build.MODEL ?: ""

    /** No Play services here: the advertising id is read from Settings.Secure "advertising_id". */
    @JvmStatic fun getGaid(ctx: Context): String = safe { Settings.Secure.getString(ctx.contentResolver, "advertising_id") }

    /** The network operator is MCC (3 digits) followed by MNC. */
    @JvmStatic fun getMnc(ctx: Context): String = operator(ctx).let { if (it.length > 3) it.substring(3) else "" }

    @JvmStatic fun getMcc(ctx: Context): String = operator(ctx).let { if (it.length >= 3) it.substring(0, 3) else "" }

    @JvmStatic fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic fun getTimezone(): String = TimeZone.getDefault().id

    /** "widthxheight" in pixels. */
    @JvmStatic fun getScreenSize(ctx: Context): String = ctx.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    /** The IMEI where readable; needs a permission apps no longer get, so mostly "". */
    @JvmStatic fun getDeviceId(ctx: Context): String = safe { (ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId }

    @JvmStatic fun getMacAddress(ctx: Context): String =
        safe { (ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.macAddress }
}
