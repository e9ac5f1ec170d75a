// Stand-in for TopOn's (AnyThink) CustomSplashEventListener: what a custom splash adapter reports.
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    /** The splash is gone; the adapter says why with its own code. */
    void onSplashAdDismiss(int reason);
}
