/*
 * Loads, shows, hides and reports one TopOn native ad placement inside an activity. The
 * constructor builds a bottom-centred 300x150 dp container and starts the first request. ATNative
 * then calls the load listener methods, which clear isLoading and send fill or error events.
 * showAd(String) takes the SDK's cached ad and attaches the container to the content view; only on
 * a page change does it render the ad through TopOnNativeRender, prepare clicks and fire a manual
 * impression. hideAd detaches the container and, when closing a shown ad, destroys it and loads
 * the next one. sessionId, the fill/show/close timestamps and the last ATAdInfo are shared state
 * read by the statistics helpers.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.unity3d.player.R;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.services.IModuleSceneAdService;
import com.xmiles.sceneadsdk.base.services.ModuleService;
import com.xmiles.sceneadsdk.base.utils.device.Machine;
import com.xmiles.sceneadsdk.encode.EncodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the ATNative load listener, passed in the constructor, and the per-ad event
 * listener set in showAd(NativeAd), so one instance receives the callbacks for its placement.
 */
public class XMilesNativeAdLoader implements ATNativeNetworkListener, ATNativeEventExListener
{
    private final String TAG = "XMilesNativeAdLoader:";
    private final Handler handler = new Handler();
    private final Activity mActivity;
    private final ViewGroup rootView;
    /**
     * Fixed-size white holder created once and reused; it is added to and removed from rootView on
     * the UI thread, and its children are swapped for each shown ad.
     */
    private final FrameLayout nativeAdContainer;
    /**
     * Requests and caches ads for the placement; showAd takes the filled ad from it through
     * getNativeAd.
     */
    private ATNative mATNative;
    /**
     * 原生广告视图,广告加载成功后才可以显示出来
     */
    private ATNativeAdView anyThinkNativeAdView;
    /**
     * One renderer is reused for every shown ad; its click-view list is rebuilt on each render and
     * read by prepare right after.
     */
    private TopOnNativeRender anyThinkRender;
    /**
     * The ad currently bound to anyThinkNativeAdView. It is destroyed before being replaced or
     * when hideAd closes it, and it is null before the first show and after a close.
     */
    private NativeAd mNativeAd;
    /**
     * 正在请求广告中
     */
    private boolean isLoading;
    /**
     * 已重试次数
     */
    private int retryAttempt;
    /**
     * Pixel sizes computed once in the constructor and sent with every request as key_width and
     * key_height.
     */
    private int adViewWidth;
    private int adViewHeight;
    /**
     * Turns the SDK's network firm id into a readable ad_source. An id not listed is reported as
     * its decimal string, so 18 becomes "18". Some names appear under two ids.
     */
    private static final HashMap<Integer, String> topOnNetworkMaps = new HashMap<Integer, String>(){{
        put(1,"Facebook");
        put(2,"Admob");
        put(3,"InMobi");
        put(4,"Flurry");
        put(5,"AppLovin");
        put(6,"Mintegral");
        put(7,"Mopub");
        put(8,"腾讯广告（GDT）");
        put(9,"Chartboost");
        put(10,"Tapjoy");
        put(11,"IronSource");
        put(12,"Unity Ads");
        put(13,"Vungle");
        put(14,"AdColony");
        put(15,"Pangle");
        put(16,"聚量传媒");
        put(17, "Oneway");
        put(19, "金山云");
        put(21,"Appnext");
        put(22,"Baidu");
        put(23,"Nend");
        put(24,"Maio");
        put(25,"StartApp");
        put(26,"SuperAwesome");
        put(28,"快手");
        put(29,"Sigmob");
        put(32,"myTarget");
        put(36,"Ogury");
        put(35,"交叉推广（MyOffer）");
        put(37,"Fyber");
        put(39,"Huawei");
        put(40,"Helium");
        put(44,"Chartboost");
        put(45,"Kidoz");
        put(47,"AppLovin");
        put(50,"Pangle");
        put(66,"TopOn Adx");
        put(100364,"Yeahmobi");
        put(100487,"Roulax");
    }
    };
    /**
     * Set only on impression, so getAdTypeInfo adds source fields only after the first impression,
     * and from then on they describe the most recent one.
     */
    private ATAdInfo mATAdInfo;
    private String currentPageName = "";
    /**
     * Page whose ad is rendered now; empty means nothing is shown. showAd re-renders only when the
     * requested page differs, and hideAd clears this on close so the next show renders again.
     */
    private String showPageName = "";
    /**
     * Wall-clock millisecond stamps used for the take durations in impression and close events;
     * all start at 0.
     */
    private long adFillTime = 0L;
    private long adShowTime = 0L;
    private long adCloseTime = 0L;
    /**
     * 用于统计上报的会话ID，每次请求广告时重新生成
     */
    private String sessionId = "";

