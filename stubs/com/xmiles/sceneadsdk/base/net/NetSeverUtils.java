// Stand-in for XMiles SceneAdSdk's NetSeverUtils: the common header ("phead") its requests carry, made of
// this device's and this app's real fields. Plain stand-in written from the project's calls.
package com.xmiles.sceneadsdk.base.net;

import android.content.Context;
import android.os.Build;

import com.xmiles.sceneadsdk.base.utils.device.AppUtils;
import com.xmiles.sceneadsdk.base.utils.device.Machine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public final class NetSeverUtils
{
    private NetSeverUtils()
    {
    }

    public static JSONObject getPheadJson(Context context)
    {
        JSONObject phead = new JSONObject();
        try
        {
            phead.put("pkg", context.getPackageName());
            phead.put("appVersion", AppUtils.getAppVersionName(context, context.getPackageName()));
            phead.put("appVersionCode", AppUtils.getAppVersionCode(context, context.getPackageName()));
            phead.put("deviceId", Machine.getAndroidId(context));
            phead.put("platform", "android");
            phead.put("sysVersion", Build.VERSION.RELEASE);
            phead.put("sdkInt", Build.VERSION.SDK_INT);
            phead.put("brand", Build.BRAND);
            phead.put("model", Build.MODEL);
            phead.put("language", Locale.getDefault().getLanguage());
            phead.put("timezone", TimeZone.getDefault().getID());
        }
        catch (JSONException e)
        {
            // Only a non-finite number fails a put; none of these is a number of that kind.
            throw new IllegalStateException(e);
        }
        return phead;
    }
}
