// Stand-in for TopOn's (AnyThink) CustomNativeAdapter: the base of a custom network's native adapter, which
// hands its CustomNativeAd objects to mLoadListener.onAdCacheLoaded.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
