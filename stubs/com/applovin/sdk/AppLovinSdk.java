// Stand-in for AppLovin's AppLovinSdk: its mediation debugger, here a dialog over the given Activity context
// listing this app and the networks it mediates (none).
package com.applovin.sdk;

import android.app.AlertDialog;
import android.content.Context;

public class AppLovinSdk {
    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static AppLovinSdk getInstance(Context context) {
        // A new object per call, where AppLovin returns one shared SDK instance.
        return new AppLovinSdk(context);
    }

    public void showMediationDebugger() {
        new AlertDialog.Builder(context)
                .setTitle("Mediation Debugger")
                .setMessage("App: " + context.getPackageName() + "\nMediated networks: none")
                .setPositiveButton("Close", null)
                .show();
    }
}
