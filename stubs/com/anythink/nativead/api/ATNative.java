// Stand-in for TopOn's (AnyThink) ATNative: the publisher's native placement. makeAdRequest fills it with
// one plain placeholder native ad (PlaceholderNativeAd) and calls onNativeAdLoaded on the main thread, or
// onNativeAdLoadFail when no placement is named; getNativeAd hands the loaded ad out once (null until the
// next fill). Plain stand-in written from the project's calls; not TopOn's SDK.
package com.anythink.nativead.api;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.PlaceholderAds;

import java.util.HashMap;
import java.util.Map;

public class ATNative
{
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra = new HashMap<>();
    private NativeAd loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener)
    {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Extras for the next requests: the placeholder's image takes the size "key_width" x "key_height" asks for. */
    public void setLocalExtra(Map<String, Object> localExtra)
    {
        this.localExtra = localExtra == null ? new HashMap<>() : new HashMap<>(localExtra);
    }

    public void makeAdRequest()
    {
        PlaceholderAds.MAIN.post(() ->
        {
            if (TextUtils.isEmpty(placementId))
            {
                listener.onNativeAdLoadFail(PlaceholderAds.noPlacementError());
                return;
            }
            loaded = new NativeAd(new PlaceholderNativeAd(context, placementId, localExtra), PlaceholderAds.adInfo(placementId, "Native"));
            listener.onNativeAdLoaded();
        });
    }

    public NativeAd getNativeAd()
    {
        NativeAd ad = loaded;
        loaded = null;
        return ad;
    }
}
