/*
 * Wraps one TopOn banner for a Unity activity: the constructor builds a banner view as wide as the
 * screen and one 6.4th as tall, pins it to the bottom centre of the activity's content view,
 * starts loading and keeps it hidden until showAd is called. Listener callbacks turn load,
 * failure, show, auto-refresh, click and close into SceneAdSdk tracking events. Show and refresh
 * also send a Firebase ad_impression event that carries revenue. The tracking helpers share a
 * session id from construction, the latest ATAdInfo and millisecond timestamps used for
 * fill-to-show and show-to-close durations.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.services.IModuleSceneAdService;
import com.xmiles.sceneadsdk.base.services.ModuleService;
import com.xmiles.sceneadsdk.base.utils.device.Machine;
import com.xmiles.sceneadsdk.encode.EncodeUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class XMilesBannerAdLoader implements ATBannerListener {
    private final String TAG = "XMilesBannerAdLoader:";
    private final ATBannerView mBannerView;
    /**
     * Set only by onBannerShow and onBannerAutoRefreshed, so fill and error events sent before the
     * first show carry no ad source, placement or eCPM fields.
     */
    private ATAdInfo mATAdInfo;

    private final Activity mActivity;

    public XMilesBannerAdLoader(Activity unityPlayerActivity, String placementId) {
        mBannerView = new ATBannerView(unityPlayerActivity);
        mBannerView.setPlacementId(placementId);
        mActivity = unityPlayerActivity;

        int screenWidth = unityPlayerActivity.getResources().getDisplayMetrics().widthPixels;
        // Height is width / 6.4 truncated by the cast, e.g. a 1080 px wide screen gives 168.75, so
        // 168 px.
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / 6.4f));   // banner 的宽高比为 6.4
        bannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mBannerView.setLayoutParams(bannerLayoutParams);

        ViewGroup contentViewGroup = unityPlayerActivity.findViewById(android.R.id.content);

        // Order matters: the listener is attached before loadAd so load callbacks arrive, and the
        // session id is set before any fill or error event reads it. hideAd posts a further
        // runnable, so the banner stays invisible until showAd.
        unityPlayerActivity.runOnUiThread(() -> {
            contentViewGroup.addView(mBannerView);
            mBannerView.setBannerAdListener(this);
            mBannerView.loadAd();
            adRequestStaticsUpload();
            hideAd();
        });

    }

    /**
     * Asks the SDK for the current status on each call; nothing is cached here.
     */
    public boolean isReady() {
        return mBannerView.checkAdStatus().isReady();
    }

    public boolean isLoading() {
        return mBannerView.checkAdStatus().isLoading();
    }

    /**
     * Reloads with the session id made at construction; no new id is generated.
     */
    public void loadAd() {
        mBannerView.loadAd();
    }

    public void showAd() {
        mActivity.runOnUiThread(() -> {
            // Raises the banner above the other children of the content container so it draws over
            // them.
            mBannerView.bringToFront();
            mBannerView.setVisibility(View.VISIBLE);
        });
    }

    public void hideAd() {
        // Only visibility changes; the view stays attached and keeps its loaded ad.
        mActivity.runOnUiThread(() -> mBannerView.setVisibility(View.INVISIBLE));
    }

    @Override
    public void onBannerLoaded() {
        adFillStaticsUpload();
    }

    @Override
    public void onBannerFailed(AdError adError) {
        // The code is always -1; only the SDK's description is kept.
        adErrorStaticsUpload(-1, adError.getDesc());
    }

    @Override
    public void onBannerClicked(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerClicked");
        adClickStaticsUpload();
    }

    @Override
    public void onBannerShow(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerShow");
        // Stored before adShowStaticsUpload so the impression payload includes this ad's source
        // fields.
        mATAdInfo = atAdInfo;
        adShowStaticsUpload();
        // 上报 firebase revenue 事件
        int networkId = atAdInfo.getNetworkFirmId();
        // Firm ids missing from the map fall back to their decimal text, e.g. 999 becomes "999".
        String adSource = networkId + "";
        if (topOnNetworkMaps.containsKey(networkId)) {
            adSource = topOnNetworkMaps.get(networkId);
        }
        double revenue = atAdInfo.getPublisherRevenue();
        String adFormat = atAdInfo.getTopOnAdFormat();
        String adUnitId = atAdInfo.getTopOnPlacementId();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "TopOn");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, adSource);
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, adFormat);
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitId);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        XMilesUnityHelper.reportFirebaseEvent(mActivity, FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {
        // Detaches the banner from its parent; after this, showAd only changes the visibility of a
        // view that is no longer on screen.
        if (mBannerView != null && mBannerView.getParent() != null) {
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
        }
        adCloseStaticsUpload();
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerAutoRefreshed");
        // Each auto-refresh counts as a new impression and is reported exactly like onBannerShow.
        // Its "take" is measured from the most recent adFillTime.
        mATAdInfo = atAdInfo;
        adShowStaticsUpload();
        // 上报 firebase revenue 事件
        int networkId = atAdInfo.getNetworkFirmId();
        String adSource = networkId + "";
        if (topOnNetworkMaps.containsKey(networkId)) {
            adSource = topOnNetworkMaps.get(networkId);
        }
        double revenue = atAdInfo.getPublisherRevenue();
        String adFormat = atAdInfo.getTopOnAdFormat();
        String adUnitId = atAdInfo.getTopOnPlacementId();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "TopOn");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, adSource);
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, adFormat);
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitId);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        XMilesUnityHelper.reportFirebaseEvent(mActivity, FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
        // Refresh failures are only logged, not tracked.
        Log.d(TAG, "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
    }

    // #################### 埋点统计类 #################### //
    private long adFillTime, adShowTime, adCloseTime = 0;
    private String sessionId = "";

    private void adRequestStaticsUpload() {
        // A fresh MD5 id per loader; getSessionId exposes it to callers.
        sessionId = newSessionId();
    }

    private void adFillStaticsUpload() {
        adFillTime = System.currentTimeMillis();
        JSONObject jsonObject = getAdTypeInfo();
        try {
            // 标识成功填充的广告位
            jsonObject.put("fill_count", 1);
        } catch (JSONException e) {
        }
        SceneAdSdk.track("Shark_ad_unit_request", jsonObject);
    }

    private void adErrorStaticsUpload(int errorCode, String errorMessage) {
        // Unlike the fill path, a failing put here skips the track call entirely.
        try {
            JSONObject jsonObject = getAdTypeInfo();
            jsonObject.put("wrong_code", errorCode);
            jsonObject.put("wrong_detail", errorMessage);
            // 标识填充失败的广告位
            jsonObject.put("fill_count", 0);
            SceneAdSdk.track("Shark_ad_unit_request", jsonObject);
        } catch (JSONException e) {
        }
    }

    private void adShowStaticsUpload() {
        adShowTime = System.currentTimeMillis();
        JSONObject jsonObject = integrateAdSourceInfo();
        try {

            // Milliseconds from the last fill to this show, e.g. filled at 1000 and shown at 3500
            // gives 2500.
            jsonObject.put("take", adShowTime - adFillTime);
        } catch (JSONException e) {
        }
        SceneAdSdk.track("Shark_ad_impression", jsonObject);
    }

    private void adCloseStaticsUpload() {
        adCloseTime = System.currentTimeMillis();
        JSONObject jsonObject = integrateAdSourceInfo();

        try {
            // Measured from the latest show or auto-refresh, not the first.
            jsonObject.put("take", adCloseTime - adShowTime);
        } catch (JSONException e) {
        }
        SceneAdSdk.track("Shark_ad_close", jsonObject);
    }

    private void adClickStaticsUpload() {
        JSONObject jsonObject = integrateAdSourceInfo();
        SceneAdSdk.track("Shark_ad_click", jsonObject);
        JSON.parseObject(jsonObject.toString());
    }

    /**
     * Base payload for every event. Type fields are fixed and scene is empty. Ad fields are added
     * only once an ATAdInfo is known, and ad_placement_id and adpos_id both hold the TopOn
     * placement id.
     */
    private JSONObject getAdTypeInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_type", "2");
            jsonObject.put("ad_type_name", "BANNER");
            jsonObject.put("scene", "");
            jsonObject.put("session_id", sessionId);
            jsonObject.put("ad_mediation", "TopOn");
            if (mATAdInfo != null) {
                int topOnNetworkId = mATAdInfo.getNetworkFirmId();
                String adSource = "" + topOnNetworkId;
                if (topOnNetworkMaps.containsKey(topOnNetworkId)) {
                    adSource = topOnNetworkMaps.get(topOnNetworkId);
                }
                jsonObject.put("ad_source", adSource);
                jsonObject.put("ad_placement_name", mATAdInfo.getNetworkPlacementId());
                jsonObject.put("ad_ecpm_number", mATAdInfo.getEcpm());
                String topOnPlacementId = mATAdInfo.getTopOnPlacementId();
                jsonObject.put("ad_placement_id", topOnPlacementId);
                jsonObject.put("adpos_id", topOnPlacementId);
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Returns the same payload as getAdTypeInfo; the show, close and click events build theirs
     * through this method.
     */
    private JSONObject integrateAdSourceInfo() {
        return getAdTypeInfo();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 生成会话id
     */
    public static String newSessionId() {
        String androidId = "";
        try {
            // If the lookup throws, the id stays empty. The UUID and the two clocks still make each
            // id distinct.
            androidId = Machine.getDeviceAndroidId(ModuleService.getService(IModuleSceneAdService.class).getApplication());
        } catch (Exception e) {
        }
        // Hashes the device id, a random UUID, wall-clock milliseconds and elapsed-realtime
        // nanoseconds joined into one string.
        return EncodeUtils.getMD5(androidId + UUID.randomUUID().toString() + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos());
    }

    /**
     * Maps TopOn network firm ids to display names. Some names appear under two ids (9 and 44, 5
     * and 47, 15 and 50).
     */
    private static final HashMap<Integer, String> topOnNetworkMaps = new HashMap<Integer, String>() {{
        put(1, "Facebook");
        put(2, "Admob");
        put(3, "InMobi");
        put(4, "Flurry");
        put(5, "AppLovin");
        put(6, "Mintegral");
        put(7, "Mopub");
        put(8, "腾讯广告（GDT）");
        put(9, "Chartboost");
        put(10, "Tapjoy");
        put(11, "IronSource");
        put(12, "Unity Ads");
        put(13, "Vungle");
        put(14, "AdColony");
        put(15, "Pangle");
        put(16, "聚量传媒");
        put(17, "Oneway");
        put(19, "金山云");
        put(21, "Appnext");
        put(22, "Baidu");
        put(23, "Nend");
        put(24, "Maio");
        put(25, "StartApp");
        put(26, "SuperAwesome");
        put(28, "快手");
        put(29, "Sigmob");
        put(32, "myTarget");
        put(36, "Ogury");
        put(35, "交叉推广（MyOffer）");
        put(37, "Fyber");
        put(39, "Huawei");
        put(40, "Helium");
        put(44, "Chartboost");
        put(45, "Kidoz");
        put(47, "AppLovin");
        put(50, "Pangle");
        put(66, "TopOn Adx");
        put(100364, "Yeahmobi");
        put(100487, "Roulax");
    }};
}
