/*
 * Downloads or opens the app behind an ad click in two phases that share state. performJump runs
 * on a worker thread from ThreadPoolManage. If the ad's package is already installed, it marks the
 * handler as installed. Otherwise it downloads from the click URL and records the finished file
 * path and that file's package name. performJumpToTarget then reads that state to launch the app,
 * install the APK, or report failure, so it is only useful after performJump has completed.
 */
package com.alrebex.click2.handler

import android.text.TextUtils
import com.alrebex.RContext
import com.alrebex.click2.bean.ClickableInfo
import com.alrebex.click2.listener.OnClickJumpListener
import com.alrebex.click2.listener.OnJSInterfaceListener
import com.alrebex.download.RDownloadManager
import com.alrebex.download.listener.RDownloadListener
import com.alrebex.download.utils.ApkUtil
import com.alrebex.rcommonlib.tools.ThreadPoolManage

class DownloadClickHandler(
    private val unitId: String,
    private val clickJumpListener: OnClickJumpListener?,
    private val jsInterfaceListener: OnJSInterfaceListener?
) : BaseClickHandler(unitId, clickJumpListener, jsInterfaceListener) {

    /**
     * Always true, so every click through this handler goes on to the target step.
     */
    override fun shouldJump(): Boolean {
        return true
    }

    /**
     * Written in the download callback, possibly on another thread, and read later by
     * performJumpToTarget; it stays null until a download finishes.
     */
    @Volatile
    private var filePath: String? = null
    private var packageName: String? = ""
    /**
     * Set in performJump and never reset here, so after one installed result later target calls
     * launch the app.
     */
    private var installed: Boolean = false

    override fun performJump(
        clickInfo: ClickableInfo,
        clickResult: ClickableInfo.ClickResult,
        needToJump: Boolean,
        doComplete: (Boolean) -> Unit
    ) {
        try {
            val context = RContext.getInstance().context
            val downloadInstance = RDownloadManager.getInstance(context)
            // The installed check and the download start run off the calling thread; exceptions
            // thrown inside this block are not caught by the surrounding try.
            ThreadPoolManage.runOnSubThread {
                // Check if already installed
                val adInfo = clickInfo.adInfo!!
                packageName = adInfo.packageName
                // If the package is already installed, the download is skipped and the click
                // completes successfully at once.
                if (!TextUtils.isEmpty(packageName) && downloadInstance.isAppInstalled(
                        context,
                        packageName!!
                    )
                ) {
                    installed = true
                    doComplete(true)
                    return@runOnSubThread
                }
                downloadInstance.downloadFromClickUrl(
                    context,
                    unitId.toInt(),
                    clickResult.targetUrl,
                    object : RDownloadListener {
                        override fun onStart(
                            what: Int,
                            isResume: Boolean,
                            downloadedSize: Long,
                            fileSize: Long
                        ) {}

                        override fun onProgress(
                            what: Int,
                            progress: Int,
                            downloadedSize: Long,
                            speed: Long
                        ) {}

                        override fun onFinish(what: Int, filePath: String?) {
                            this@DownloadClickHandler.filePath = filePath
                            // The package name is re-read from the downloaded APK, replacing the
                            // one from the ad info.
                            packageName = downloadInstance.getApkPackageName(context, filePath)
                            if (!TextUtils.isEmpty(packageName) && downloadInstance.isAppInstalled(
                                    context,
                                    packageName!!
                                )
                            ) {
                                installed = true
                                doComplete(true)
                                return
                            }
                            // Both outcomes complete with true; they differ only in the installed
                            // flag, which chooses launch over install in performJumpToTarget.
                            doComplete(true)
                        }

                        override fun onCancel(what: Int) {
                            // On cancel or error the file path stays null, so a later target call
                            // also completes with false.
                            doComplete(false)
                        }

                        override fun onDownloadError(what: Int, exception: Exception?) {
                            doComplete(false)
                        }
                    })
            }
        } catch (e: Throwable) {
            // If classes needed here cannot be loaded, the click is passed to the factory's
            // default handler; any other throwable is rethrown.
            if (e is ClassNotFoundException || e is NoClassDefFoundError) {
                ClickHandlerFactory(unitId, clickJumpListener, jsInterfaceListener).createDefaultHandler()
                    .doClick(clickInfo)
            } else {
                throw e
            }
        }
    }

    override fun performJumpToTarget(
        clickInfo: ClickableInfo,
        clickResult: ClickableInfo.ClickResult,
        doComplete: (Boolean) -> Unit
    ) {
        val context = RContext.getInstance().context
        // For example, if the download finished but its package was already installed, the app is
        // launched instead of the APK being installed again.
        if (installed) {
            RDownloadManager.getInstance(context).launchAPP(context, packageName)
            doComplete(true)
        } else {
            val path = filePath
            if (path != null) {
                ApkUtil.installApk(
                    context,
                    path
                )
                doComplete(true)
            } else {
                doComplete(false)
            }
        }
    }
}
