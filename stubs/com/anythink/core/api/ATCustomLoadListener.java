// Stand-in for TopOn's (AnyThink) ATCustomLoadListener: how a custom adapter tells the host that its
// load finished (with the native ads it made, if any) or failed. Plain stand-in written from the project's calls.
package com.anythink.core.api;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATCustomLoadListener
{
    /** Native adapters hand over the ads they loaded; the other ad types give none. */
    void onAdCacheLoaded(CustomNativeAd... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
