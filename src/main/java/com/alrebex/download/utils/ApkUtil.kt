package com.alrebex.download.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object ApkUtil {
    const val APK_MIME_TYPE = "application/vnd.android.package-archive"

    /**
     * Opens the package installer for the apk at path.
     */
    fun installApk(context: Context, path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.fromFile(File(path)), APK_MIME_TYPE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
