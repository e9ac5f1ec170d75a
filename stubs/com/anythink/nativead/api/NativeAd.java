// Stand-in for TopOn's (AnyThink) NativeAd: one loaded native ad as the publisher gets it from ATNative.
// renderAdView has the publisher's renderer create its view and render the ad into it, and puts that view
// in the ATNativeAdView; prepare makes the given views (and the renderer's extra views) click the ad and
// its close view dismiss it; the impression is reported once, at prepare, or at manualImpressionTrack when
// manual tracking is on. Events reach the ATNativeEventExListener on the main thread.
// Plain stand-in written from the project's calls; not TopOn's SDK.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.PlaceholderAds;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements CustomNativeAd.AdEventListener
{
    private final CustomNativeAd customNativeAd;
    private final ATAdInfo adInfo;
    private ATNativeEventExListener eventListener;
    private ATNativeAdView adView;
    private View renderedView;
    private boolean manualImpressionTrack;
    private boolean impressed;
    private boolean videoMute;
    private boolean destroyed;

    NativeAd(CustomNativeAd customNativeAd, ATAdInfo adInfo)
    {
        this.customNativeAd = customNativeAd;
        this.adInfo = adInfo;
        customNativeAd.setAdEventListener(this);
    }

    public void setNativeEventListener(ATNativeEventExListener listener)
    {
        eventListener = listener;
    }

    /** With manual tracking on, prepare doesn't count the impression; manualImpressionTrack does. */
    public void setManualImpressionTrack(boolean manual)
    {
        manualImpressionTrack = manual;
    }

    public <T extends CustomNativeAd> void renderAdView(ATNativeAdView view, ATNativeAdRenderer<T> renderer)
    {
        if (destroyed)
        {
            throw new IllegalStateException("native ad destroyed");
        }
        @SuppressWarnings("unchecked")
        T ad = (T) customNativeAd;
        View created = renderer.createView(view.getContext(), adInfo.getNetworkFirmId());
        renderer.renderAdView(created, ad);
        view.removeAllViews();
        if (created.getParent() != null)
        {
            ((ViewGroup) created.getParent()).removeView(created);
        }
        view.addView(created);
        adView = view;
        renderedView = created;
    }

    /**
     * clickViews click the ad, and so do the renderer's custom views (ExtraInfo); its close view dismisses
     * the ad. layoutParams, when given, place the rendered view in the ATNativeAdView.
     */
    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams)
    {
        if (destroyed)
        {
            return;
        }
        adView = view;
        List<View> clickable = new ArrayList<>();
        if (clickViews != null)
        {
            clickable.addAll(clickViews);
        }
        CustomNativeAd.ExtraInfo extraInfo = customNativeAd.getExtraInfo();
        if (extraInfo != null)
        {
            clickable.addAll(extraInfo.getCustomViewList());
            if (extraInfo.getCloseView() != null)
            {
                extraInfo.getCloseView().setOnClickListener(v -> customNativeAd.notifyAdDislikeClick());
            }
        }
        for (View v : clickable)
        {
            if (v != null)
            {
                v.setOnClickListener(c -> customNativeAd.notifyAdClicked());
            }
        }
        if (layoutParams != null && renderedView != null)
        {
            renderedView.setLayoutParams(layoutParams);
        }
        if (!manualImpressionTrack)
        {
            customNativeAd.notifyAdImpression();
        }
    }

    public void manualImpressionTrack()
    {
        if (!destroyed)
        {
            customNativeAd.notifyAdImpression();
        }
    }

    /** The placeholder ads have no sound; the setting is kept for the ad. */
    public void setVideoMute(boolean mute)
    {
        videoMute = mute;
    }

    /** Takes the ad's view out of its ATNativeAdView and stops its events. */
    public void destory()
    {
        destroyed = true;
        removeRenderedView();
        eventListener = null;
        customNativeAd.setAdEventListener(null);
    }

    private void removeRenderedView()
    {
        if (renderedView != null && renderedView.getParent() != null)
        {
            ((ViewGroup) renderedView.getParent()).removeView(renderedView);
        }
    }

    @Override
    public void onAdImpressed()
    {
        if (impressed)
        {
            return;
        }
        impressed = true;
        PlaceholderAds.MAIN.post(() ->
        {
            if (eventListener != null)
            {
                eventListener.onAdImpressed(adView, adInfo);
            }
        });
    }

    @Override
    public void onAdClicked()
    {
        PlaceholderAds.MAIN.post(() ->
        {
            if (eventListener != null)
            {
                eventListener.onAdClicked(adView, adInfo);
            }
        });
    }

    /** The user dismissed the ad: its view leaves the ATNativeAdView. */
    @Override
    public void onAdDislikeClicked()
    {
        PlaceholderAds.MAIN.post(this::removeRenderedView);
    }
}
