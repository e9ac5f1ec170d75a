// Stand-in for TopOn's (AnyThink) NativeAd: one loaded native ad as the publisher gets it from ATNative; its
// events reach the ATNativeEventExListener on the main thread.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CustomNativeAd customNativeAd;
    private final ATAdInfo adInfo;
    private ATNativeEventExListener eventListener;
    private ATNativeAdView adView;

    NativeAd(CustomNativeAd customNativeAd, ATAdInfo adInfo) {
        this.customNativeAd = customNativeAd;
        this.adInfo = adInfo;
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        eventListener = listener;
    }

    /** The project always tracks impressions itself (manualImpressionTrack), so prepare never counts one. */
    public void setManualImpressionTrack(boolean manual) {
    }

    /** Has the renderer create its view and render the ad into it, in place of what the ATNativeAdView held. */
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View created = renderer.createView(view.getContext(), adInfo.getNetworkFirmId());
        renderer.renderAdView(created, customNativeAd);
        view.removeAllViews();
        view.addView(created);
    }

    /** clickViews click the ad. */
    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        // layoutParams is ignored here; TopOn uses it to place the ad-choice logo.
        adView = view;
        for (View v : clickViews) {
            v.setOnClickListener(c -> report(() -> eventListener.onAdClicked(adView, adInfo)));
        }
    }

    public void manualImpressionTrack() {
        report(() -> eventListener.onAdImpressed(adView, adInfo));
    }

    /** The placeholder ads have no sound. */
    public void setVideoMute(boolean mute) {
    }

    /** Stops the ad's events. */
    public void destory() {
        eventListener = null;
    }

    private void report(Runnable event) {
        main.post(() -> {
            if (eventListener != null) {
                event.run();
            }
        });
    }
}
