/*
 * Wraps a BaseAdLoader whose listener is an inner adapter that passes every event on to the game's
 * IAdListener unchanged. There are two exceptions: adDidLoad may start a pending show, and
 * adShowSucceeded first records the show. The pending show lives in showWhenLoaded and showType;
 * playAd sets them, and a load or a failed load clears the flag.
 */
package com.unity3d.player.utils;

import android.app.Activity;

import com.xmiles.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.xmiles.sceneadsdk.adcore.adloader.base.IAdListener;

/**
 * One XMiles ad unit of the game. PreLoad loads an ad ahead of time; playAd shows the loaded ad, or,
 * when none is ready, loads one and shows it as soon as it arrives. Every event of the ad reaches the
 * IAdListener this loader was given, and each show is recorded with AdManager.
 */
public class XMilesAdLoader
{
    private final BaseAdLoader mAdLoader;
    /**
     * Set when playAd found no ad ready. The next load shows its ad at once; a failed load clears it,
     * so a later preload does not pop up an ad nobody asked for.
     */
    private volatile boolean showWhenLoaded;
    /**
     * The placement name for the pending show. It is written before showWhenLoaded, so a load that
     * sees the flag also sees this type.
     */
    private volatile String showType;

    public XMilesAdLoader(Activity activity, String adUnitId, BaseAdLoader.SceneAdSdkAdType adType, IAdListener listener)
    {
        mAdLoader = new BaseAdLoader(activity, adUnitId, adType, new IAdListener()
        {
            @Override
            public void adDidLoad(BaseAdLoader baseAdLoader)
            {
                // The game hears of the load before the show it asked for starts.
                listener.adDidLoad(baseAdLoader);
                if (showWhenLoaded)
                {
                    // Cleared before the show, so another load during the show does not show
                    // again.
                    showWhenLoaded = false;
                    mAdLoader.show(showType);
                }
            }

            @Override
            public void adDidFail(int code, String msg)
            {
                showWhenLoaded = false;
                listener.adDidFail(code, msg);
            }

            @Override
            public void adOpened()
            {
                listener.adOpened();
            }

            @Override
            public void adShowFailed(int code, String msg)
            {
                listener.adShowFailed(code, msg);
            }

            @Override
            public void adShowSucceeded()
            {
                // Recorded before the game hears of the show, so an isAdLimit check made inside
                // adShowSucceeded already counts it.
                AdManager.getInstance().recordAdShow();
                listener.adShowSucceeded();
            }

            @Override
            public void adClosed()
            {
                listener.adClosed();
            }

            @Override
            public void adClicked()
            {
                listener.adClicked();
            }

            @Override
            public void adVideoStart()
            {
                listener.adVideoStart();
            }

            @Override
            public void adVideoEnd()
            {
                listener.adVideoEnd();
            }

            @Override
            public void adRewarded()
            {
                listener.adRewarded();
            }
        });
    }

    /**
     * Loads an ad unless one is ready or loading.
     */
    public void PreLoad()
    {
        mAdLoader.load();
    }

    public boolean isReady()
    {
        return mAdLoader.isReady();
    }

    /**
     * @param mType the game's name for where the ad is shown, handed to the show
     */
    public void playAd(String mType)
    {
        // When no ad is ready, the type is parked and the show waits on the load. If the load
        // fails, adDidFail clears the flag and nothing is shown.
        if (mAdLoader.isReady())
        {
            mAdLoader.show(mType);
        }
        else
        {
            showType = mType;
            showWhenLoaded = true;
            // A second playAd before the load ends only updates showType, so the later type wins.
            mAdLoader.load();
        }
    }
}
