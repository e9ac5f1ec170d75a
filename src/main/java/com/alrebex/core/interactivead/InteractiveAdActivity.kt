/*
 * The activity takes the unit id and url from its intent and the listener from
 * InteractiveAdLauncher, and hands the listener back on destroy. pageReported and pageFailed make
 * the load report happen once: either the two success calls or the two failure calls, never both,
 * and no start call after the report. Calls from the page's JavaScript are passed to the main
 * thread with runOnUiThread before they reach the listener. onAdClosed also finishes the activity.
 */
package com.alrebex.core.interactivead

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alrebex.core.interactivead.listener.InteractiveAdListener
import com.alrebex.tools.AppStoreUtils

/**
 * Shows an interactive H5 ad: a WebView loading the launcher's url. The first page's start,
 * success and failure come from the WebViewClient; the page's own calls come through the
 * JavaScript interface [JS_NAME] and reach the listener on the main thread.
 */
class InteractiveAdActivity : Activity() {

    companion object {
        const val JS_NAME = "RXInteractive"
    }

    private lateinit var unitId: String
    private var listener: InteractiveAdListener? = null
    internal lateinit var webView: WebView
    private var pageReported = false
    private var pageFailed = false

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives the empty id; with no listener stored under it, every report is
        // skipped by the ?. calls.
        unitId = intent.getStringExtra(InteractiveAdLauncher.EXTRA_UNIT_ID) ?: ""
        listener = InteractiveAdLauncher.listenerOf(unitId)
        webView = WebView(this)
        // The bridge is added before loadUrl, so the page can reach RXInteractive from its first
        // load.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = PageClient()
        webView.addJavascriptInterface(JsBridge(), JS_NAME)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(InteractiveAdLauncher.EXTRA_URL) ?: "")
    }

    override fun onDestroy() {
        // release removes the entry only if it is still this listener, so a newer launch for the
        // same unit keeps its own.
        listener?.let { InteractiveAdLauncher.release(unitId, it) }
        // The WebView is destroyed before super.onDestroy and isn't touched afterwards.
        webView.destroy()
        super.onDestroy()
    }

    private inner class PageClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // onPageStarted fires again for later navigations and redirects; once the result is
            // reported, no more start calls go out.
            if (pageReported) return
            listener?.onWebViewStart()
            listener?.onH5PageLoadStart()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Errors of subresources such as images are ignored; only main-frame errors fail the
            // page.
            if (request.isForMainFrame) {
                reportPageFailure(request.url.toString(), error.errorCode, error.description?.toString())
            }
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            if (request.isForMainFrame) {
                reportPageFailure(request.url.toString(), errorResponse.statusCode, errorResponse.reasonPhrase)
            }
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // WebView calls onPageFinished after a failed load too, so pageFailed keeps that
            // failure from being reported as a success.
            if (pageReported || pageFailed) return
            pageReported = true
            listener?.onWebViewLoadedSuccess(url)
            listener?.onH5PageLoadSuccess()
        }
    }

    private fun reportPageFailure(url: String?, code: Int, error: String?) {
        pageFailed = true
        // Only the first failure is reported; a further main-frame error of the same load returns
        // here.
        if (pageReported) return
        pageReported = true
        listener?.onWebViewLoadedFailure(url, code, error)
        listener?.onH5PageLoadFailed(error)
    }

    /** The page's calls; they come on the WebView's JavaBridge thread. */
    internal inner class JsBridge {
        @JavascriptInterface
        fun onProgress(progress: Int) = runOnUiThread { listener?.onProgress(progress) }

        @JavascriptInterface
        fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String?, jumptype: Int,
                         pDpUrl: String?, pOfferId: String?, pIconUrl: String?) = runOnUiThread {
            // Null strings for the last three become empty because the listener takes them as
            // non-null; the first three stay nullable.
            listener?.onAdSelected(pageindexid, packagename, jumpurl, jumptype, pDpUrl ?: "", pOfferId ?: "", pIconUrl ?: "")
        }

        @JavascriptInterface
        fun onAdSelectShowSuccess(showMode: Int) = runOnUiThread { listener?.onAdSelectShowSuccess(showMode) }

        @JavascriptInterface
        fun onJump2OutSideBrowser(pageindexid: String?, packagename: String?, jumpurl: String?, jumptype: Int) =
            runOnUiThread {
                listener?.onJump2OutSideBrowser(pageindexid, packagename, jumpurl, jumptype)
                // The listener hears of the jump even when jumpurl is null or empty; only a
                // non-empty url opens the browser.
                if (!TextUtils.isEmpty(jumpurl)) {
                    AppStoreUtils.openBrowserUrl(this@InteractiveAdActivity, jumpurl!!, null)
                }
            }

        @JavascriptInterface
        fun onClickInteractive() = runOnUiThread { listener?.onClickInteractive() }

        @JavascriptInterface
        fun onInteractiveShowSuccess() = runOnUiThread { listener?.onInteractiveShowSuccess() }

        @JavascriptInterface
        fun onInteractiveShowFailed(error: String?) = runOnUiThread { listener?.onInteractiveShowFailed(error) }

        @JavascriptInterface
        fun onRewarded() = runOnUiThread { listener?.onRewarded() }

        @JavascriptInterface
        fun onAdClosed() = runOnUiThread {
            listener?.onAdClosed()
            // finish comes after the listener call, so the listener gets the close while the
            // activity is still alive.
            finish()
        }
    }
}
