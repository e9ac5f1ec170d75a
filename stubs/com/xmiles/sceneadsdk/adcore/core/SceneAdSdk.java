// Stand-in for XMiles SceneAdSdk: its init, which logs in this device's user (by Android id), and its event
// tracking and user profile, logged and kept (trackedEvents, userProfile) as the SDK would before sending.
package com.xmiles.sceneadsdk.adcore.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.xmiles.sceneadsdk.base.beans.wx.AccountDto;
import com.xmiles.sceneadsdk.base.beans.wx.UserLoginResult;
import com.xmiles.sceneadsdk.base.services.IModuleSceneAdService;
import com.xmiles.sceneadsdk.base.services.ModuleService;
import com.xmiles.sceneadsdk.base.utils.device.Machine;
import com.xmiles.sceneadsdk.encode.EncodeUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SceneAdSdk {
    private static final String TAG = "SceneAdSdk";

    /** The answer of asyncInit: the login, or null when it failed. */
    public interface InitCallback {
        void onResult(UserLoginResult userLoginResult);
    }

    /** Every track call, in order: event name and properties. */
    public static final List<Pair<String, JSONObject>> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    /** The user's profile as profileSet calls built it. */
    public static final Map<String, Object> userProfile = new ConcurrentHashMap<>();

    private static volatile UserLoginResult loginResult;

    /** Answers on the main thread; a device without an Android id can't log in and gets null. */
    public static void asyncInit(InitCallback callback) {
        Application app = ModuleService.getService(IModuleSceneAdService.class).getApplication();
        new Handler(Looper.getMainLooper()).post(() -> {
            String androidId = Machine.getAndroidId(app);
            UserLoginResult result = null;
            if (!TextUtils.isEmpty(androidId)) {
                String userId = EncodeUtils.getMD5("user:" + androidId).substring(0, 16);
                result = new UserLoginResult(new AccountDto(userId, Locale.getDefault().getCountry()));
            }
            loginResult = result;
            Log.i(TAG, result == null ? "login failed: no Android id" : "logged in as " + result.getAccountDto().getUserId());
            callback.onResult(result);
        });
    }

    /** True when the last login succeeded. */
    public static boolean hasSdkInit() {
        return loginResult != null;
    }

    /** The logged-in user's id, "" when nobody is logged in (IUserService). */
    public static String getLoginUserId() {
        UserLoginResult result = loginResult;
        return result == null ? "" : result.getAccountDto().getUserId();
    }

    public static void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
        trackedEvents.add(Pair.create(eventName, properties));
    }

    public static void profileSet(JSONObject properties) {
        Log.i(TAG, "profileSet " + properties);
        properties.keys().forEachRemaining(key -> userProfile.put(key, properties.opt(key)));
    }
}
