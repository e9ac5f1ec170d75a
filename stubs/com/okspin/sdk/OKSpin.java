// Stand-in for the OKSpin ad service that the game's OKSpinHelper fronts. OKSpin's real API is not known
// here: this small API is invented, shaped only by what OKSpinHelper needs, and is not OKSpin's.
// init starts the service for an app key (an empty key fails); loadPlacement makes a placement ready
// once the service is up; openPlacement opens a ready placement's page, in which the game's currencies
// are the rewards, in the browser. Answers come on the main thread.
package com.okspin.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class OKSpin
{
    private static final String TAG = "OKSpin";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> READY = new CopyOnWriteArraySet<>();
    private static volatile Context appContext;
    private static volatile String appKey;

    public interface InitListener
    {
        void onInitSuccess();

        void onInitFailed(String msg);
    }

    private OKSpin()
    {
    }

    public static void init(Context context, String key, InitListener listener)
    {
        MAIN.post(() ->
        {
            if (TextUtils.isEmpty(key))
            {
                listener.onInitFailed("app key is empty");
                return;
            }
            appContext = context.getApplicationContext();
            appKey = key;
            listener.onInitSuccess();
        });
    }

    public static boolean isInit()
    {
        return appKey != null;
    }

    /** Ignored before init and for an empty placement id. */
    public static void loadPlacement(String placementId)
    {
        MAIN.post(() ->
        {
            if (!isInit() || TextUtils.isEmpty(placementId))
            {
                Log.w(TAG, "placement not loaded: " + placementId);
                return;
            }
            READY.add(placementId);
        });
    }

    public static boolean isPlacementReady(String placementId)
    {
        return placementId != null && READY.contains(placementId);
    }

    /** False when the placement isn't ready. */
    public static boolean openPlacement(String placementId, String... currencies)
    {
        if (!isPlacementReady(placementId))
        {
            return false;
        }
        Uri page = Uri.parse("https://okspin.example/spin").buildUpon()
                .appendPath(appKey)
                .appendPath(placementId)
                .appendQueryParameter("currency", TextUtils.join(",", currencies))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        return true;
    }
}
