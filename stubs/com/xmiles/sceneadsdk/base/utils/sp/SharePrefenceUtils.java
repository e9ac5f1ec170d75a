// Stand-in for XMiles SceneAdSdk's SharePrefenceUtils: reads of one named SharedPreferences file (0 for a
// float never written). Plain stand-in written from the project's calls.
package com.xmiles.sceneadsdk.base.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefenceUtils
{
    private final SharedPreferences preferences;

    public SharePrefenceUtils(Context context, String name)
    {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public float getFloat(String key)
    {
        return preferences.getFloat(key, 0f);
    }
}
