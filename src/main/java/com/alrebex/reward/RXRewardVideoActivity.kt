/*
 * Full-screen player for a reward video ad. onCreate uses the unit_id extra to find the ad through
 * AdRegistry and the offer through RewardVideoRepository. It builds a black FrameLayout holding a
 * VideoView and a hidden close control, and reports show, click, reward, failure and close to the
 * ad's RewardVideoEventHandler. The rewarded flag ties these together: the video's end sets it
 * once, and once it is set the close control finishes without asking.
 */
package com.alrebex.reward

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import com.alrebex.RXError
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.click2.RXClick
import com.alrebex.click2.bean.OfferClickableInfo
import com.alrebex.playercommon.business.RoulaxExoManager

/**
 * Plays the cached video of the unit_id's reward video ad. The video's end rewards; the close
 * control shows after the unit's closeButtonDelayTime seconds, and closing before the reward asks
 * first with the ad's dialogText; a tap on the video clicks the offer.
 */
class RXRewardVideoActivity : Activity() {

    private lateinit var videoView: VideoView
    private lateinit var closeView: TextView
    private var eventHandler: RewardVideoEventHandler? = null
    private var dialogText: String? = null
    private var rewarded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra is looked up as the empty id instead of failing here.
        val unitId = intent.getStringExtra("unit_id") ?: ""
        val ad = AdRegistry.lookup(unitId)
        val offer = RewardVideoRepository.getRewardVideoByUnitId(unitId)
        // The ad was ready when show() started this activity, but may have been released or
        // expired since.
        if (ad == null || offer == null || !RoulaxExoManager.isCached(this, offer.videoUrl)) {
            // The failure goes to the ad's handler when there is one; a null offer is passed along
            // as it is, since the handler only logs it.
            ad?.getEventHandler()?.onAdShowFail(offer, RXError.CACHE_NULL)
            finish()
            return
        }
        eventHandler = ad.getEventHandler()
        // Read once here, so the close dialog uses the text the ad held when this activity
        // started.
        dialogText = ad.dialogText
        videoView = VideoView(this).apply {
            setVideoPath(RoulaxExoManager.getCacheFile(this@RXRewardVideoActivity, offer.videoUrl).absolutePath)
            setOnCompletionListener { onVideoEnd() }
            // Returning true stops VideoView from showing its own error dialog, whose dismissal
            // would also fire the completion listener and so the reward.
            setOnErrorListener { _, what, _ ->
                eventHandler?.onAdShowFail(offer, RXError(what, "video play error"))
                finish()
                true
            }
            setOnClickListener {
                // A tap anywhere on the video clicks through the offer, then reports the click.
                RXClick(unitId).performClick(OfferClickableInfo(this@RXRewardVideoActivity, offer), null)
                eventHandler?.onAdClick()
            }
        }
        closeView = TextView(this).apply {
            text = "✕"
            textSize = 22f
            setTextColor(Color.WHITE)
            // Padding is in raw pixels, giving a tap target larger than the glyph alone.
            setPadding(36, 24, 36, 24)
            // Hidden until the delay below passes or the video ends, whichever comes first.
            visibility = View.GONE
            setOnClickListener { onCloseClick() }
        }
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(videoView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER))
            addView(closeView, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
        })
        // closeButtonDelayTime is in seconds: with 5, the control appears 5000 ms after onCreate
        // unless the video ended sooner.
        closeView.postDelayed({ closeView.visibility = View.VISIBLE }, ad.closeButtonDelayTime * 1000L)
        videoView.start()
        // Reported only after every check above passed and playback started.
        eventHandler?.onAdShow()
    }

    private fun onVideoEnd() {
        // The flag keeps onRewarded to at most once for this activity, even if completion fires
        // again.
        if (!rewarded) {
            rewarded = true
            eventHandler?.onRewarded()
        }
        // After the reward, closing needs no confirmation, so the control shows at once even
        // before its delay.
        closeView.visibility = View.VISIBLE
    }

    private fun onCloseClick() {
        val text = dialogText
        // A null dialogText means the ad asks for no confirmation, and after the reward none is
        // needed either.
        if (rewarded || text == null) {
            close()
            return
        }
        // Paused while the dialog is up: Continue resumes from the same point, and Close ends
        // without onRewarded.
        videoView.pause()
        AlertDialog.Builder(this)
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton("Close") { _, _ -> close() }
            .setNegativeButton("Continue") { _, _ -> videoView.start() }
            .show()
    }

    private fun close() {
        // Both the direct close and the confirmed close go through here, so onAdClose always comes
        // before finish.
        eventHandler?.onAdClose()
        finish()
    }

    /**
     * super is not called, so back never finishes the activity by itself. isInitialized covers a
     * back press when onCreate took the early finish and never built the views.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes only once the close control shows.
        if (::closeView.isInitialized && closeView.visibility == View.VISIBLE) onCloseClick()
    }
}
