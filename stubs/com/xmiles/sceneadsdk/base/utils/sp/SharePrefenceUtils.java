// Stand-in for XMiles SceneAdSdk's SharePrefenceUtils: reads of one named SharedPreferences file.
package com.xmiles.sceneadsdk.base.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefenceUtils {
    private final SharedPreferences preferences;

    public SharePrefenceUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 0 for a float never written. */
    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }
}
