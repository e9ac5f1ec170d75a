// Stand-in for the maker's rcommonlib AppUtil: the app's package name and its label.
package com.alrebex.rcommonlib.utils

import android.content.Context

object AppUtil {
    fun getPackageName(ctx: Context): String = ctx.packageName

    fun getAppName(ctx: Context) = ctx.applicationInfo.loadLabel(ctx.packageManager).toString()
}
