// Stand-in for TopOn's (AnyThink) CustomBannerAdapter: the base of a custom network's banner adapter, whose
// getBannerView() the host puts on screen once the load is reported.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {
    /** Set by the host before the banner view is shown. */
    public CustomBannerEventListener mImpressionEventListener;

    public abstract View getBannerView();
}
