// Stand-in for XMiles SceneAdSdk's NetSeverUtils: the common header ("phead") of its requests, from this
// device's and this app's fields.
package com.xmiles.sceneadsdk.base.net;

import android.content.Context;
import android.os.Build;

import com.xmiles.sceneadsdk.base.utils.device.AppUtils;
import com.xmiles.sceneadsdk.base.utils.device.Machine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public final class NetSeverUtils {
    public static JSONObject getPheadJson(Context context) throws JSONException {
        String pkg = context.getPackageName();
        return new JSONObject()
                .put("pkg", pkg)
                .put("appVersion", AppUtils.getAppVersionName(context, pkg))
                .put("appVersionCode", AppUtils.getAppVersionCode(context, pkg))
                .put("deviceId", Machine.getAndroidId(context))
                .put("platform", "android")
                .put("sysVersion", Build.VERSION.RELEASE)
                .put("brand", Build.BRAND)
                .put("model", Build.MODEL)
                .put("language", Locale.getDefault().getLanguage())
                .put("timezone", TimeZone.getDefault().getID());
    }
}
