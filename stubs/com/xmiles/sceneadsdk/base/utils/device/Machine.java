// Stand-in for XMiles SceneAdSdk's Machine: the device's Android id (null when the device has none).
package com.xmiles.sceneadsdk.base.utils.device;

import android.content.Context;
import android.provider.Settings;

public final class Machine {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The same Android id, under the name the ad loaders use. */
    public static String getDeviceAndroidId(Context context) {
        return getAndroidId(context);
    }
}
