// Stand-in for TopOn's (AnyThink) CustomBannerAdapter: the base of a custom network's banner adapter;
// the host puts getBannerView() on screen once the load is reported. Plain stand-in written from the
// project's calls.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter
{
    /** Set by the host before the banner view is shown. */
    public CustomBannerEventListener mImpressionEventListener;

    public abstract View getBannerView();
}
