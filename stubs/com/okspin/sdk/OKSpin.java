// Stand-in for the OKSpin ad service that OKSpinHelper fronts. Its real API is not known here: this small API
// is invented from what OKSpinHelper needs. Answers come on the main thread.
package com.okspin.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class OKSpin {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> READY = new CopyOnWriteArraySet<>();
    private static volatile Context appContext;
    private static volatile String appKey;

    public interface InitListener {
        void onInitSuccess();

        void onInitFailed(String msg);
    }

    /** Starts the service for an app key. */
    public static void init(Context context, String key, InitListener listener) {
        MAIN.post(() -> {
            appContext = context.getApplicationContext();
            appKey = key;
            listener.onInitSuccess();
        });
    }

    public static boolean isInit() {
        return appKey != null;
    }

    /** Makes the placement ready (the service must be up). */
    public static void loadPlacement(String placementId) {
        MAIN.post(() -> READY.add(placementId));
    }

    public static boolean isPlacementReady(String placementId) {
        return READY.contains(placementId);
    }

    /** Opens a ready placement's page in the browser, the currencies being its rewards; false when not ready. */
    public static boolean openPlacement(String placementId, String... currencies) {
        if (!isPlacementReady(placementId)) {
            return false;
        }
        Uri page = Uri.parse("https://okspin.example/spin").buildUpon()
                .appendPath(appKey)
                .appendPath(placementId)
                .appendQueryParameter("currency", TextUtils.join(",", currencies))
                .build();
        appContext.startActivity(new Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
