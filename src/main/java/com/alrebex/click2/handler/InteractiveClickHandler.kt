/*
 * Opens an interactive ad page for a click and relays the page's events to the JS interface
 * listener. performJump succeeds at once. performJumpToTarget launches the page through
 * InteractiveAdLauncher with a listener that decides when the click completes. When the page
 * reports a selected ad, openAdJump builds a new handler for that ad's jump type. It passes that
 * handler a ClickableInfo wrapper whose ad info describes the selected ad instead of the original
 * one. The wrapper delegates context, user agent and other content to the original click. The
 * offer type always comes from the original ad, so it is not replaced.
 */
package com.alrebex.click2.handler

import android.content.Context
import com.alrebex.bean.SuperAd
import com.alrebex.click2.bean.ClickableInfo
import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener
import com.alrebex.core.interactivead.InteractiveAdLauncher
import com.alrebex.core.interactivead.listener.InteractiveAdListener
import com.alrebex.rcommonlib.utils.RXLogUtil

class InteractiveClickHandler(
    private val unitId: String,
    private val clickJumpListener: OnClickJumpListener?,
    private val jsInterfaceListener: OnJSInterfaceListener?
) : BaseClickHandler(unitId, clickJumpListener, jsInterfaceListener) {

    override fun performJump(
        clickInfo: ClickableInfo,
        clickResult: ClickableInfo.ClickResult,
        needToJump: Boolean,
        doComplete: (Boolean) -> Unit
    ) {
        // No work is needed before the target step, so this reports success immediately whatever
        // needToJump says.
        doComplete(true)
    }

    override fun performJumpToTarget(
        clickInfo: ClickableInfo,
        clickResult: ClickableInfo.ClickResult,
        doComplete: (Boolean) -> Unit
    ) {
        // The click must carry ad info; its offerType decides whether completion waits for the
        // page load or happens right after launch.
        val adInfo = clickInfo.adInfo!!
        InteractiveAdLauncher.launch(
            clickInfo.applicationContext,
            unitId,
            clickResult.targetUrl,
            object : InteractiveAdListener {
                override fun onAdSelected(
                    pageindexid: String?,
                    packagename: String?,
                    jumpurl: String?,
                    jumptype: Int,
                    pDpUrl: String,
                    pOfferId: String,
                    pIconUrl: String
                ) {
                    RXLogUtil.d("onAdSelected: $pageindexid, $packagename, $jumpurl, $jumptype, $pDpUrl, $pOfferId, $pIconUrl")
                    // Null ids, package names and URLs become empty strings before the nested
                    // jump, and the selected ad is handled before the JS listener hears of it.
                    openAdJump(clickInfo, pageindexid ?: "", packagename ?: "", jumpurl ?: "", jumptype, pDpUrl, pOfferId, pIconUrl)
                    jsInterfaceListener?.onAdSelected(pageindexid ?: "", packagename ?: "", jumpurl, jumptype, pDpUrl, pOfferId, pIconUrl)
                }

                override fun onAdSelectShowSuccess(showMode: Int) {
                    jsInterfaceListener?.onAdSelectShowSuccess(showMode)
                }

                override fun onClickInteractive() {
                    jsInterfaceListener?.onClickInteractive()
                }

                override fun onH5PageLoadFailed(error: String?) {
                    // Offers of type 1 complete on the page load; the others completed at launch.
                    if (adInfo.offerType == 1) doComplete(false)
                    jsInterfaceListener?.onH5PageLoadFailed(error ?: "")
                }

                override fun onH5PageLoadStart() {
                    jsInterfaceListener?.onH5PageLoadStart()
                }

                override fun onH5PageLoadSuccess() {
                    // Only offer type 1 completes here, with true; other offer types already
                    // completed after launch.
                    if (adInfo.offerType == 1) doComplete(true)
                    jsInterfaceListener?.onH5PageLoadSuccess()
                }

                override fun onInteractiveShowFailed(error: String?) {
                    jsInterfaceListener?.onInteractiveShowFailed(error ?: "")
                }

                override fun onInteractiveShowSuccess() {
                    jsInterfaceListener?.onInteractiveShowSuccess()
                }

                override fun onJump2OutSideBrowser(pageindexid: String?, packagename: String?, jumpurl: String?, jumptype: Int) {
                    jsInterfaceListener?.onJump2OutSideBrowser(pageindexid ?: "", packagename ?: "", jumpurl, jumptype)
                }

                override fun onProgress(progress: Int) {
                    jsInterfaceListener?.onProgress(progress)
                }

                override fun onRewarded() {
                    jsInterfaceListener?.onRewarded()
                }

                // These web view events are neither forwarded nor used for completion.
                override fun onWebViewStart() {}
                override fun onWebViewLoadedFailure(url: String?, errorCode: Int, error: String?) {}
                override fun onWebViewLoadedSuccess(url: String?) {}
                override fun onAdClosed() {jsInterfaceListener?.onAdClosed()}
            })
        // For any offer type other than 1, completion follows the launch call directly. For type 1
        // it waits for onH5PageLoadSuccess or onH5PageLoadFailed.
        if (adInfo.offerType != 1) {
            doComplete(true)
        }
    }

    private fun openAdJump(
        clickInfo: ClickableInfo,
        pageindexid: String,
        packagename: String,
        jumpurl: String,
        jumptype: Int,
        pDpUrl: String,
        pOfferId: String,
        pIconUrl: String
    ) {
        // The nested handler gets no listeners, so its own jump and JS events are not reported to
        // this handler's listeners; the trailing true is passed to doClick with the wrapped info.
        ClickHandlerFactory(unitId, null, null)
            .createHandler(jumptype).doClick(
                ClickableInfoWrapper(clickInfo, packagename, this, jumptype, jumpurl, pOfferId),
                true
            )
    }

    /**
     * Presents the selected ad as a ClickableInfo by forwarding everything to the original click
     * except adInfo.
     */
    private class ClickableInfoWrapper(
        private val clickableInfo: ClickableInfo,
        private val packageName: String,
        private val handler: InteractiveClickHandler,
        private val clickJumpType: Int,
        private val jumpUrl: String,
        private val offerId: String
    ) : ClickableInfo {
        override val applicationContext: Context get() = clickableInfo.applicationContext

        override val ua: String? get() = clickableInfo.ua

        override val otherContent: String get() = clickableInfo.otherContent

        /**
         * A new ClickAdInfo is built on every access, so each read gets a fresh object and a fresh
         * unique id.
         */
        override val adInfo: SuperAd get() {
            return ClickAdInfo(
                packageName,
                handler,
                clickJumpType,
                jumpUrl,
                offerId,
                clickableInfo
            )
        }

        private class ClickAdInfo(
            private val pkgName: String,
            private val handler: InteractiveClickHandler,
            private val jumpType: Int,
            private val jumpUrl: String,
            private val offerIdValue: String,
            private val clickableInfo: ClickableInfo
        ) : SuperAd() {
            override fun getPackageName(): String = pkgName

            /**
             * Joins the outer handler's unit id and the current time in milliseconds, for example
             * unit "42" at 1000 gives "42_1000"; values differ between calls made at different
             * milliseconds.
             */
            override fun getUniqueId(): String = "${handler.unitId}_${System.currentTimeMillis()}"

            override fun getClickJumpUrl(): String = jumpUrl

            override fun isWebviewSpider(): Boolean = false

            override fun getClickJumpType(): Int = jumpType

            /**
             * Reads the original click's ad info on each call, so the selected ad keeps the
             * original offer type.
             */
            override fun getOfferType(): Int = clickableInfo.adInfo!!.offerType

            override fun getOfferId(): String = offerIdValue
        }
    }
}
