// Stand-in for TopOn's (AnyThink) ATCustomLoadListener: how a custom adapter tells the host that its load
// finished (native adapters hand over their ads) or failed.
package com.anythink.core.api;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(CustomNativeAd... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