    /**
     * Builds the views on the calling thread; with density 2.0 the container is 600x300 px. The
     * container is not added to rootView here, so nothing is visible until showAd.
     */
    public XMilesNativeAdLoader(Activity activity, String placementId)
    {
        mATNative = new ATNative(activity, placementId, this);
        anyThinkNativeAdView = new ATNativeAdView(activity);
        anyThinkRender = new TopOnNativeRender(activity);
        mActivity = activity;
        adViewWidth = dip2px(activity, 300f);
        adViewHeight = dip2px(activity, 150f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adViewWidth, adViewHeight);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        nativeAdContainer = new FrameLayout(activity);
        nativeAdContainer.setLayoutParams(params);
        nativeAdContainer.setBackgroundColor(Color.WHITE);
        // The activity's content frame, looked up once, so the activity's content must already be
        // set when the loader is created.
        rootView = activity.findViewById(android.R.id.content);
        // runOnUiThread runs the block at once when already on the UI thread; otherwise it posts
        // the block.
        activity.runOnUiThread(() ->
        {
            loadAd(false);
            adRequestStaticsUpload();
        });
    }

    /**
     * Called by ATNative when the request fills. Clearing isLoading lets the next loadAd start,
     * and the fill timestamp set by the statistics call is the start of the next impression's
     * take.
     */
    @Override
    public void onNativeAdLoaded()
    {
        Log.d(TAG, "onNativeAdLoaded 原生广告加载成功");
        isLoading = false;
        adFillStaticsUpload();
    }

    /**
     * A failed request also clears isLoading. No retry is started here, so the next load comes
     * from showAd or hideAd.
     */
    @Override
    public void onNativeAdLoadFail(AdError adError)
    {
        Log.d(TAG, "onAdError 原生广告加载失败  errorMsg:" + adError.getDesc() + "  errorCode:" + adError.getCode());
        isLoading = false;
        adErrorStaticsUpload(adError.getCode(), adError.getDesc());
    }

