// Stand-in for TopOn's (AnyThink) ATNativeNetworkListener: how ATNative reports a native load.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
