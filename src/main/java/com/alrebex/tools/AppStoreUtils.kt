/*
 * Both entry points fire an ACTION_VIEW intent for the url and differ only in how a failure shows.
 * openBrowserUrl reports start, success or failure to its listener. gotoGooglePlay returns whether
 * an activity took the url.
 */
package com.alrebex.tools

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alrebex.rcommonlib.utils.RXLogUtil

/**
 * Opens a click's target outside the app: a url in the browser, a market:// url in Google Play.
 */
object AppStoreUtils {

    interface BrowserOpenListener {
        fun onStart()
        fun onSucceed()
        fun onFailed(error: String)
    }

    fun openBrowserUrl(context: Context, url: String, listener: BrowserOpenListener?) {
        listener?.onStart()
        try {
            // Success means an activity was started, not that the page loaded; any exception, not
            // only a missing handler, counts as failure.
            context.startActivity(viewIntent(url))
            listener?.onSucceed()
        } catch (e: Exception) {
            RXLogUtil.e("open browser failed: $url", e)
            listener?.onFailed(e.message ?: e.toString())
        }
    }

    /**
     * @return true when an activity took the market url.
     */
    fun gotoGooglePlay(context: Context, url: String): Boolean {
        return try {
            context.startActivity(viewIntent(url))
            true
        } catch (e: ActivityNotFoundException) {
            RXLogUtil.e("no activity for $url", e)
            false
        }
    }

    /**
     * The new-task flag lets a non-Activity context, such as the application, start the activity.
     */
    private fun viewIntent(url: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
