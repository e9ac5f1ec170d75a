// Stands in for the maker's rcommonlib library AppUtil: the app's package name and its label from PackageManager.
package com.alrebex.rcommonlib.utils

import android.content.Context

object AppUtil {
    @JvmStatic fun getPackageName(ctx: Context): String = ctx.packageName

    @JvmStatic fun getAppName(ctx: Context): String =
        try { ctx.applicationInfo.loadLabel(ctx.packageManager).toString() } catch (e: Exception) { "" }
}
