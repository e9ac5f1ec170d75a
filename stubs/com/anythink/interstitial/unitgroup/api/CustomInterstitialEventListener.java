// Stand-in for TopOn's (AnyThink) CustomInterstitialEventListener: what a custom interstitial adapter reports.
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdVideoError(String errorCode, String errorMsg);

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
