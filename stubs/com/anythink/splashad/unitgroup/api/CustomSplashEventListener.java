// Stand-in for TopOn's (AnyThink) splash adapter event listener: what a custom splash adapter reports
// while its ad shows. Plain stand-in written from the project's calls.
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener
{
    void onSplashAdShow();

    void onSplashAdClicked();

    /** The splash is gone; the adapter says why with its own code. */
    void onSplashAdDismiss(int reason);
}
