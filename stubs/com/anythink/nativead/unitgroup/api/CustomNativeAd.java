// Stand-in for TopOn's (AnyThink) CustomNativeAd: one native ad as a network gives it to the host, with
// its assets (self-rendered) or its own finished view (express, getAdMediaView), the publisher's extra
// views (ExtraInfo), and the notify calls by which the ad reports impression, click and dislike.
// Plain stand-in written from the project's calls; not TopOn's SDK.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATAdAppInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomNativeAd
{
    /** How the ad's notify calls reach the host that shows it. */
    public interface AdEventListener
    {
        void onAdImpressed();

        void onAdClicked();

        void onAdDislikeClicked();
    }

    private AdEventListener adEventListener;
    private ExtraInfo extraInfo;

    private String title;
    private String descriptionText;
    private String callToActionText;
    private String adFrom;
    private String iconImageUrl;
    private String mainImageUrl;

    /** The host listens to the ad's notify calls. */
    public void setAdEventListener(AdEventListener listener)
    {
        adEventListener = listener;
    }

    public void notifyAdImpression()
    {
        if (adEventListener != null)
        {
            adEventListener.onAdImpressed();
        }
    }

    public void notifyAdClicked()
    {
        if (adEventListener != null)
        {
            adEventListener.onAdClicked();
        }
    }

    public void notifyAdDislikeClick()
    {
        if (adEventListener != null)
        {
            adEventListener.onAdDislikeClicked();
        }
    }

    /** Given by the publisher's renderer: its close view and the extra views that take clicks. */
    public void setExtraInfo(ExtraInfo extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    public ExtraInfo getExtraInfo()
    {
        return extraInfo;
    }

    /** Express ads bring their own finished view (getAdMediaView) instead of assets. */
    public boolean isNativeExpress()
    {
        return false;
    }

    /** The network's media view for the ad, or null when the publisher renders the image itself. */
    public View getAdMediaView(Object... object)
    {
        return null;
    }

    /** The network's icon view, or null when the publisher shows getIconImageUrl itself. */
    public View getAdIconView()
    {
        return null;
    }

    public String getTitle()
    {
        return title;
    }

    protected void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescriptionText()
    {
        return descriptionText;
    }

    protected void setDescriptionText(String descriptionText)
    {
        this.descriptionText = descriptionText;
    }

    public String getCallToActionText()
    {
        return callToActionText;
    }

    protected void setCallToActionText(String callToActionText)
    {
        this.callToActionText = callToActionText;
    }

    public String getAdFrom()
    {
        return adFrom;
    }

    protected void setAdFrom(String adFrom)
    {
        this.adFrom = adFrom;
    }

    public String getIconImageUrl()
    {
        return iconImageUrl;
    }

    protected void setIconImageUrl(String iconImageUrl)
    {
        this.iconImageUrl = iconImageUrl;
    }

    public String getMainImageUrl()
    {
        return mainImageUrl;
    }

    protected void setMainImageUrl(String mainImageUrl)
    {
        this.mainImageUrl = mainImageUrl;
    }

    /*
     * The stand-in's ads are image feed ads: no ad-choice icon, no video, no promoted app. A network's
     * ad that has them overrides these.
     */

    public String getAdChoiceIconUrl()
    {
        return null;
    }

    public String getVideoUrl()
    {
        return null;
    }

    public double getVideoDuration()
    {
        return 0;
    }

    /** "1" video, "2" image. */
    public String getAdType()
    {
        return getVideoUrl() == null ? "2" : "1";
    }

    /** 1 feed, 2 patch. */
    public int getNativeType()
    {
        return 1;
    }

    /** 1 when the ad installs an app. */
    public int getNativeAdInteractionType()
    {
        return getAdAppInfo() == null ? 0 : 1;
    }

    public ATAdAppInfo getAdAppInfo()
    {
        return null;
    }

    /** The publisher's extra views for an ad. */
    public static class ExtraInfo
    {
        private final View closeView;
        private final List<View> customViewList;

        private ExtraInfo(Builder builder)
        {
            closeView = builder.closeView;
            customViewList = builder.customViewList;
        }

        /** Tapping it tells the ad the user dislikes it (notifyAdDislikeClick). */
        public View getCloseView()
        {
            return closeView;
        }

        /** More views that click the ad, besides those given to NativeAd.prepare. */
        public List<View> getCustomViewList()
        {
            return customViewList;
        }

        public static class Builder
        {
            private View closeView;
            private List<View> customViewList = new ArrayList<>();

            public Builder setCloseView(View closeView)
            {
                this.closeView = closeView;
                return this;
            }

            public Builder setCustomViewList(List<View> customViewList)
            {
                this.customViewList = customViewList == null ? new ArrayList<>() : customViewList;
                return this;
            }

            public ExtraInfo build()
            {
                return new ExtraInfo(this);
            }
        }
    }
}
