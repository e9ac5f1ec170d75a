// Stand-in for TopOn's (AnyThink) CustomBannerEventListener: what a custom banner adapter reports while shown.
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();

    void onBannerAdClicked();

    void onBannerAdClose();
}
