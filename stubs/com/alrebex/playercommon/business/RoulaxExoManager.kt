// Stands in for the maker's playercommon library (its ExoPlayer video cache): downloads a video URL into
// context.cacheDir (file named by the MD5 of the URL) off the main thread, says whether it is there, and
// answers downloads on the main thread.
package com.alrebex.playercommon.business

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alrebex.rcommonlib.ext.getMd5
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

object RoulaxExoManager {
    private val pool = Executors.newFixedThreadPool(2) { Thread(it, "rx-video").apply { isDaemon = true } }
    private val main by lazy { Handler(Looper.getMainLooper()) }
    private val tracker = DownloadTracker()

    @JvmStatic fun getCacheFile(context: Context, url: String): File = File(context.cacheDir, "rx_video_${url.getMd5()}")

    /** A complete download only: files are renamed into place when fully written. */
    @JvmStatic fun isCached(context: Context, url: String?): Boolean =
        !url.isNullOrEmpty() && getCacheFile(context, url).let { it.isFile && it.length() > 0 }

    /** One tracker for the process; downloads of any context go to that context's cache dir. */
    @JvmStatic fun getDownloadTracker(context: Context): DownloadTracker = tracker

    class DownloadTracker internal constructor() {
        /** callback(ok, msg) on the main thread; msg is "ok" or what went wrong. */
        fun startDownload(context: Context, url: String?, callback: (Boolean, String) -> Unit) {
            pool.execute {
                val msg = try {
                    download(getCacheFile(context, url ?: throw IOException("no video url")), url)
                    null
                } catch (e: Exception) {
                    e.toString()
                }
                main.post { callback(msg == null, msg ?: "ok") }
            }
        }

        private fun download(target: File, url: String) {
            target.parentFile?.mkdirs()
            val tmp = File.createTempFile(target.name, ".part", target.parentFile)
            try {
                val c = URL(url).openConnection() as HttpURLConnection
                try {
                    c.connectTimeout = 15_000
                    c.readTimeout = 30_000
                    if (c.responseCode !in 200..299) throw IOException("HTTP ${c.responseCode} for $url")
                    c.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
                } finally {
                    c.disconnect()
                }
                if (tmp.length() == 0L) throw IOException("empty video at $url")
                if (!tmp.renameTo(target)) throw IOException("cannot move video to $target")
            } finally {
                tmp.delete()
            }
        }
    }
}
