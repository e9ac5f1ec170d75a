// Stand-in for TopOn's (AnyThink) banner adapter event listener: what a custom banner adapter reports
// while its view is shown. Plain stand-in written from the project's calls.
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener
{
    void onBannerAdShow();

    void onBannerAdClicked();

    void onBannerAdClose();
}
