/*
 * Connects the host SDK (MARSDK) to the GravityEngine analytics library through one lazily created
 * singleton. parseParams must run before init, because init builds the engine config from the
 * token, channel and debug flag that parseParams reads. init then starts the engine on the main
 * thread, enables auto tracking and subscribes to ad results. Once the engine exists, login drives
 * register, which identifies the user either by a first initialize call or by resetting the client
 * id, then reports registration and may notify the backend for server-side payments. The remaining
 * methods forward purchases, custom events, user properties and ad events, and most of them drop
 * the call while the engine is still null.
 */
package com.torlavio.sdk;

import android.provider.Settings;
import android.util.Log;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.LogoutCallback;
import cn.gravity.android.QueryUserInfoCallback;
import cn.gravity.android.ResetCallback;

import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.IAdResult;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.rule.IPluginListener;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Holds all engine state on one instance so the main-thread runnables and library callbacks all
 * read the same engine, flags and credentials.
 */
public class MarGravityEngineSDK {

    private static MarGravityEngineSDK marGravityEngineSDK = null;
    private GravityEngineSDK gravityEngineSDKInstance;
    private String TAG = "MARSDK-GravityEngine";
    private String ACCESS_TOKEN;
    private String AES_KEY;
    private String CHANNEL;
    private Boolean isDebug = false;
    private Boolean isServerPay = false;
    private boolean TRACKING_DATA = false;

    /**
     * Key of a persisted flag that is written only after resetClientId succeeds in register; init
     * reads it to skip the device-level initialize on later launches.
     */
    private String registerKey = "gravityEngine_register";

    /**
     * True only when init has just issued initialize with the device id; register then uses
     * resetClientId (true) instead of a fresh initialize with the user id (false).
     */
    private boolean isStart = false;

