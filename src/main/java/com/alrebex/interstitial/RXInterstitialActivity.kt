/*
 * Looks up the ad that show registered and makes its creative the whole content.
 */
package com.alrebex.interstitial

import android.app.Activity
import android.os.Bundle

/**
 * Shows the interstitial of the unit id in its intent full screen (the manifest gives the theme).
 */
class RXInterstitialActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = InterstitialAdImpl.find(intent.getStringExtra("unit_id") ?: "")
        // With no ad under the id, for example after release, the activity closes at once.
        if (ad == null) finish() else setContentView(ad.content(this))
    }
}
