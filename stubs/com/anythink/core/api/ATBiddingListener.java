// Stand-in for TopOn's (AnyThink) ATBiddingListener: how an adapter answers a client-side (C2S) bid request.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBidResult(ATBiddingResult result);
}
