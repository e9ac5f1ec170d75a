/*
 * Callbacks for events reported by an H5 ad page, covering its loading, the ad selection and
 * display, jumps to an outside browser, progress, rewards and closing.
 */
package com.alrebex.click2.listener

interface OnJSInterfaceListener {

    fun onRewarded()

    fun onAdSelectShowSuccess(showMode: Int)

    fun onAdClosed()

    fun onClickInteractive()

    fun onInteractiveShowSuccess()

    fun onInteractiveShowFailed(error: String)

    fun onProgress(progress: Int)

    /**
     * Of the ad selection fields, only jumpurl may be null.
     */
    fun onAdSelected(
        pageindexid: String,
        packagename: String,
        jumpurl: String?,
        jumptype: Int,
        pDpUrl: String,
        pOfferId: String,
        pIconUrl: String
    )

    fun onJump2OutSideBrowser(pageindexid: String, packagename: String, jumpurl: String?, jumptype: Int)

    fun onH5PageLoadSuccess()

    fun onH5PageLoadFailed(error: String)

    fun onH5PageLoadStart()
}
