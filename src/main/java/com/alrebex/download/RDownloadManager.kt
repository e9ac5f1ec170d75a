/*
 * A single instance per process, from getInstance, downloads on a ThreadPoolManage sub thread and
 * posts every listener call to the main looper through mainHandler. connect follows up to 10
 * redirects by hand. download streams the body into a .tmp file beside the target and renames it
 * only once the stream has ended, so the final name never holds a partial file. The other methods
 * check, inspect and launch packages through PackageManager.
 */
package com.alrebex.download

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.SystemClock
import com.alrebex.download.listener.RDownloadListener
import com.alrebex.rcommonlib.ext.getMd5
import com.alrebex.rcommonlib.tools.ThreadPoolManage
import com.alrebex.rcommonlib.utils.RXLogUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the apks of download ads into the app's files and installs or launches their apps.
 */
class RDownloadManager private constructor(context: Context) {

    /**
     * Only the application context's looper is kept, so the singleton holds no activity.
     */
    private val mainHandler = Handler(context.applicationContext.mainLooper)

    companion object {
        private const val DOWNLOAD_DIR = "rx_download"
        private const val MAX_REDIRECTS = 10

        // Double-checked locking: Volatile makes a finished instance visible to other threads, and
        // the second check inside synchronized stops two threads from both creating one. Once the
        // instance exists, later contexts are ignored.
        @Volatile
        private var instance: RDownloadManager? = null

        fun getInstance(context: Context): RDownloadManager =
            instance ?: synchronized(this) {
                instance ?: RDownloadManager(context).also { instance = it }
            }
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which is the only case returning false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Downloads url off the main thread, following the redirects of click trackers, into the
     * app's files; the listener hears of it on the main thread.
     */
    fun downloadFromClickUrl(context: Context, what: Int, url: String, listener: RDownloadListener) {
        // The file name is the url's md5 plus .apk, so the same url always maps to the same file.
        val dir = File(context.filesDir, DOWNLOAD_DIR)
        ThreadPoolManage.runOnSubThread {
            try {
                val file = download(what, url, File(dir, url.getMd5() + ".apk"), listener)
                mainHandler.post { listener.onFinish(what, file.absolutePath) }
            } catch (e: Exception) {
                // An exception from connecting, reading or renaming leads to onDownloadError
                // instead of onFinish.
                RXLogUtil.e("download failed: $url", e)
                mainHandler.post { listener.onDownloadError(what, e) }
            }
        }
    }

    private fun download(what: Int, url: String, target: File, listener: RDownloadListener): File {
        val connection = connect(url)
        try {
            val fileSize = connection.contentLengthLong
            // isResume is false and the downloaded size is 0 because every download starts from
            // the beginning; fileSize is -1 when the server sends no length.
            mainHandler.post { listener.onStart(what, false, 0L, fileSize) }
            target.parentFile?.mkdirs()
            // The body is written under .tmp first, so the target name never holds a partial apk.
            val temp = File(target.path + ".tmp")
            val startTime = SystemClock.elapsedRealtime()
            var downloaded = 0L
            var lastProgress = -1
            connection.inputStream.use { input ->
                FileOutputStream(temp).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        downloaded += read
                        // Example: 2,500,000 of 10,000,000 bytes gives 25. With no length the
                        // value stays -1, which never beats lastProgress, so no progress is posted
                        // at all.
                        val progress = if (fileSize > 0) (downloaded * 100 / fileSize).toInt() else -1
                        // Posted only when the whole percent rises, so there are at most 101 calls
                        // per download however small the chunks are.
                        if (progress > lastProgress) {
                            lastProgress = progress
                            // A val copy, so the posted call sees this chunk's count rather than
                            // the count at the time the main thread runs it.
                            val size = downloaded
                            // Bytes per second since the start; maxOf keeps a first chunk read in
                            // the same millisecond from dividing by zero. Example: 500,000 bytes
                            // after 250 ms gives 2,000,000.
                            val speed = size * 1000 / maxOf(1L, SystemClock.elapsedRealtime() - startTime)
                            mainHandler.post { listener.onProgress(what, progress, size, speed) }
                        }
                    }
                }
            }
            if (!temp.renameTo(target)) throw IOException("cannot move download to $target")
            return target
        } finally {
            // Disconnects on success and failure alike; use has already closed the stream.
            connection.disconnect()
        }
    }

    private fun connect(url: String): HttpURLConnection {
        var current = URL(url)
        repeat(MAX_REDIRECTS) {
            val connection = current.openConnection() as HttpURLConnection
            // Redirects are followed here rather than by HttpURLConnection, which won't follow a
            // change of protocol such as http to https.
            connection.instanceFollowRedirects = false
            val code = connection.responseCode
            val location = connection.getHeaderField("Location")
            // A 3xx without Location falls through to the error branch.
            if (code in 300..399 && location != null) {
                connection.disconnect()
                // The two-argument URL resolves a relative Location against the current url.
                current = URL(current, location)
            } else if (code in 200..299) {
                return connection
            } else {
                connection.disconnect()
                throw IOException("HTTP $code for $current")
            }
        }
        // Reached after 10 redirect answers in a row.
        throw IOException("too many redirects for $url")
    }

    fun getApkPackageName(context: Context, filePath: String?): String? {
        if (filePath == null) return null
        // Null when the file isn't a readable apk.
        return context.packageManager.getPackageArchiveInfo(filePath, 0)?.packageName
    }

    fun launchAPP(context: Context, packageName: String?) {
        val intent = packageName?.let { context.packageManager.getLaunchIntentForPackage(it) }
        if (intent == null) {
            RXLogUtil.e("no launch intent for $packageName")
            return
        }
        // NEW_TASK is added because context may not be an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
