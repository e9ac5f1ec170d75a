// Part of the TopOn (AnyThink) stand-in, not of TopOn's API: the one plain placeholder network that fills
// every publisher placement (banner and native) of the stand-in, and the main-thread handler its
// callbacks go through.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public final class PlaceholderAds
{
    /** The placeholder fills as TopOn's own exchange ("TopOn Adx", firm id 66). */
    public static final int NETWORK_FIRM_ID = 66;
    /** eCPM of a placeholder impression, in USD. */
    public static final double ECPM = 1.0;

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAds()
    {
    }

    public static ATAdInfo adInfo(String placementId, String format)
    {
        return new ATAdInfo(NETWORK_FIRM_ID, "placeholder_" + placementId, placementId, format, ECPM);
    }

    /** The error a publisher load gets when it names no placement. */
    public static AdError noPlacementError()
    {
        return new AdError("3001", "placement id is empty");
    }
}
