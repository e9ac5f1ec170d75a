// Stand-in for TopOn's (AnyThink) interstitial adapter event listener: what a custom interstitial
// adapter reports while its ad shows. Plain stand-in written from the project's calls.
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener
{
    void onInterstitialAdShow();

    void onInterstitialAdVideoError(String errorCode, String errorMsg);

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
