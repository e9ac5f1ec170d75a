// Stand-in for TopOn's (AnyThink) ATBiddingListener: how an adapter answers a client-side (C2S) bid request.
// Plain stand-in written from the project's calls; not TopOn's SDK.
package com.anythink.core.api;

public interface ATBiddingListener
{
    void onC2SBidResult(ATBiddingResult result);
}
