// Stand-in for TopOn's (AnyThink) common base of custom-network adapters: what the host calls on every
// adapter, and the load listener the host gives it before a load. Plain stand-in written from the
// project's calls. The host (TopOn, or a test doing its part) sets the listener fields, so they are public.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter
{
    /** Set by the host before loadCustomNetworkAd. */
    public ATCustomLoadListener mLoadListener;

    /** Client-side bid: answers through biddingListener; true when the adapter takes the request. */
    public abstract boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener);

    /** Loads an ad; the answer goes to mLoadListener. */
    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkPlacementId();
}
