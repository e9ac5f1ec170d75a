/*
 * Builds an ad creative in code: an image filling the view and a close label in the top-right
 * corner. load fetches the image on a background thread and hands the result back on the main
 * thread. onShown fires only once, when the image has arrived and the view is attached to a
 * window, whichever of the two comes last; load's callback separately reports whether the image
 * came.
 */
package com.alrebex.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.rcommonlib.tools.ThreadPoolManage
import com.alrebex.rcommonlib.utils.RXLogUtil
import java.net.HttpURLConnection
import java.net.URL

/**
 * The creative of a banner, native, interstitial or splash ad, built in code: the offer's image
 * filling the view and a close control in the top-right corner. [onShown] fires once, when the
 * image has come and the view is attached to a window, whichever happens last.
 */
internal class CreativeView(context: Context, closeText: String) : FrameLayout(context) {

    val image = ImageView(context)

    val close = TextView(context)

    /**
     * Should be set before the image arrives and the view is attached, because a late assignment
     * misses the single call.
     */
    var onShown: (() -> Unit)? = null

    private var loaded = false

    /**
     * Once true it stays true, so detaching and attaching again never fires onShown a second time.
     */
    private var shown = false

    init {
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        close.text = closeText
        close.setTextColor(Color.WHITE)
        // 0x80000000 as an ARGB color is black at half alpha, so the label stays readable over any
        // image.
        close.setBackgroundColor(0x80000000.toInt())
        // Padding is in pixels, not dp.
        close.setPadding(16, 4, 16, 4)
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /**
     * Downloads the image off the main thread and shows it; [done] gets, on the main thread,
     * whether it came. The main looper's handler is used because View.post waits for an attach.
     */
    fun load(url: String, done: (Boolean) -> Unit) {
        ThreadPoolManage.runOnSubThread {
            val bitmap = download(url)
            Handler(Looper.getMainLooper()).post {
                // When the download fails, loaded stays false, so onShown is never fired by this
                // load.
                bitmap?.let {
                    image.setImageBitmap(it)
                    loaded = true
                    // If the view is already attached, onShown fires here, before done is called.
                    checkShown()
                }
                // Always called, with false on any download or decode failure.
                done(bitmap != null)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the image came first, onShown fires when the view is attached.
        checkShown()
    }

    private fun checkShown() {
        if (loaded && isAttachedToWindow && !shown) {
            shown = true
            onShown?.invoke()
        }
    }

    /**
     * Any exception, including a malformed URL or a timeout, is logged and gives null.
     */
    private fun download(url: String): Bitmap? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            // A status other than 200 gives null, and decodeStream also returns null for data it
            // cannot decode.
            if (connection.responseCode == 200) connection.inputStream.use { BitmapFactory.decodeStream(it) } else null
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect()
        }
    } catch (e: Exception) {
        RXLogUtil.e("ad image download failed: $url", e)
        null
    }
}
