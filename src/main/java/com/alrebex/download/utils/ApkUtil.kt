/*
 * Starts installation of a downloaded apk through a content uri.
 */
package com.alrebex.download.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri

object ApkUtil {
    const val APK_MIME_TYPE = "application/vnd.android.package-archive"

    /**
     * Opens the package installer for the apk at path, served read-only by RContextProvider.
     */
    fun installApk(context: Context, path: String) {
        // The path goes unchanged into a content uri of authority <package>.rcontext.
        val uri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(context.packageName + ".rcontext").path(path).build()
        // GRANT_READ_URI_PERMISSION lets the installer read the uri, and NEW_TASK allows any
        // context to start it.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, APK_MIME_TYPE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
