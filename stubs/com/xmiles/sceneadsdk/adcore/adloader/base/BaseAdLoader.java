// Stand-in for XMiles SceneAdSdk's BaseAdLoader: loads one ad of an ad unit and shows it. The ad is one
// plain placeholder: load makes it ready (adDidLoad); show puts it on screen as a dialog naming its type
// and unit (adOpened, adShowSucceeded, and adVideoStart for a rewarded one); a tap on its text clicks it
// (adClicked); its Close button ends it (a rewarded one counts as watched to the end: adVideoEnd,
// adRewarded), then adClosed. An ad is shown once. Callbacks come on the main thread.
// Loads fail (adDidFail) before the SDK has logged in a user and for an empty unit id.
// Plain stand-in written from the project's calls; not the XMiles SDK.
package com.xmiles.sceneadsdk.adcore.adloader.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

public class BaseAdLoader
{
    public enum SceneAdSdkAdType
    {
        Rewarded, Interstitial
    }

    /** adDidFail codes of the stand-in. */
    public static final int ERROR_NOT_INIT = 100;
    public static final int ERROR_NO_UNIT = 101;
    /** adShowFailed code: nothing loaded. */
    public static final int ERROR_NOT_READY = 102;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private final SceneAdSdkAdType adType;
    private final IAdListener listener;
    private boolean loading;
    private boolean ready;

    public BaseAdLoader(Activity activity, String adUnitId, SceneAdSdkAdType adType, IAdListener listener)
    {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.listener = listener;
    }

    /** Does nothing while a load runs or an ad is ready. */
    public void load()
    {
        main.post(() ->
        {
            if (loading || ready)
            {
                return;
            }
            if (!SceneAdSdk.hasSdkInit())
            {
                listener.adDidFail(ERROR_NOT_INIT, "sdk not initialized");
                return;
            }
            if (TextUtils.isEmpty(adUnitId))
            {
                listener.adDidFail(ERROR_NO_UNIT, "ad unit id is empty");
                return;
            }
            loading = true;
            main.post(() ->
            {
                loading = false;
                ready = true;
                listener.adDidLoad(this);
            });
        });
    }

    public boolean isReady()
    {
        return ready;
    }

    /** Shows the loaded ad; scene names where the game shows it. */
    public void show(String scene)
    {
        main.post(() ->
        {
            if (!ready)
            {
                listener.adShowFailed(ERROR_NOT_READY, "no ad loaded");
                return;
            }
            ready = false;
            boolean rewarded = adType == SceneAdSdkAdType.Rewarded;
            TextView text = new TextView(activity);
            text.setText("Placeholder " + adType + " ad, unit " + adUnitId + (TextUtils.isEmpty(scene) ? "" : ", scene " + scene));
            text.setOnClickListener(v -> listener.adClicked());
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(adType + " " + adUnitId)
                    .setView(text)
                    .setCancelable(false)
                    .setPositiveButton("Close", null)
                    .create();
            dialog.setOnDismissListener(d ->
            {
                if (rewarded)
                {
                    listener.adVideoEnd();
                    listener.adRewarded();
                }
                listener.adClosed();
            });
            dialog.show();
            listener.adOpened();
            listener.adShowSucceeded();
            if (rewarded)
            {
                listener.adVideoStart();
            }
        });
    }
}