    /**
     * 获得单例方法
     *
     * @return MarGravityEngineSDK instance.
     */
    public static synchronized MarGravityEngineSDK getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create exactly
        // one instance.
        if (marGravityEngineSDK == null) {
            marGravityEngineSDK = new MarGravityEngineSDK();
        }
        return marGravityEngineSDK;
    }


    /**
     * Each key falls back to an empty string or false when absent, so a missing access token still
     * reaches GEConfig as "" rather than null.
     */
    public void parseParams() {
        SDKParams params = MARSDK.getInstance().getSDKParams();
        ACCESS_TOKEN = params.contains("GravityEngine_ACCESS_TOKEN") ? params.getString("GravityEngine_ACCESS_TOKEN") : "";
        AES_KEY = params.contains("GravityEngine_AES_KEY") ? params.getString("GravityEngine_AES_KEY") : "";
        CHANNEL = params.contains("GravityEngine_CHANNEL") ? params.getString("GravityEngine_CHANNEL") : "";
        TRACKING_DATA = params.contains("GravityEngine_TRACKING_DATA") ? params.getBoolean("GravityEngine_TRACKING_DATA") : false;
        isDebug = params.contains("GravityEngine_DEBUG") ? params.getBoolean("GravityEngine_DEBUG") : false;
        isServerPay = params.contains("GravityEngine_ServerPay") ? params.getBoolean("GravityEngine_ServerPay") : false;

    }

    /**
     * The engine is created inside a runnable posted to the main thread, so it may still be null
     * right after init returns; the ad listener is set at once, and trackAdEvent guards against
     * that gap.
     */
    public void init() {
        //调用SDK初始化方法
        MARSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                GEConfig config = GEConfig.getInstance(MARSDK.getInstance().getContext(), ACCESS_TOKEN);
                if (isDebug) {
                    config.setMode(GEConfig.ModeEnum.DEBUG);
                }

                gravityEngineSDKInstance = GravityEngineSDK.setupAndStart(config);
                // Worked case: on first launch the flag is false, so the engine is initialized
                // with the Android ID as both client id and name and isStart becomes true;
                // register later swaps in the server user id. On later launches the flag is true,
                // isStart stays false, and register performs the initialize itself.
                boolean isRegistered = StoreUtils.getBoolean(MARSDK.getInstance().getContext(), registerKey, false);
                if (!isRegistered) {
                    // getAndroidID is called twice here; if the lookup throws, each call returns a
                    // different random UUID, so client id and name differ.
                    gravityEngineSDKInstance.initialize(ACCESS_TOKEN, getAndroidID(), getAndroidID(), CHANNEL, new InitializeCallback() {
                        @Override
                        public void onSuccess(JSONObject responseJson, JSONObject initializeBody) {
                            Log.d(TAG, "initialize success");
                        }

                        @Override
                        public void onFailed(String errorMsg, JSONObject initializeBody) {
                            Log.d(TAG, "initialize failed " + errorMsg);
                        }
                    }, true);
                    // Set right after the request is issued, not in onSuccess, so register takes
                    // the reset path even if this initialize later fails.
                    isStart = true;

                }
                // Runs on both paths, after setupAndStart has assigned the engine, so auto
                // tracking is enabled on every launch.
                enableAutoTrack();
            }
        });
        MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

        });

        Log.d(TAG, "setAdListener");
        MARSDK.getInstance().setAdListener(new IAdResult() {
            @Override
            public void onAdResult(int eventType, AdEvent adEvent) {
                Log.d(TAG, "doResult");
                trackAdEvent(eventType, adEvent);
            }
        });
    }


    /**
     * The list leaves out APP_START, so start events are not enabled here even though the callback
     * below can still map them.
     */
    private void enableAutoTrack() {

        List<GravityEngineSDK.AutoTrackEventType> typeList = new ArrayList<>();
        typeList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
        typeList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
        typeList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
        typeList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        typeList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);

        // The list is built first but used only once the engine exists; called before
        // setupAndStart, this method does nothing.
        if (gravityEngineSDKInstance == null) return;

        IPluginListener pluginListener = MARSDK.getInstance().getPluginListener();

        if (pluginListener == null) {
            Log.d(TAG, "tk plugin listener is null! can not call back auto track");
            gravityEngineSDKInstance.enableAutoTrack(typeList);
        } else {
            gravityEngineSDKInstance.enableAutoTrack(typeList, new GravityEngineSDK.AutoTrackEventListener() {
                @Override
                public JSONObject eventCallback(GravityEngineSDK.AutoTrackEventType eventType, JSONObject properties) {

                    // Maps engine event types to plugin codes 1 to 6 (install 1, start 2, end 3,
                    // view screen 4, click 5, crash 6); any other type reaches the plugin as 0.
                    int type = 0;
                    switch (eventType) {
                        case APP_INSTALL: {
                            type = 1;
                            break;
                        }
                        case APP_START: {
                            type = 2;
                            break;
                        }
                        case APP_END: {
                            type = 3;
                            break;
                        }
                        case APP_VIEW_SCREEN: {
                            type = 4;
                            break;
                        }
                        case APP_CLICK: {
                            type = 5;
                            break;
                        }
                        case APP_CRASH: {
                            type = 6;

                            break;
                        }
                    }
                    // Whatever JSON object the plugin returns is what this callback hands back to
                    // the engine.
                    return pluginListener.onAutoCollect(type, properties);
                }
            });
        }
    }

    /**
     * Guards register so the registration flow is requested at most once per instance; it is set
     * whether or not the later callbacks succeed, so a failed attempt is not retried.
     */
    boolean registerRequested = false;

    /**
     * params is unused, and login passes null. The user id comes from MARSDK's server user id, and
     * the nickname is read only when a user token exists, otherwise it stays "".
     */
    public void register(SDKParams params) {

        if (registerRequested)
            return;
        String USER_CLIENT_ID = MARSDK.getInstance().getSeverUserID();
        //获得用户昵称，需登录成功且有昵称返回才可获取
        String USER_CLIENT_NAME = "";

        if (MARSDK.getInstance().getUToken() != null) {
            USER_CLIENT_NAME = MARSDK.getInstance().getUToken().getNickName();
        }

        Log.d(TAG, "register params:userid:" + USER_CLIENT_ID + "======" + "name:" + USER_CLIENT_NAME);

        // On success both branches end in the same steps: query user info, optionally notify the
        // backend for server pay, then track the register event.
        if (!isStart) {
            gravityEngineSDKInstance.initialize(ACCESS_TOKEN, USER_CLIENT_ID, USER_CLIENT_NAME, CHANNEL, new InitializeCallback() {
                @Override
                public void onSuccess(JSONObject responseJson, JSONObject initializeBody) {
                    Log.d(TAG, "initialize register success");

                    queryUserInfo();

                    if (isServerPay) {
                        setServerPay(USER_CLIENT_ID, USER_CLIENT_ID, ACCESS_TOKEN);
                    }
                    //执行注册事件
                    gravityEngineSDKInstance.trackRegisterEvent();

                    Log.d(TAG, "login register success");
                }

                @Override
                public void onFailed(String errorMsg, JSONObject initializeBody) {
                    Log.d(TAG, "initialize register failed " + errorMsg);
                }
            }, true);
        } else {
            // Replaces the device id used in init with the server user id; only this success path
            // stores the registered flag.
            gravityEngineSDKInstance.resetClientId(ACCESS_TOKEN, USER_CLIENT_ID, new ResetCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "reset client id success");
                    StoreUtils.putBoolean(MARSDK.getInstance().getContext(), registerKey, true);

                    queryUserInfo();

                    if (isServerPay) {
                        setServerPay(USER_CLIENT_ID, USER_CLIENT_ID, ACCESS_TOKEN);
                    }
                    //执行注册事件
                    gravityEngineSDKInstance.trackRegisterEvent();

                    Log.d(TAG, "login success");
                }

                @Override
                public void onFailed(String errorMsg) {
                    Log.d(TAG, "reset client id failed " + errorMsg);
                }
            });
        }
        registerRequested = true;
    }

    /**
     * Calls register only once init's runnable has created the engine, since register calls the
     * engine directly.
     */
    public void login(SDKParams params) {
        if (gravityEngineSDKInstance != null) {
            register(null);
        }

    }

    /**
     * Ends the engine session when the engine exists; the finish callback does nothing.
     */
    public void logout() {

        if (gravityEngineSDKInstance != null) {
            gravityEngineSDKInstance.logout(new LogoutCallback() {
                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * When server pay is enabled, purchases are not tracked from the client; setServerPay runs
     * after registration instead.
     */
    public void purchase(SDKParams params) {
        //执行充值事件
        if (isServerPay) {
            return;
        }
        // Price is parsed as a whole number and multiplied by 100, so "6" is tracked as 600; a
        // value such as "6.00" throws NumberFormatException, the catch below logs it, and nothing
        // is tracked.
        try {
            //充值金额为100分单位
            int price = Integer.parseInt(params.getString("price")) * 100;

            // 货币参数被读取，但上报时固定使用 CNY
            if (params.contains("currency")) {
                params.getString("currency");
            }
            // A missing productName is reported as "default", while a missing orderID or payType
            // is reported as "be_null".
            String rewardType = "be_null";
            if (params.contains("productName")) {
                rewardType = params.getString("productName");
            } else {
                rewardType = "default";
            }
            //交易ID,为保证交易的唯一性，交易ID不能为空
            String transactionId = "";
            if (params.contains("orderID")) {
                transactionId = params.getString("orderID");
            } else {
                transactionId = "be_null";
            }
            //支付渠道
            String paymentType = "";
            if (params.contains("payType")) {
                paymentType = params.getString("payType");
            } else {
                paymentType = "be_null";
            }
            // Currency is always sent as "CNY"; this call runs without an engine check, so a
            // purchase before init finishes ends in the catch below.
            gravityEngineSDKInstance.trackPayEvent(price, "CNY", transactionId, rewardType, paymentType);

            Log.d(TAG, "purchase success");
        } catch (Exception e) {
            Log.d(TAG, "purchase Exception" + e.toString());
        }
    }


    public void customEvent(String eventId, SDKParams params) {
        JSONObject data = null;
        try {
            // With null params the event carries only its own id under "eventId"; otherwise the
            // params are converted as a whole, and any JSON failure is caught and logged.
            if (params == null) {
                data = new JSONObject();
                data.put("eventId", eventId);
            } else {
                data = params.toJSONOBject();
            }
            if (gravityEngineSDKInstance != null) {
                gravityEngineSDKInstance.track(eventId, data);
                Log.d(TAG, "customEvent success");
            } else {
                Log.d(TAG, "customEvent gravityEngineSDKInstance is null ");
            }
        } catch (Exception e) {
            Log.d(TAG, "customEvent fail :" + e.toString());
        }
    }

    /**
     * Passes the caller's JSON unchanged and skips the event without logging when the engine does
     * not exist yet.
     */
    public void reportEvent(String eventId, JSONObject params) {
        if (gravityEngineSDKInstance != null) {
            gravityEngineSDKInstance.track(eventId, params);
            Log.d(TAG, "reportEvent success");
        }
    }

    /**
     * The null check runs on the caller's thread; the engine call is posted to the main thread and
     * checks the engine there, since init creates it on that thread.
     */
    public void setUserProperty(final JSONObject jsonObject) {

        if (jsonObject == null) {
            Log.e(TAG, "setUserProperty jsonObject is null.");
            return;
        }

        Log.d(TAG, "setUserProperty:" + jsonObject.toString());
        MARSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (gravityEngineSDKInstance != null) {
                    gravityEngineSDKInstance.user_set(jsonObject);
                }
            }
        });

    }

    /**
     * Same flow as setUserProperty, but uses the engine's set-once call.
     */
    public void setUserSetOnce(final JSONObject jsonObject) {

        if (jsonObject == null) {
            Log.e(TAG, "setUserSetOnce jsonObject is null.");
            return;
        }

        Log.d(TAG, "setUserSetOnce:" + jsonObject.toString());
        MARSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (gravityEngineSDKInstance != null) {
                    gravityEngineSDKInstance.user_setOnce(jsonObject);
                }
            }
        });

    }

    /**
     * Same flow as setUserProperty, but uses the engine's increment call.
     */
    public void setTrackUserAdd(final JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "setTrackUserAdd jsonObject is null.");
            return;
        }

        Log.d(TAG, "setTrackUserAdd:" + jsonObject.toString());

        MARSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (gravityEngineSDKInstance != null) {
                    gravityEngineSDKInstance.user_increment(jsonObject);
                }
            }
        });

    }

    /**
     * 上传广告回调
     */
    private void trackAdEvent(int eventType, AdEvent adEvent) {
        // Only load (1007), show (1001) and click (1003) are reported; other event codes are
        // ignored. Show and click pass ecpm narrowed to float. Events before init has created
        // the engine are dropped.
        if (gravityEngineSDKInstance == null) return;
        String adType = parseInstType(adEvent.instType);
        switch (eventType) {
            case 1007: {
                Log.d(TAG, "trackAdEvent: track " + adEvent.instType + " load event");
                gravityEngineSDKInstance.trackAdLoadEvent(adEvent.adPlugName, adEvent.adPlacementId, adEvent.adSourceId, adType, adEvent.adNetworkName);
            }
            break;
            case 1001: {
                Log.d(TAG, "trackAdEvent: track " + adEvent.instType + " show event");
                gravityEngineSDKInstance.trackAdShowEvent(adEvent.adPlugName, adEvent.adPlacementId, adEvent.adSourceId, adType, adEvent.adNetworkName, (float) adEvent.ecpm);
            }
            break;
            case 1003: {
                Log.d(TAG, "trackAdEvent: track " + adEvent.instType + " click event");
                gravityEngineSDKInstance.trackAdClickEvent(adEvent.adPlugName, adEvent.adPlacementId, adEvent.adSourceId, adType, adEvent.adNetworkName, (float) adEvent.ecpm);
            }
            break;
        }

    }

    /**
     * Called only from the registration success paths, after the engine exists; the returned user
     * info is passed to MARSDK.onResult with code 123 as a JSON string.
     */
    private void queryUserInfo() {
        gravityEngineSDKInstance.queryUserInfo(ACCESS_TOKEN, new QueryUserInfoCallback() {
            @Override
            public void onSuccess(JSONObject userInfo) {

                Log.d(TAG, "user info is============ " + userInfo.toString());

                MARSDK.getInstance().onResult(123, userInfo.toString());
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.d(TAG, "query user failed============" + errorMsg);
            }
        });
    }

    /**
     * Maps host ad types to the engine's names: both interstitial kinds become "interstitial",
     * video becomes "reward" and every native variant becomes "native"; unknow and any unlisted
     * constant give "".
     */
    private String parseInstType(AdEvent.InstType insttype) {
        String adtype = "";
        switch (insttype) {

            case unknow:
                adtype = "";
                break;
            case banner:
                adtype = "banner";
                break;
            case splash:
                adtype = "splash";
                break;
            case inters:
            case intersVideo:
                adtype = "interstitial";
                break;
            case video:
                adtype = "reward";
                break;

            case nativeBanner:
            case nativeInters:
            case nativeBig:
            case nativeLucency:
            case nativeSplash:
            case nativeTmpBanner:
            case nativeTmpInters:
            case nativeTmpBig:
                adtype = "native";
                break;

        }
        return adtype;
    }


    /**
     * In register both userId and clientId receive the server user id. A null server URL skips the
     * request; otherwise the path is appended, the four fields are posted with the server token,
     * and both outcomes are ignored.
     */
    private void setServerPay(String userId, String clientId, String token) {
        Log.d(TAG, "setServerPay clientId:" + clientId);
        String baseUrl = MARSDK.getInstance().getMARServerURL();
        if (baseUrl == null) {
            Log.d(TAG, "baseUrl is null");
            return;
        }
        baseUrl += "/mobile/userascribetrack/reportUserGravityEngine";

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("clientId", clientId);
        params.put("accessToken", token);
        params.put("os", "android");

        MARHttp.postRequest(baseUrl, MARSDK.getInstance().getServerToken(), params, new HttpListener() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFail() {
                    }
                }
        );
    }


    /**
     * Returns the device's Android ID, falling back to a new random UUID on each failing call, so
     * the fallback is not stable across calls or launches.
     */
    private String getAndroidID() {
        try {
            return Settings.Secure.getString(MARSDK.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        return UUID.randomUUID().toString();
    }
}
