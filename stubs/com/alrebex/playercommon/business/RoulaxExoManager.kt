// Stand-in for the maker's playercommon library (its ExoPlayer video cache): downloads a video URL into
// context.cacheDir off the main thread and says whether it is there.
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

    fun getCacheFile(context: Context, url: String) = File(context.cacheDir, "rx_video_${url.getMd5()}")

    /** Only complete downloads are there: a download is renamed into place when fully written. */
    fun isCached(context: Context, url: String) = getCacheFile(context, url).isFile

    fun getDownloadTracker(context: Context) = tracker

    class DownloadTracker internal constructor() {
        /** callback(ok, msg) on the main thread; msg is "ok" or what went wrong. */
        fun startDownload(context: Context, url: String, callback: (Boolean, String) -> Unit) {
            pool.execute {
                val error = try {
                    download(getCacheFile(context, url), url)
                    null
                } catch (e: Exception) {
                    e.toString()
                }
                main.post { callback(error == null, error ?: "ok") }
            }
        }

        private fun download(target: File, url: String) {
            val tmp = File.createTempFile(target.name, ".part", target.parentFile)
            try {
                val c = URL(url).openConnection() as HttpURLConnection
                try {
                    if (c.responseCode !in 200..299) throw IOException("HTTP ${c.responseCode} for $url")
                    c.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
                } finally {
                    c.disconnect()
                }
                if (!tmp.renameTo(target)) throw IOException("cannot move video to $target")
            } finally {
                tmp.delete()
            }
        }
    }
}
