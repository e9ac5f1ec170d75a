// Stand-in for XMiles SceneAdSdk's IAdListener: what a BaseAdLoader reports about its ad.
package com.xmiles.sceneadsdk.adcore.adloader.base;

public interface IAdListener {
    void adDidLoad(BaseAdLoader baseAdLoader);

    void adDidFail(int code, String msg);

    void adOpened();

    void adShowFailed(int code, String msg);

    void adShowSucceeded();

    void adClosed();

    void adClicked();

    void adVideoStart();

    void adVideoEnd();

    void adRewarded();
}
