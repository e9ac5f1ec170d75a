// Stand-in for TopOn's (AnyThink) CustomNativeAd: one native ad as a network hands it to the host, with its
// assets or its own finished view (express), and the notify calls by which it reports its events.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATAdAppInfo;

import java.util.List;

public class CustomNativeAd {
    /** How the ad's notify calls reach the host that shows it. */
    public interface AdEventListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdDislikeClicked();
    }

    private AdEventListener adEventListener;
    protected String title;
    protected String descriptionText;
    protected String callToActionText;
    protected String adFrom;
    protected String iconImageUrl;
    protected String mainImageUrl;

    public void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    public void notifyAdImpression() {
        if (adEventListener != null) {
            adEventListener.onAdImpressed();
        }
    }

    public void notifyAdClicked() {
        if (adEventListener != null) {
            adEventListener.onAdClicked();
        }
    }

    public void notifyAdDislikeClick() {
        if (adEventListener != null) {
            adEventListener.onAdDislikeClicked();
        }
    }

    /** The placeholder network takes no extra views: the click views given to NativeAd.prepare cover them. */
    public void setExtraInfo(ExtraInfo extraInfo) {
    }

    /** Express ads bring their own finished view (getAdMediaView) instead of assets. */
    public boolean isNativeExpress() {
        return false;
    }

    /** The network's media view for the ad, or null when the publisher renders the image itself. */
    public View getAdMediaView(Object... object) {
        return null;
    }

    /** The network's icon view, or null when the publisher shows getIconImageUrl itself. */
    public View getAdIconView() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    // The ads of this stand-in are image feed ads: no ad-choice icon, no video, no promoted app.

    public String getAdChoiceIconUrl() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public double getVideoDuration() {
        return 0;
    }

    /** "1" video, "2" image. */
    public String getAdType() {
        return "2";
    }

    /** 1 feed, 2 patch. */
    public int getNativeType() {
        return 1;
    }

    /** 1 when the ad installs an app. */
    public int getNativeAdInteractionType() {
        return 0;
    }

    public ATAdAppInfo getAdAppInfo() {
        return null;
    }

    /** The publisher's extra views for an ad: its close view and more views that click it. */
    public static class ExtraInfo {
        public static class Builder {
            public Builder setCloseView(View closeView) {
                // Both setters drop their view, and build() gives an empty ExtraInfo; TopOn's
                // builder keeps the views for the network to register.
                return this;
            }

            public Builder setCustomViewList(List<View> customViewList) {
                return this;
            }

            public ExtraInfo build() {
                return new ExtraInfo();
            }
        }
    }
}
