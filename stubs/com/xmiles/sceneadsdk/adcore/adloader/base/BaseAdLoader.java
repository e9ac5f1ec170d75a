// Stand-in for XMiles SceneAdSdk's BaseAdLoader: loads one placeholder ad of an ad unit and shows it as a
// dialog; its text clicks it, its Close button ends it (a rewarded one as watched to the end).
package com.xmiles.sceneadsdk.adcore.adloader.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class BaseAdLoader {
    public enum SceneAdSdkAdType {
        Rewarded, Interstitial
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private final SceneAdSdkAdType adType;
    private final IAdListener listener;
    private boolean ready;

    public BaseAdLoader(Activity activity, String adUnitId, SceneAdSdkAdType adType, IAdListener listener) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.listener = listener;
    }

    /** Answers on the main thread, unless an ad is ready by then. */
    public void load() {
        main.post(() -> {
            if (!ready) {
                ready = true;
                listener.adDidLoad(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the loaded ad once, on the main thread; scene names where the game shows it. */
    public void show(String scene) {
        main.post(() -> {
            if (!ready) {
                listener.adShowFailed(-1, "no ad loaded");
                return;
            }
            ready = false;
            boolean rewarded = adType == SceneAdSdkAdType.Rewarded;
            TextView text = new TextView(activity);
            text.setText("Placeholder ad, scene " + scene);
            text.setOnClickListener(v -> listener.adClicked());
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(adType + " " + adUnitId)
                    .setView(text)
                    .setPositiveButton("Close", null)
                    .create();
            dialog.setOnDismissListener(d -> {
                if (rewarded) {
                    listener.adVideoEnd();
                    listener.adRewarded();
                }
                listener.adClosed();
            });
            dialog.show();
            listener.adOpened();
            listener.adShowSucceeded();
            if (rewarded) {
                listener.adVideoStart();
            }
        });
    }
}
