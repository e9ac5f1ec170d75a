// Stand-in for TopOn's (AnyThink) ATBannerView, the publisher's banner view: loadAd fills it with one
// placeholder banner (a text to tap, a close control); no failures, no auto refresh.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;

public class ATBannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String placementId;
    private ATBannerListener listener;
    private boolean loading;
    /** The loaded ad, null before the first fill. */
    private ATAdInfo adInfo;
    private boolean impressed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, adInfo != null);
    }

    /** Answers on the main thread: onBannerLoaded, then onBannerShow once the banner is on screen. */
    public void loadAd() {
        loading = true;
        main.post(() -> {
            loading = false;
            ATAdInfo info = new ATAdInfo(placementId, "Banner");
            adInfo = info;
            impressed = false;
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("Ad · " + placementId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            // Tapping only reports the click; a TopOn banner also opens the advertiser's page.
            ad.setOnClickListener(v -> listener.onBannerClicked(info));
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(v -> listener.onBannerClose(info));
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            listener.onBannerLoaded();
            showIfOnScreen();
        });
    }

    /** The impression counts once per loaded ad. */
    private void showIfOnScreen() {
        if (adInfo != null && !impressed && isShown()) {
            impressed = true;
            listener.onBannerShow(adInfo);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        showIfOnScreen();
    }
}
