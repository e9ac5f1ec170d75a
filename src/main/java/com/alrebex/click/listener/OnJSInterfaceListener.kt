/*
 * Declares the callbacks an implementer receives from an interactive H5 ad page: load start,
 * success and failure, show success or failure, ad selection with its jump details, jumps to an
 * outside browser, reward, click and close.
 */
package com.alrebex.click.listener

interface OnJSInterfaceListener {
    fun onProgress(progress: Int)
    fun onAdSelected(
        pageindexid: String,
        packagename: String,
        jumpurl: String,
        jumptype: Int,
        pDpUrl: String,
        pOfferId: String,
        pIconUrl: String
    )
    fun onAdClosed()
    fun onInteractiveShowSuccess()
    fun onJump2OutSideBrowser(
        pageindexid: String,
        packagename: String,
        jumpurl: String,
        jumptype: Int
    )
    fun onAdSelectShowSuccess(showMode:Int)
    fun onRewarded()
    fun onInteractiveShowFailed(error:String)
    fun onClickInteractive()
    fun onH5PageLoadStart()
    fun onH5PageLoadSuccess()
    fun onH5PageLoadFailed(error: String)
}
