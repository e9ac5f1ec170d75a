// Stand-in for TopOn's (AnyThink) ATBannerView: the publisher's banner view. loadAd fills it with one
// plain placeholder banner (a text and a close control), answering on the main thread: onBannerLoaded,
// then onBannerShow the first time the loaded banner is actually shown on screen; a tap on it gives
// onBannerClicked, a tap on its close control onBannerClose. No auto refresh.
// Plain stand-in written from the project's calls; not TopOn's SDK.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.PlaceholderAds;

public class ATBannerView extends FrameLayout
{
    private String placementId;
    private ATBannerListener listener;
    private boolean loading;
    /** The loaded ad, null before the first fill. */
    private ATAdInfo adInfo;
    private boolean impressed;

    public ATBannerView(Context context)
    {
        super(context);
    }

    public void setPlacementId(String placementId)
    {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener)
    {
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus()
    {
        return new ATAdStatusInfo(loading, adInfo != null);
    }

    /** A call while a load runs is dropped. */
    public void loadAd()
    {
        if (loading)
        {
            return;
        }
        loading = true;
        PlaceholderAds.MAIN.post(() ->
        {
            loading = false;
            if (TextUtils.isEmpty(placementId))
            {
                if (listener != null)
                {
                    listener.onBannerFailed(PlaceholderAds.noPlacementError());
                }
                return;
            }
            fill(PlaceholderAds.adInfo(placementId, "Banner"));
            if (listener != null)
            {
                listener.onBannerLoaded();
            }
            showIfOnScreen();
        });
    }

    private void fill(ATAdInfo info)
    {
        adInfo = info;
        impressed = false;
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("Ad · " + placementId);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setOnClickListener(v ->
        {
            if (listener != null)
            {
                listener.onBannerClicked(info);
            }
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(v ->
        {
            if (listener != null)
            {
                listener.onBannerClose(info);
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** The impression counts once per loaded ad, when it is on screen. */
    private void showIfOnScreen()
    {
        if (adInfo != null && !impressed && isShown())
        {
            impressed = true;
            if (listener != null)
            {
                listener.onBannerShow(adInfo);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        showIfOnScreen();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        showIfOnScreen();
    }
}
