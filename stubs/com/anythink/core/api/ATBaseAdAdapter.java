// Stand-in for TopOn's (AnyThink) base of custom-network adapters: what the host calls on every adapter, and
// the load listener the host (TopOn, or a test doing its part) sets before a load.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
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
