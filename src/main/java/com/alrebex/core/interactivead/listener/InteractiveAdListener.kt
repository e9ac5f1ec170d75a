/*
 * Callbacks from InteractiveAdActivity, all on the main thread. The load calls come in pairs
 * (WebView and H5 page): one pair at start, and one pair for the single success or failure report.
 * Each of the rest answers the JavaScript call of the same name.
 */
package com.alrebex.core.interactivead.listener

/**
 * What InteractiveAdActivity reports of its H5 page: loading (from its WebViewClient) and the
 * page's own calls (from its JavaScript interface, whose strings may be null).
 */
interface InteractiveAdListener {
    fun onWebViewStart()
    fun onWebViewLoadedSuccess(url: String?)
    fun onWebViewLoadedFailure(url: String?, errorCode: Int, error: String?)
    fun onH5PageLoadStart()
    fun onH5PageLoadSuccess()
    fun onH5PageLoadFailed(error: String?)

    fun onProgress(progress: Int)
    /**
     * The last three are never null, because the bridge turns null into an empty string.
     */
    fun onAdSelected(
        pageindexid: String?,
        packagename: String?,
        jumpurl: String?,
        jumptype: Int,
        pDpUrl: String,
        pOfferId: String,
        pIconUrl: String
    )
    fun onAdSelectShowSuccess(showMode: Int)
    fun onJump2OutSideBrowser(pageindexid: String?, packagename: String?, jumpurl: String?, jumptype: Int)
    fun onClickInteractive()
    fun onInteractiveShowSuccess()
    fun onInteractiveShowFailed(error: String?)
    fun onRewarded()
    fun onAdClosed()
}