    @Override
    public void onDeeplinkCallback(ATNativeAdView view, ATAdInfo entity, boolean isSuccess)
    {
        Log.i(TAG, "onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
    }

    @Override
    public void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo)
    {
        Log.i(TAG, "native ad onAdImpressed:\n" + atAdInfo.toString());
        // Stored before the impression event is built, so that event and later clicks and closes
        // carry this ad's source, eCPM and placement.
        mATAdInfo = atAdInfo;
        adShowStaticsUpload(showPageName);

        int networkFirmId = atAdInfo.getNetworkFirmId();
        String source = ""+networkFirmId;
        if (topOnNetworkMaps.containsKey(networkFirmId))
        {
            source = topOnNetworkMaps.get(networkFirmId);
        }
        // Publisher revenue of this impression; it goes out in USD together with the network name,
        // format and TopOn placement id as an ad_impression event.
        double value = atAdInfo.getPublisherRevenue();
        String type = atAdInfo.getTopOnAdFormat();
        String placementId = atAdInfo.getTopOnPlacementId();
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "TopOn");
        bundle.putString("ad_source", source);
        bundle.putString("ad_format", type);
        bundle.putString("ad_unit_name", placementId);
        bundle.putString("currency", "USD");
        bundle.putDouble("value", value);
        XMilesUnityHelper.reportFirebaseEvent(mActivity, "ad_impression", bundle);
    }

    @Override
    public void onAdClicked(ATNativeAdView view, ATAdInfo entity)
    {
        Log.i(TAG, "native ad onAdClicked:\n" + entity.toString());
        // The click event is built from the info of the last impression.
        adClickStaticsUpload();
    }

    @Override
    public void onAdVideoStart(ATNativeAdView view)
    {
        Log.i(TAG, "native ad onAdVideoStart");
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView view)
    {
        Log.i(TAG, "native ad onAdVideoEnd");
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView view, int progress)
    {
        Log.i(TAG, "native ad onAdVideoProgress:" + progress);
    }

    /**
     * 加载广告
     */
    public void loadAd(boolean isAutoReload)
    {
        // Only one request runs at a time: a call made while isLoading is set is dropped, and the
        // flag clears in onNativeAdLoaded or onNativeAdLoadFail.
        if (isLoading)
        {
            return;
        }
        // A load started by a caller resets the retry count; a reload passed true keeps it.
        if (!isAutoReload)
        {
            retryAttempt = 0;
        }
        isLoading = true;

        // The expected pixel size goes in as local extras and must be set before makeAdRequest so
        // that the request carries it.
        final Map<String, Object> localExtra = new HashMap<String, Object>();
        localExtra.put("key_width", adViewWidth);
        localExtra.put("key_height", adViewHeight);
        mATNative.setLocalExtra(localExtra);

        mATNative.makeAdRequest();
        // Each request gets a fresh session id, which the following fill, error and impression
        // events carry.
        adRequestStaticsUpload();
    }

    /**
     * 显示广告
     *
     * @param pageName 页面名称
     */
    public boolean showAd(String pageName)
    {
        // Set on the calling thread. The UI-thread block below reads this call's pageName, not the
        // field, which a later call may have changed by then.
        this.currentPageName = pageName;
        // Takes whatever ad ATNative has ready; with none, a load starts and false is returned so
        // the caller knows nothing was shown.
        NativeAd nativeAd = mATNative.getNativeAd();
        if (nativeAd != null)
        {
            mActivity.runOnUiThread(() ->
            {
                // The container may still be attached from an earlier show, and adding a view that
                // already has a parent throws, so it is added only when detached.
                if (nativeAdContainer.getParent() == null)
                {
                    rootView.addView(nativeAdContainer);
                }
                //页面名称变化时才重新展示广告
                if (!pageName.equals(showPageName))
                {
                    // Calling showAd("menu") twice renders once; a later showAd("shop") destroys
                    // the old ad and renders the one now cached. pageName must not be null, since
                    // equals is called on it.
                    showPageName = pageName;
                    showAd(nativeAd);
                }
            });
            // true means an ad was available, not that it was rendered again.
            return true;
        }
        else
        {
            loadAd(false);
            return false;
        }
    }

    /**
     * Swaps the bound ad and edits views, so it must run on the UI thread.
     */
    private void showAd(NativeAd nativeAd)
    {
        // The previous ad is destroyed before the new one is bound in its place.
        if (mNativeAd != null)
        {
            mNativeAd.destory();
        }
        mNativeAd = nativeAd;
        // With manual tracking on, the impression is fired by manualImpressionTrack below, after
        // the view has been prepared.
        mNativeAd.setManualImpressionTrack(true);
        mNativeAd.setNativeEventListener(this);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(anyThinkNativeAdView);
        // The container's width is 0 until it has been laid out; the renderer then falls back to
        // wrap_content heights.
        anyThinkRender.setAdWidth(nativeAdContainer.getWidth());
        try
        {
            // Rendering fills the click list that prepare reads, so it must come first.
            mNativeAd.renderAdView(anyThinkNativeAdView, anyThinkRender);
        }
        catch (Exception e){}
        anyThinkNativeAdView.setVisibility(View.VISIBLE);
        // Registers the renderer's click views on the ad view; no custom layout params are passed.
        mNativeAd.prepare(anyThinkNativeAdView, anyThinkRender.getClickView(), null);
        mNativeAd.manualImpressionTrack();
        mNativeAd.setVideoMute(true);
    }

    /**
     * 隐藏广告
     *
     * @param isClosed 为true时同时销毁当前广告并重新加载
     */
    public void hideAd(boolean isClosed)
    {
        // Cleared at once: while hidden, no page is asking for the ad.
        currentPageName = "";
        // Removing the container only hides the ad. Without isClosed the ad stays bound, and
        // showAd for the same page just re-adds the container.
        mActivity.runOnUiThread(() ->
        {
            if (nativeAdContainer.getParent() != null)
            {
                rootView.removeView(nativeAdContainer);
            }

            // Closing acts only while a page is showing an ad, so repeated closes do not destroy
            // or reload twice.
            if (isClosed && !"".equals(showPageName))
            {
                showPageName = "";
                if (mNativeAd != null)
                {
                    // The close event is sent only while the ad view is in the container, so its
                    // take measures from the last impression.
                    if (anyThinkNativeAdView.getParent() != null)
                    {
                        nativeAdContainer.removeAllViews();
                        adCloseStaticsUpload();
                    }
                    mNativeAd.destory();
                    mNativeAd = null;
                }
                // After a close the next ad is requested at once; isLoading drops the call if a
                // request is already in flight.
                loadAd(false);
            }
        });
    }

    /**
     * Only renews the session id; no event is sent when a request starts.
     */
    private void adRequestStaticsUpload(){
        sessionId = newSessionId();
    }

    /**
     * A fill goes to both the unit and source request events with fill_count 1, and its time is
     * the base of the next impression's take.
     */
    private void adFillStaticsUpload() {
        adFillTime = System.currentTimeMillis();
        JSONObject jsonObject =  getAdTypeInfo();
        try {
            jsonObject.put("fill_count", 1);
        } catch (JSONException e) { }
        SceneAdSdk.track( "Shark_ad_unit_request",jsonObject);
        SceneAdSdk.track( "Shark_ad_source_request",jsonObject);
    }

    /**
     * A failure goes only to the unit request event, with fill_count 0 and the SDK's code and
     * description.
     */
    private void adErrorStaticsUpload(String errorCode, String errorMsg) {
        try {
            JSONObject jsonObject =  getAdTypeInfo();
            jsonObject.put("wrong_code", errorCode);
            jsonObject.put("wrong_detail", errorMsg);
            jsonObject.put("fill_count", 0);
            SceneAdSdk.track( "Shark_ad_unit_request" ,jsonObject);
        } catch (JSONException e) { }
    }

    /**
     * take is the milliseconds from the last fill to this impression: a fill at 1000 and a show at
     * 3500 give 2500. scene is the page that showed the ad.
     */
    private void adShowStaticsUpload(String pageName) {
        adShowTime = System.currentTimeMillis();
        JSONObject jsonObject =  integrateAdSourceInfo();
        try
        {
            jsonObject.put("take", adShowTime - adFillTime);
            jsonObject.put("scene", pageName);
        }catch (JSONException e) { }
        SceneAdSdk.track( "Shark_ad_impression" ,jsonObject);
    }

    /**
     * take is the milliseconds the ad was on screen, from its last impression to this close.
     */
    private void adCloseStaticsUpload() {
        adCloseTime = System.currentTimeMillis();
        JSONObject jsonObject =  integrateAdSourceInfo();
        try { jsonObject.put("take", adCloseTime - adShowTime);
        }catch (JSONException e) { }
        SceneAdSdk.track( "Shark_ad_close" ,jsonObject);
    }

    private void adClickStaticsUpload() {
        JSONObject jsonObject =  integrateAdSourceInfo();
        SceneAdSdk.track( "Shark_ad_click" ,jsonObject);
        JSON.parseObject(jsonObject.toString());
    }

    /**
     * Base payload shared by every event; the session id ties a request's events together. A
     * JSONException stops adding fields, but the object built so far is still returned and sent.
     */
    private JSONObject getAdTypeInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_type", 7);
            jsonObject.put("ad_type_name", "NATIVE");
            jsonObject.put("session_id", sessionId);
            jsonObject.put("ad_mediation", "TopOn");
            if (mATAdInfo != null)
            {
                int networkFirmId = mATAdInfo.getNetworkFirmId();
                String source = ""+networkFirmId;
                if (topOnNetworkMaps.containsKey(networkFirmId))
                {
                    source = topOnNetworkMaps.get(networkFirmId);
                }
                jsonObject.put("ad_source", source);
                // ad_placement_id and adpos_id both carry the TopOn placement id, while
                // ad_placement_name holds the network's own placement id.
                jsonObject.put("ad_placement_name", mATAdInfo.getNetworkPlacementId());
                jsonObject.put("ad_ecpm_number", mATAdInfo.getEcpm());
                String placementId = mATAdInfo.getTopOnPlacementId();
                jsonObject.put("ad_placement_id", placementId);
                jsonObject.put("adpos_id", placementId);
            }
        } catch (JSONException e) { }
        return jsonObject;
    }

    private JSONObject integrateAdSourceInfo() {
        return getAdTypeInfo();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Hashes the device Android id, a random UUID, wall time and elapsed nanoseconds into an MD5
     * string. If the service or id lookup throws, the id part is left empty and the random parts
     * still make each id differ.
     */
    public static String newSessionId() {
        String androidId = "";
        try {
            IModuleSceneAdService iModuleSceneAdService = ModuleService.getService(IModuleSceneAdService.class);
            androidId = Machine.getDeviceAndroidId(iModuleSceneAdService.getApplication());
        }catch (Exception e){ }
        return EncodeUtils.getMD5(androidId + UUID.randomUUID().toString() + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos());
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.75 gives 17.5 + 0.5 = 18, where plain
     * truncation would give 17.
     */
    public static int dip2px(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * Inflates native_ad_item for each ad and fills it either with a network template view or with
     * a self-rendered title, text, icon, media and CTA. Rendering rebuilds the click lists that
     * prepare reads after it, and firm id 8 gets its own CTA and version handling.
     */
    private static class TopOnNativeRender implements ATNativeAdRenderer<CustomNativeAd>
    {
        View mDevelopView;
        List<View> mClickView = new ArrayList<>();
        List<View> mClickDownloadDirectViews = new ArrayList<>();
        Context mContext;
        View mCloseView;
        int mNetworkFirmId;
        /**
         * Set only through setWhetherSettingDownloadConfirmListener; for firm id 8 it decides
         * whether the version text is shown and handed to the SDK.
         */
        boolean isSelfHandleDownloadConfirm;
        String adType;
        /**
         * Width in pixels used to size media; 0 makes the heights fall back to wrap_content.
         */
        int mAdWidth;
        public TopOnNativeRender(Context context) {
            mContext = context;
        }

        /**
         * When enabled, GDT ads show the version view and pass it to the SDK.
         */
        public void setWhetherSettingDownloadConfirmListener(boolean isSelfHandleDownloadConfirm) {
            this.isSelfHandleDownloadConfirm = isSelfHandleDownloadConfirm;
        }

        public void setAdWidth(int adWidth) {
            this.mAdWidth = adWidth;
        }

        /**
         * Inflates a new layout for each ad and remembers the firm id, which renderAdView reads to
         * pick network-specific handling. The view is detached if it has a parent so that the SDK
         * can add it.
         */
        @Override
        public View createView(Context context, int networkFirmId) {
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
            mNetworkFirmId = networkFirmId;
            if (mDevelopView.getParent() != null) {
                ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
            }
            return mDevelopView;
        }

        /**
         * Must run after createView for the same ad, since it reads mNetworkFirmId. It clears old
         * content first, so a reused view shows no stale text or images.
         */
        @Override
        public void renderAdView(View adRootView, CustomNativeAd ad) {
            List<View> extViews = new ArrayList<>(); // Extra views passed to the SDK

            //Views that register click events on the ad.
            mClickView.clear();

            //Please map the ad title controls
            TextView titleView = adRootView.findViewById(R.id.native_ad_title);

            //Please map the ad description controls.
            TextView descView = adRootView.findViewById(R.id.native_ad_desc);

            //Please map the ad Call to action controls. This controls can be added to the clickView list as a click event.
            TextView ctaView = adRootView.findViewById(R.id.native_ad_install_btn);

            //Please map the ad source controls. Is the name of the advert publisher.
            TextView fromView = adRootView.findViewById(R.id.native_ad_from);

            //Containers for the ad media and the icon.
            FrameLayout contentImageArea = adRootView.findViewById(R.id.native_ad_content_image_area);
            FrameLayout imageContainer = adRootView.findViewById(R.id.native_ad_image);

            //Map the ad Logo(Ad bands, disclaimers, etc.)
            ATNativeImageView adLogo = adRootView.findViewById(R.id.native_ad_logo);

            //The native_ad_version_area is the disclaimer of the ad. If it is hidden, the version number will be hidden.
            View versionArea = adRootView.findViewById(R.id.native_ad_version_area);
            TextView versionTextView = adRootView.findViewById(R.id.native_ad_version);
            String info = "<u>版本</u>";
            versionTextView.setText(Html.fromHtml(info));
            versionArea.setVisibility(View.GONE);
            // The version text is shown and passed as a custom view only for firm id 8 with
            // self-handled confirmation; otherwise it stays hidden.
            if (mNetworkFirmId == 8 && isSelfHandleDownloadConfirm) { //GDT 需要传入版本视图
                extViews.add(versionTextView);
                versionTextView.setVisibility(View.VISIBLE);
            } else {
                versionTextView.setVisibility(View.GONE);
            }
            extViews.add(ctaView); //增加CTA为下载提示

            //Optional layer,used to pass in dashboard controls such as closeview
            ad.setExtraInfo(new CustomNativeAd.ExtraInfo.Builder()
                    .setCloseView(mCloseView)
                    .setCustomViewList(extViews)
                    .build());

            ATAdAppInfo appInfo = ad.getAdAppInfo();
            if (appInfo != null) {
                Log.i("NativeDemoRender", "AppInfo:" + appInfo.toString());
            }

            //Views that trigger a direct download click.
            mClickDownloadDirectViews = new ArrayList<>();
            // For firm id 8 the CTA becomes a direct-download view instead of a normal click view,
            // so it is absent from getClickView.
            if (mNetworkFirmId == 8) {
                //腾讯广告位需要特殊设置对应view可点击,且为特殊点击类型
                mClickDownloadDirectViews.add(ctaView);
            } else {
                mClickView.add(ctaView);
            }

            //To reset and clear these controls, i.e. to render them, you need to clear the previous values, otherwise the ad data will be occluded.
            titleView.setText("");
            descView.setText("");
            ctaView.setText("");
            fromView.setText("");
            titleView.setText("");
            contentImageArea.removeAllViews();
            imageContainer.removeAllViews();
            adLogo.setImageDrawable(null);

            //Media view supplied by the ad network, may be null.
            View mediaView = ad.getAdMediaView(contentImageArea, contentImageArea.getWidth());

            Log.i("NativeDemoRender", "Ad Interaction type:"+(ad.getNativeAdInteractionType() == 1 ? "Application" : "UNKNOW"));
            // Manage different types of ad material from the third platform.
            switch (adType = ad.getAdType()) {
                case "1"://Video material
                    Log.i("NativeDemoRender", "Ad source type: Video, video duration: " + ad.getVideoDuration());
                    break;
                case "2"://Image material
                    Log.i("NativeDemoRender", "Ad source type: Image");
                    break;
                default:
                    Log.i("NativeDemoRender", "Ad source type: Unknown");
                    break;
            }
            // Both switches only log; they do not change the layout.
            switch (ad.getNativeType()) {
                case 1://Feed ad
                    Log.i("NativeDemoRender", "Native type: Feed");
                    break;
                case 2://Patch advertisement
                    Log.i("NativeDemoRender", "Native type: Patch");
                    break;
            }
            //Template rendering
            if (ad.isNativeExpress()) {
                // Template ads draw their own content, so the layout's own fields are hidden and
                // the network's view fills the content area.
                titleView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                ctaView.setVisibility(View.GONE);
                adLogo.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                if (mCloseView != null) {
                    mCloseView.setVisibility(View.GONE);
                }

                // A view can have only one parent, so the media view is detached before it is
                // added again.
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }

                //initialize Express view
                // For firm id 6 the height is three quarters of the ad width, so 800 px gives 600;
                // a width still 0 gives wrap_content.
                int h = mNetworkFirmId == 6 && mAdWidth > 0 ? mAdWidth * 3 / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
                contentImageArea.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            } else   //Self-rendering
            {
                // Self-rendering shows the layout's fields, including the version area hidden
                // above.
                titleView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
                ctaView.setVisibility(View.VISIBLE);
                adLogo.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                versionArea.setVisibility(View.VISIBLE);
                if (mCloseView != null) {
                    mCloseView.setVisibility(View.VISIBLE);
                }

                // A network icon view is used as it is; otherwise the icon URL is loaded into a
                // new image view that also takes clicks.
                View iconView = ad.getAdIconView();
                ATNativeImageView imageView = new ATNativeImageView(mContext);
                if (iconView == null) {
                    imageContainer.addView(imageView);
                    imageView.setImage(ad.getIconImageUrl());
                    mClickView.add(imageView);
                } else {
                    imageContainer.addView(iconView);
                }

                if (!TextUtils.isEmpty(ad.getAdChoiceIconUrl())) {
                    adLogo.setImage(ad.getAdChoiceIconUrl());
                }

                // Media height keeps a 1024:600 ratio to the ad width: 720 px gives 432000 / 1024
                // = 421. A width of 0 gives 0, which falls back to wrap_content.
                int defaultH = mAdWidth * 600 / 1024;
                int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (defaultH > 0) {
                    h = defaultH;
                }

                // Media source order: the network's media view first, then a raw video URL, then
                // the main image.
                if (mediaView != null) {
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }

                    //Center the media view.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                    params.gravity = Gravity.CENTER;
                    mediaView.setLayoutParams(params);
                    contentImageArea.addView(mediaView, params);

                } else if (!TextUtils.isEmpty(ad.getVideoUrl())) { //Play the video URL with a plain VideoView.
                    View videoView = initializePlayer(mContext, ad.getVideoUrl());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                    params.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(params);
                    contentImageArea.addView(videoView, params);
                } else {
                    //No media view and no video: render only the main image.
                    ATNativeImageView mainImageView = new ATNativeImageView(mContext);
                    // Only this fallback image is added as a click view; media and video views are
                    // not.
                    mainImageView.setImage(ad.getMainImageUrl());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                    mainImageView.setLayoutParams(params);
                    contentImageArea.addView(mainImageView, params);
                    mClickView.add(mainImageView);
                }

                //Render ad style.
                titleView.setText(ad.getTitle());
                descView.setText(ad.getDescriptionText());

                // Empty CTA text hides the button, though it stays in the click or direct-download
                // list.
                if (!TextUtils.isEmpty(ad.getCallToActionText())) {
                    ctaView.setVisibility(View.VISIBLE);
                    ctaView.setText(ad.getCallToActionText());
                } else {
                    ctaView.setVisibility(View.GONE);
                }

                // The publisher name is shown only when the ad provides one.
                if (!TextUtils.isEmpty(ad.getAdFrom())) {
                    fromView.setText(ad.getAdFrom());
                    fromView.setVisibility(View.VISIBLE);
                } else {
                    fromView.setVisibility(View.GONE);
                }

                //Title and description respond to clicks too.
                mClickView.add(titleView);
                mClickView.add(descView);
            }
        }

        /**
         * Returns the live list, which the next renderAdView clears and refills.
         */
        public List<View> getClickView() {
            return mClickView;
        }

        /**
         * The close view is passed to the SDK as extra info, hidden for template ads and shown for
         * self-rendered ones; it is null until set.
         */
        public void setCloseView(ImageView iv) {
            mCloseView = iv;
        }

        /**
         * Initializes the player, sets the source and starts playback.
         */
        private View initializePlayer(final Context context, String videoURL){
            // Plays the URL in a plain VideoView with no controls; playback is requested at once,
            // before the view is attached.
            final VideoView view = new VideoView(context);

            view.setVideoURI(Uri.parse(videoURL));
            view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });

            view.start();
            return view;
        }

        /**
         * Views for direct-download clicks. After each render this is a new list, holding the CTA
         * only when the ad came from firm id 8.
         */
        public List<View> getDownloadDirectViews() {
            return mClickDownloadDirectViews;
        }
    }
}
