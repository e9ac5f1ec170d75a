/*
 * Connects a Unity game to an ad, coin and analytics SDK on Android. Unity calls these static
 * methods, and most of them answer later through one Unity message of the form "id|result", where
 * id is the mId the caller passed in. sdkInit and loginAgain log in first, and only a successful
 * login runs PreLoadAd, which builds the rewarded and interstitial loaders that playAd needs and,
 * when a native unit id is configured, the native loader that showNative uses. Every event from
 * those three ad loaders goes through one shared listener and is reported under adCallIdentifier,
 * the mId of the latest playAd call that passed its checks. Coin, tracking, profile, share and
 * app-launch helpers usually answer "1" (often followed by JSON) on success and "0" on failure.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerApplication;
import com.xmiles.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.xmiles.sceneadsdk.adcore.adloader.base.IAdListener;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.beans.wx.UserLoginResult;
import com.xmiles.sceneadsdk.base.net.NetSeverUtils;
import com.xmiles.sceneadsdk.base.services.IUserService;
import com.xmiles.sceneadsdk.base.services.ModuleService;
import com.xmiles.sceneadsdk.base.utils.device.AppUtils;
import com.xmiles.sceneadsdk.base.utils.device.Machine;
import com.xmiles.sceneadsdk.base.utils.sp.SharePrefenceUtils;
import com.xmiles.sceneadsdk.encode.EncodeUtils;
import com.xmiles.sceneadsdk.support.functions.FunctionCoin;
import com.xmiles.sceneadsdk.support.functions.coin.bean.CoinConfig;
import com.xmiles.sceneadsdk.support.functions.coin.bean.OperateCoinInfo;
import com.xmiles.sceneadsdk.support.functions.coin.bean.UserCoinInfo;
import com.xmiles.sceneadsdk.support.functions.common.CommonResp;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class XMilesUnityHelper
{
    /**
     * Two rewarded loaders take turns in playAd so that one can load while the other is shown.
     * Both stay null until PreLoadAd runs after a successful login.
     */
    private static XMilesAdLoader rewardedAds;
    private static XMilesAdLoader rewardedAds2;
    private static XMilesAdLoader interstitialAds;
    private static XMilesBannerAdLoader adLoader;
    private static XMilesNativeAdLoader nativeAdLoader;
    /**
     * Starts at 0 or 1 at random, so the first rewarded request may go to either loader.
     */
    private static int rewardedShowCount = new Random().nextInt(2);
    /**
     * Holds the mId that the shared ad listener reports under. playAd overwrites it, so when ad
     * requests overlap, events from an older ad are reported under the newest id.
     */
    private static String adCallIdentifier = "";
    /**
     * Created once by initOKSpin; the OKSpin helpers do nothing while it is null.
     */
    private static OKSpinHelper okSpinHelper;

    /**
     * Sends every result to the Unity object "SDKGaming", method "SDKCallBack". The result may
     * itself contain '|', so loginSuccess with id "7" sends "7|1|{user}|{header}".
     */
    private static void unityCallBack(String id, String result)
    {
        //向C#发送消息
        //UnitySendMessage（”ObjectName”，””MethodName”，”Message”）；
        UnityPlayer.UnitySendMessage("SDKGaming", "SDKCallBack", String.format("%s|%s", id, result));
    }

    /**
     * 复制菜单粘贴
     *
     * @param context
     * @param copyStr
     */
    public static void copyToClipBoard(Context context, String copyStr)
    {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", copyStr);
        cm.setPrimaryClip(mClipData);

    }

    public static void loginAgain(String mId)
    {
        // The callback receives the login result, or null when init or login failed. Null reports
        // "0".
        SceneAdSdk.asyncInit(userLoginResult ->
        {
            if(userLoginResult != null)
            {
                // Subscribes this device to a messaging topic named after the account's country
                // code before the success reply is sent.
                FirebaseMessaging.getInstance().subscribeToTopic(userLoginResult.getAccountDto().getCountryCode());
                loginSuccess(userLoginResult, mId);
            }
            else
            {
                unityCallBack(mId, "0");
            }
        });
    }

    /**
     * Builds a signed request header: the SDK's common header plus timestamp, userId and
     * countryCode. The signature is computed over those fields before "signature" itself is added,
     * so it does not cover itself. Unity then receives "1|userJson|headerJson".
     */
    private static void loginSuccess(UserLoginResult loginResult, String mId)
    {
        try
        {
            String user = JSON.toJSONString(loginResult);
            JSONObject pheadJson = NetSeverUtils.getPheadJson(UnityPlayerApplication.GetApplication());
            pheadJson.put("timestamp", System.currentTimeMillis());
            pheadJson.put("userId", loginResult.getAccountDto().getUserId());
            pheadJson.put("countryCode", loginResult.getAccountDto().getCountryCode());
            String signature = EncodeUtils.generateSign(pheadJson);
            pheadJson.put("signature", signature);
            unityCallBack(mId, String.format("1|%s|%s", user, pheadJson.toString()));
            // Runs only after the reply has been sent. Each successful login builds new loaders
            // that replace the old ones. If building the header throws JSONException, Unity gets
            // "0" and no ads are preloaded.
            PreLoadAd();
        }
        catch (JSONException e)
        {
            unityCallBack(mId, "0");
        }
    }

    public static void sdkInit(String appid, String mId)
    {
        // appid is not passed on, so first init and re-login follow the same path.
        loginAgain(mId);
    }

    public static void openRateGuide()
    {
    }

    /**
     * Needs UnityPlayer.currentActivity to be set. The three loaders share one listener, and its
     * events do not say which loader fired, so each event goes to Unity under adCallIdentifier.
     */
    private static void PreLoadAd()
    {
        IAdListener adListener = new IAdListener()
        {
            @Override
            public void adDidLoad(BaseAdLoader baseAdLoader)
            {
                unityCallBack(adCallIdentifier, "loadShow");
            }

            @Override
            public void adDidFail(int code, String msg)
            {
                // 203: ad load limit reached
                if(code == 203){
                    // Code 203 sends "adLimit" and then "loadFail", so Unity gets two messages for
                    // one failure.
                    unityCallBack(adCallIdentifier, "adLimit");
                }
                unityCallBack(adCallIdentifier, "loadFail");
            }

            @Override
            public void adOpened()
            {
                unityCallBack(adCallIdentifier, "willShow");
            }

            @Override
            public void adShowFailed(int code, String msg)
            {
                unityCallBack(adCallIdentifier, "willShowFail");
            }

            @Override
            public void adShowSucceeded()
            {
            }

            @Override
            public void adClosed()
            {
                unityCallBack(adCallIdentifier, "close");
            }

            @Override
            public void adClicked()
            {
                unityCallBack(adCallIdentifier, "click");
            }

            @Override
            public void adVideoStart()
            {

            }

            @Override
            public void adVideoEnd()
            {
                unityCallBack(adCallIdentifier, "playFinish");
            }

            @Override
            public void adRewarded()
            {
                unityCallBack(adCallIdentifier, "rewardFinish");
            }
        };

        rewardedAds = new XMilesAdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.rewardUnitId),
                BaseAdLoader.SceneAdSdkAdType.Rewarded, adListener);
        rewardedAds2 = new XMilesAdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.rewardUnitId2),
                BaseAdLoader.SceneAdSdkAdType.Rewarded, adListener);
        interstitialAds = new XMilesAdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.interUnitId),
                BaseAdLoader.SceneAdSdkAdType.Interstitial, adListener);

        rewardedAds.PreLoad();
        rewardedAds2.PreLoad();
        interstitialAds.PreLoad();

        String nativeUnitId = UnityPlayer.currentActivity.getString(R.string.nativeUnitId);
        // The native loader exists only when the nativeUnitId string resource is not empty;
        // otherwise showNative returns false.
        if(!TextUtils.isEmpty(nativeUnitId))
        {
            nativeAdLoader = new XMilesNativeAdLoader(UnityPlayer.currentActivity, nativeUnitId);
        }
    }

    /**
     * Unknown placements, calls before SDK init, and rewarded calls while AdManager reports the
     * limit all fail at once. These early failures answer directly under mId. Here "loadFail"
     * comes before "adLimit", the reverse of the listener's order for code 203.
     */
    public static void playAd(Activity activity, String mType, String placementId, String mFunctionsid, String mId)
    {
        if (!SceneAdSdk.hasSdkInit())
        {
            unityCallBack(mId, "loadFail");
            return;
        }

        if((placementId.equals("0") ||
                placementId.equals("2")) &&
                AdManager.getInstance().isAdLimit())
        {
            unityCallBack(mId, "loadFail");
            unityCallBack(mId, "adLimit");
            return;
        }
        // Set only after the init and limit checks pass, so a rejected request leaves the id that
        // earlier ads report under unchanged. An unknown placement still reaches this line and
        // replaces it.
        adCallIdentifier = mId;
        // "0" and "2": rewarded, "1": interstitial
        if (placementId.equals("0") || placementId.equals("2"))
        {
            // The order alternates on each rewarded call. The count starts at 0 or 1, so the first
            // call may begin with either loader. If it starts at 1, calls go rewardedAds2,
            // rewardedAds, rewardedAds2, and so on. If the int wraps to negative, odd values give
            // -1 rather than 1, which still fails the == 0 test, so the alternation survives.
            if (rewardedShowCount % 2 == 0)
            {
                showRewardAdInTurn(mType, rewardedAds, rewardedAds2);
            }
            else
            {
                showRewardAdInTurn(mType, rewardedAds2, rewardedAds);
            }
            // Counts each rewarded request, whichever loader actually played.
            rewardedShowCount++;
        }
        else if (placementId.equals("1"))
        {
            // The interstitial has no ready check or fallback loader; mType is passed straight
            // through.
            interstitialAds.playAd(mType);
        }
        else
        {
            unityCallBack(mId, "loadFail");
        }
    }

    /**
     * Plays the first ready loader, preferred one first. When neither is ready, it still asks the
     * preferred loader to play and starts preloading the other, so the next request has a second
     * chance. Example: count 0, rewardedAds not ready, rewardedAds2 ready, so rewardedAds2 plays.
     */
    private static void showRewardAdInTurn(String mType, XMilesAdLoader preferredLoader, XMilesAdLoader fallbackLoader)
    {
        if (preferredLoader.isReady())
        {
            preferredLoader.playAd(mType);
        }
        else if (fallbackLoader.isReady())
        {
            fallbackLoader.playAd(mType);
        }
        else
        {
            preferredLoader.playAd(mType);
            fallbackLoader.PreLoad();
        }
    }

    public static void getCoinConfigList(String mId)
    {
        // On success Unity gets "1|" plus the whole list as a JSON array. On failure it gets "0",
        // and the details in CommonResp are dropped.
        FunctionCoin.getCoinConfigList(new Function1< List< CoinConfig >, Unit >()
        {
            @Override
            public Unit invoke(List< CoinConfig > coinConfigs)
            {
                String configsJson = JSON.toJSONString(coinConfigs);
                unityCallBack(mId, String.format("1|%s", configsJson));
                return null;
            }
        }, new Function1< CommonResp, Unit >()
        {
            @Override
            public Unit invoke(CommonResp commonResp)
            {
                unityCallBack(mId, "0");
                return null;
            }
        });
    }

    public static void getUserCoinInfo(String userId, String mId)
    {
        // Unity gets "1|" plus the user's coin info as JSON, or "0".
        FunctionCoin.getUserCoinInfo(userId, new Function1< UserCoinInfo, Unit >()
        {
            @Override
            public Unit invoke(UserCoinInfo userCoinInfo)
            {
                String mInfo = JSON.toJSONString(userCoinInfo);
                unityCallBack(mId, String.format("1|%s", mInfo));
                return null;
            }
        }, new Function1< CommonResp, Unit >()
        {
            @Override
            public Unit invoke(CommonResp commonResp)
            {
                unityCallBack(mId, "0");
                return null;
            }
        });
    }

    public static void generateCoinSysCode(String coinId, String mId)
    {
        // Loads one coin's config by coinId with getCoinConfig and sends it as "1|json", or "0".
        FunctionCoin.getCoinConfig(coinId, new Function1< CoinConfig, Unit >()
        {
            @Override
            public Unit invoke(CoinConfig coinConfig)
            {
                String mInfo = JSON.toJSONString(coinConfig);
                unityCallBack(mId, String.format("1|%s", mInfo));
                return null;
            }
        }, new Function1< CommonResp, Unit >()
        {
            @Override
            public Unit invoke(CommonResp commonResp)
            {
                unityCallBack(mId, "0");
                return null;
            }
        });
    }

    public static void getUserCoinInfoSysCode(String userId, String coinSysCode, String mId)
    {
        // Calls generateCoin with coinSysCode read as an int. A code that is not numeric throws
        // NumberFormatException here, before any callback, so Unity gets no reply.
        FunctionCoin.generateCoin(userId, Integer.parseInt(coinSysCode), new Function1< UserCoinInfo, Unit >()
        {
            @Override
            public Unit invoke(UserCoinInfo userCoinInfo)
            {
                String mInfo = JSON.toJSONString(userCoinInfo);
                unityCallBack(mId, String.format("1|%s", mInfo));
                return null;
            }
        }, new Function1< CommonResp, Unit >()
        {
            @Override
            public Unit invoke(CommonResp commonResp)
            {
                unityCallBack(mId, "0");
                return null;
            }
        });
    }

    public static void addUserScore(String userid, String coinSysCode, String contribution, String mAmount, String mId)
    {
        // The amount is read as a double, so "2.5" adds 2.5. A code or amount that does not parse
        // throws before the SDK is called, and no reply is sent. contribution is not passed on.
        FunctionCoin.addCoin(userid, Integer.parseInt(coinSysCode), Double.parseDouble(mAmount),
                new Function1< OperateCoinInfo, Unit >()
                {
                    @Override
                    public Unit invoke(OperateCoinInfo operateCoinInfo)
                    {
                        String mInfo = JSON.toJSONString(operateCoinInfo);
                        unityCallBack(mId, String.format("1|%s", mInfo));
                        return null;
                    }
                }, new Function1< CommonResp, Unit >()
        {
            @Override
            public Unit invoke(CommonResp commonResp)
            {
                unityCallBack(mId, "0");
                return null;
            }
        });
    }

    public static void subUserScore(String userid, String coinSysCode, String contribution, String mAmount, String mId)
    {
        // Same as addUserScore but calls subtractCoin; the same parse rules apply.
        FunctionCoin.subtractCoin(userid, Integer.parseInt(coinSysCode), Double.parseDouble(mAmount), new Function1< OperateCoinInfo, Unit >()
        {
            @Override
            public Unit invoke(OperateCoinInfo operateCoinInfo)
            {
                String mInfo = JSON.toJSONString(operateCoinInfo);
                unityCallBack(mId, String.format("1|%s", mInfo));
                return null;
            }
        }, new Function1< CommonResp, Unit >()
        { @Override
        public Unit invoke(CommonResp commonResp) {
            unityCallBack(mId, "0");
            return null;
        }});
    }

    public static void reportEvent(String eventName, String mInfo, String mId)
    {
        try
        {
            // mInfo must be the text of a JSON object. If it does not parse, nothing is tracked
            // and Unity gets "0". "1" is sent as soon as track returns.
            SceneAdSdk.track(eventName, new JSONObject(mInfo));
            unityCallBack(mId, "1");
        }
        catch (JSONException e)
        {
            unityCallBack(mId, "0");
        }
    }

    public static void initApplovinMax(Context context)
    {
    }

    public static void reportAFEvent(Context context, String eventName, String mInfo)
    {
        // mInfo's fields become the event's parameters. An empty or malformed mInfo logs the event
        // without parameters.
        Bundle bundle = new Bundle();
        try
        {
            for (Map.Entry< String, Object > entry : JSON.parseObject(mInfo).entrySet())
            {
                // Every value becomes a string through String.valueOf, so {"level":3} gives the
                // parameter level = "3", and nested objects become their JSON text.
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        catch (RuntimeException e)
        {
        }
        reportFirebaseEvent(context, eventName, bundle);
    }

    public static void reportFirebaseEvent(Context context, String eventName)
    {
        // A null bundle logs the event with no parameters.
        reportFirebaseEvent(context, eventName, null);
    }

    public static void reportFirebaseEvent(Context context, String eventName, Bundle bundle)
    {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public static void reportUserProfile(String mInfo, String mId)
    {
        try
        {
            // Like reportEvent, but sets user profile properties from the parsed object.
            SceneAdSdk.profileSet(new JSONObject(mInfo));
            unityCallBack(mId, "1");
        }
        catch (JSONException e)
        {
            unityCallBack(mId, "0");
        }
    }

    public static void openWithdraw(Context context, String userid, String mId)
    {
        // The SDK calls this back when the withdraw screen finishes. There is no failure path, so
        // Unity only ever gets "1".
        FunctionCoin.launchWithDrawActivity(context, userid, new Function0< Unit >()
        {
            @Override
            public Unit invoke()
            {
                unityCallBack(mId, "1");
                return null;
            }
        });
    }

    public static void getLanguagesAndCountry(String mId)
    {
        Locale locale = Locale.getDefault();
        // Locale.toString joins its parts with '_'. en_US becomes "en-US", and a locale with a
        // script, such as sr_RS_#Latn, becomes "sr-RS-#Latn".
        String language = locale.toString().replace('_', '-');
        unityCallBack(mId, language);
    }

    public static void share(Activity activity, String jsonConfig, String mId)
    {
        // The outer catch handles jsonConfig that does not parse. The inner catch handles failures
        // while encoding or starting the chooser. Both answer "0".
        try
        {
            JSONObject json = new JSONObject(jsonConfig);
            // optString gives an empty string for a missing key, so missing fields leave parts of
            // the link or message empty instead of failing.
            String appLinkId = json.optString("OneLinkId_Android");
            String inviteCode = json.optString("inviteCode");
            String shareString = json.optString("ShareContent");
            try
            {
                // inviteCode is placed into the JSON text as it is. With "AB12" the label is
                // {"inviteCode":"AB12","inviteType":2}, URL-encoded into the Adjust link.
                String inviteInfo = "{\"inviteCode\":\"" + inviteCode + "\",\"inviteType\":2}";
                String shareLink = "https://app.adjust.com/" + appLinkId + "?label=" + URLEncoder.encode(inviteInfo, "UTF-8");
                String message = String.format("%s\n%s", shareString, shareLink);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                activity.startActivity(Intent.createChooser(shareIntent, ""));
                // "1" means the chooser was started, not that anything was shared.
                unityCallBack(mId, "1");
            }
            catch (Exception e)
            {
                unityCallBack(mId, "0");
            }
        }
        catch (JSONException e)
        {
            unityCallBack(mId, "0");
        }
    }

    public static void showMediationDebugger(Context context)
    {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    public static int getVersionCode(Context context)
    {
        return AppUtils.getAppVersionCode(context, context.getPackageName());
    }

    public static float getFirstAdEcpm(Context context)
    {
        SharePrefenceUtils preferences = new SharePrefenceUtils(context, "scenesdkother");
        // Reads the float stored under "key_first_ad_ecpm" in the "scenesdkother" preference file.
        return preferences.getFloat("key_first_ad_ecpm");
    }

    public static void openLazada(Activity activity, String lazadaUrl, String smsUrl)
    {
        Intent app_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lazadaUrl));
        try
        {
            // If no app can open the first URL, startActivity throws and smsUrl is opened in its
            // place. A failure there is not caught.
            activity.startActivity(app_intent);
        }
        catch (Exception e)
        {
            Uri webpage = Uri.parse(smsUrl);
            Intent web_intent = new Intent(Intent.ACTION_VIEW, webpage);
            activity.startActivity(web_intent);
        }
    }

    public static void openGame(Activity activity, String pkName, String clsName, String webLink, String mid)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component launches that exact activity, in a new task.
            intent.setComponent(new ComponentName(pkName, clsName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            unityCallBack(mid, "1");
        }
        catch (Exception e)
        {
            // On failure the web link is opened and Unity gets "0". So "0" means the fallback was
            // used, not that nothing opened.
            Uri web = Uri.parse(webLink);
            Intent web_intent = new Intent(Intent.ACTION_VIEW, web);
            activity.startActivity(web_intent);
            unityCallBack(mid, "0");
        }
    }

    public static String getAdId()
    {
        return UnityPlayerApplication.GetAdId();
    }

    public static String getLazadaMacro(Context context, String click_id, String sub_id)
    {
        // Eleven placeholders. sub_id fills both rta_event_id and channel_clickid, adtype is
        // always 10, and sub_id1 takes the current user id. With click_id "c1" and sub_id "s9",
        // the string starts "&rta_token=c1&rta_event_id=s9&os=Android" and ends
        // "&channel_clickid=s9&adtype=10&sub_id1=<userId>".
        String macro_format = "&rta_token=%s&rta_event_id=%s&os=%s&device_model=%s&device_make=%s&bundle_id=%s&gps_adid=%s&android_id=%s&channel_clickid=%s&adtype=%d&sub_id1=%s";

        //设备型号
        String deviceModel = URLEncoder.encode(Build.MODEL.trim());
        //设备品牌
        String deviceMake = URLEncoder.encode(Build.BRAND.trim());

        //参与激活的包名
        String bundleId = context.getPackageName();

        String adid = UnityPlayerApplication.GetAdId();

        String androidid = Machine.getAndroidId(context);

        String macros = String.format(Locale.getDefault(), macro_format, click_id, sub_id,
                "Android", deviceModel, deviceMake,
                bundleId,
                adid, androidid, sub_id,
                10, ModuleService.getService(IUserService.class).getUserId());
        return macros;
    }

    public static void initOKSpin(Context mContext, String urlPlacement, String... currency)
    {
        // Only the first call creates the helper; later calls with other placements or currencies
        // change nothing.
        if (okSpinHelper == null)
        {
            String prdid = mContext.getString(R.string.prdid);
            okSpinHelper = new OKSpinHelper(mContext, prdid, urlPlacement, currency);
        }
    }

    /**
     * Returns false when the helper is missing or not ready. When it exists but is not ready, it
     * also calls initSDK, so a later check may succeed.
     */
    public static boolean isOKSpinReady(String placementId)
    {
        if (okSpinHelper != null)
        {
            if (okSpinHelper.isOKSpinReady(placementId))
            {
                return true;
            }
            else
            {
                okSpinHelper.initSDK();
            }
        }
        return false;
    }

    public static void openOKSpin(String placementId)
    {
        // When the placement is not ready nothing opens, but the check has already restarted
        // OKSpin init for the next try.
        if (isOKSpinReady(placementId))
        {
            okSpinHelper.openOKSpin(placementId);
        }
    }

    /**
     * The first call creates the banner loader and shows it, but only when bannerUnitId is not
     * empty. If it is empty, adLoader stays null and every call reads the resource again. Later
     * calls show the banner again and start a load only when the loader is neither ready nor
     * loading, so repeated calls do not stack loads.
     */
    public static void showBanner()
    {
        if (adLoader == null)
        {
            String unitId = UnityPlayer.currentActivity.getString(R.string.bannerUnitId);
            if(!TextUtils.isEmpty(unitId))
            {
                adLoader = new XMilesBannerAdLoader(UnityPlayer.currentActivity, unitId);
                adLoader.showAd();
            }
        }
        else
        {
            //如果初始化没有失败，则显示
            adLoader.showAd();
            //如果没有加载成功过，并且没有正在加载，则开始加载
            if(!adLoader.isReady() && !adLoader.isLoading())
            {
                adLoader.loadAd();
            }
        }
    }

    public static void hideBanner()
    {
        // Does nothing until showBanner has created the loader.
        if (adLoader != null)
        {
            adLoader.hideAd();
        }
    }

    public static boolean showNative(String pos){
        // False when there is no native loader, either because no native unit id is set or because
        // PreLoadAd has not run.
        if(nativeAdLoader != null){
            return nativeAdLoader.showAd(pos);
        }
        return false;
    }

    public static void hideNative(boolean reporting){
        if(nativeAdLoader != null){
            nativeAdLoader.hideAd(reporting);
        }
    }

    public static boolean isInstalled(Context context, String packageName){
        boolean installed = false;
        // A null or empty name counts as not installed. getPackageInfo throws
        // NameNotFoundException for an unknown package, which leaves packageInfo null and returns
        // false.
        if(packageName != null && !packageName.isEmpty()){
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            installed = packageInfo != null;
        }
        return installed;
    }

    public static void setAdLimitConfig(long mTime, int mCount, int mBackGroundCount){
        // Passes the limits to AdManager, whose isAdLimit check playAd uses to refuse rewarded
        // placements "0" and "2".
        AdManager.getInstance().setAdLimitConfig(mTime, mCount, mBackGroundCount);
    }

    public static void composeEmail(Context context, String emailAddr, String mSubject, String mbody){
        String uId = ModuleService.getService(IUserService.class).getUserId();
        // Without a logged-in user id, no email is composed and the call returns silently.
        if(TextUtils.isEmpty(uId)){
            return;
        }
        // The body gets a header line "[app name] [version name] [ID:userId]", then a rule line of
        // underscores, then the caller's text, joined with CRLF.
        String body = String.format("[%s] [%s] [ID:%s] \r\n%s\r\n %s\r\n", context.getString(R.string.app_name),
                AppUtils.getAppVersionName(context, context.getPackageName()), uId,"______________________", mbody);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI lets only mail apps answer. Subject and body are encoded
        // with Uri.encode; emailAddr goes in as it is.
        intent.setData(Uri.parse("mailto:"+emailAddr+"?subject=" + Uri.encode(mSubject) + "&body=" + Uri.encode(body)));
        context.startActivity(Intent.createChooser(intent,""));
    }
}
