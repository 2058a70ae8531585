/*
 * Central singleton of the SDK. onAppAttachBaseContext loads mar_sdk_config.properties from the
 * assets into SDKParams and creates the application listeners it names; init later stores the game
 * activity, builds the action plug-ins and fetches the server time. Channel code reports events
 * through the on* methods, which update the shared login token where needed. They then fan the
 * event out to a copy of the registered listener list on the main thread through runOnMainThread.
 * The lists hold at most one listener per class.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.IAdResult;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.rule.IPluginListener;
import com.torlavio.sdk.verify.MARProxy;
import com.torlavio.sdk.verify.UToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Core of the SDK: holds the config, the game's activity, the login token and the listeners,
 * and hands every event to all listeners on the main thread.
 */
public class MARSDK {
    private static final String TAG = "MARSDK";
    private static final String CONFIG_FILE = "mar_sdk_config.properties";
    private static MARSDK instance;

    /**
     * Bound to the main looper at creation, so posted work runs on the main thread whatever thread
     * built the instance.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    /**
     * The game activity passed to init; null until init runs.
     */
    private Activity context;
    private SDKParams sdkParams = new SDKParams();
    /**
     * Token of the last successful auth; a later success replaces it and onLogout clears it.
     */
    private UToken uToken;
    private IPluginListener pluginListener;
    private int checkDRM = 0;
    /**
     * Server time minus local time in milliseconds; zero until the time request succeeds.
     */
    private long timeOffset = 0;
    private final List<IApplicationListener> applicationListeners = new ArrayList<>();
    private final List<MARIActionAdapter> actionPlugins = new ArrayList<>();
    private final List<IMARSDKListener> sdkListeners = new ArrayList<>();
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
    private final List<IAdResult> adListeners = new ArrayList<>();

    public static synchronized MARSDK getInstance() {
        if (instance == null) {
            instance = new MARSDK();
        }
        return instance;
    }

    // ---------------- application ----------------

    /**
     * Reads the config from the assets and creates the application listeners it names.
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        // Stored first, so getApplication works even if the config fails to load.
        this.application = app;
        try {
            Properties properties = new Properties();
            // Read as UTF-8 so non-ASCII values survive, where Properties.load on a raw stream
            // would read ISO-8859-1.
            properties.load(new InputStreamReader(base.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8));
            for (String key : properties.stringPropertyNames()) {
                // Values are trimmed, so a line "MAR_CHANNEL = 12 " stores "12".
                sdkParams.put(key, properties.getProperty(key).trim());
            }
        } catch (Exception e) {
            // A missing or unreadable file is only logged, leaving the params empty or partly
            // filled.
            Log.e(TAG, "load " + CONFIG_FILE + " failed: " + e);
        }
        for (String name : classNames("MAR_APPLICATION_LISTENERS")) {
            try {
                // Each listener class needs a public no-argument constructor; a name that fails is
                // logged and skipped while the rest are still created.
                applicationListeners.add((IApplicationListener) Class.forName(name).newInstance());
            } catch (Exception e) {
                Log.e(TAG, "application listener " + name + " not created: " + e);
            }
        }
        // The attach hook goes to every created listener, in config order.
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate() {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onTerminate() {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyTerminate();
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Keeps the game's activity, creates the action plug-ins named in the config and asks the
     * server for its time.
     */
    public void init(Activity activity) {
        this.context = activity;
        // Cleared so a repeated init replaces the plug-ins instead of adding duplicates.
        actionPlugins.clear();
        for (String name : classNames("MAR_PLUGINS")) {
            try {
                // Plug-in classes need a public constructor taking a single Activity.
                actionPlugins.add((MARIActionAdapter) Class.forName(name).getConstructor(Activity.class).newInstance(activity));
            } catch (Exception e) {
                Log.e(TAG, "plugin " + name + " not created: " + e);
            }
        }
        MARHttp.postRequest(getMARServerURL() + "/user/getTime", null, null, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    long serverTime = new JSONObject(result).getJSONObject("data").getLong("time");
                    // Example: server time 1000500 with local time 1000000 gives an offset of 500,
                    // so getNetworkTime adds 500 ms to the local clock.
                    timeOffset = serverTime - System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "server time answer bad: " + e);
                }
            }

            @Override
            public void onFail() {
                Log.d(TAG, "server time not fetched, local clock used");
            }
        });
    }

    private String[] classNames(String key) {
        String names = sdkParams.getString(key);
        // "a.B;c.D" gives two class names; a missing or empty key gives none.
        return SDKTools.isNullOrEmpty(names) ? new String[0] : names.split(";");
    }

    // ---------------- activity ----------------

    public void onCreate() {
        // Iterates over a copy, so a callback can register or replace callbacks while being called
        // without a ConcurrentModificationException.
        for (ActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) {
            callback.onCreate();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) {
            callback.onPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : new ArrayList<>(activityCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---------------- state ----------------

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getCurrChannel() {
        return sdkParams.getInt("MAR_CHANNEL");
    }

    public int getGameType() {
        return sdkParams.getInt("MAR_GAME_TYPE");
    }

    public boolean isSingleGame() {
        return sdkParams.getBoolean("MAR_SINGLE_GAME");
    }

    public String getMARServerURL() {
        return sdkParams.getString("MAR_SERVER_URL");
    }

    /**
     * 0 not checked yet, 1 licence check passed, 2 refused.
     */
    public int getCheckDRM() {
        return checkDRM;
    }

    public void setCheckDRM(int checkDRM) {
        this.checkDRM = checkDRM;
    }

    /**
     * The local clock corrected by the server's; the local clock until the server answered.
     */
    public long getNetworkTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    public UToken getUToken() {
        return uToken;
    }

    public String getServerToken() {
        return uToken == null ? null : uToken.getToken();
    }

    public String getSeverUserID() {
        return uToken == null ? null : uToken.getUserID();
    }

    public List<MARIActionAdapter> getActionPlugins() {
        return actionPlugins;
    }

    public IPluginListener getPluginListener() {
        return pluginListener;
    }

    public void setPluginListener(IPluginListener pluginListener) {
        this.pluginListener = pluginListener;
    }

    // ---------------- listeners ----------------

    /**
     * A listener of a class already set replaces the earlier one; others are added.
     */
    private static <T> void putListener(List<T> list, T listener) {
        for (int i = 0; i < list.size(); i++) {
            // Matching is by exact runtime class: a new instance of class A takes the old A's
            // place in the list, while a subclass of A counts as another class and is appended.
            if (list.get(i).getClass() == listener.getClass()) {
                list.set(i, listener);
                return;
            }
        }
        list.add(listener);
    }

    public void setSDKListener(IMARSDKListener listener) {
        putListener(sdkListeners, listener);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        putListener(activityCallbacks, callback);
    }

    public void setAdListener(IAdResult listener) {
        putListener(adListeners, listener);
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the work runs at once, keeping its order with the caller's code; from
        // any other thread it is posted and the call returns immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void dispatch(final Consumer<IMARSDKListener> call) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMARSDKListener listener : new ArrayList<>(sdkListeners)) {
                    call.accept(listener);
                }
            }
        });
    }

    // ---------------- events ----------------

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        dispatch(l -> l.onResult(code, msg));
    }

    /**
     * The channel signed in: its info goes to the server, whose answer is the auth result.
     */
    public void onLoginResult(String channelInfo) {
        Log.d(TAG, "onLoginResult " + channelInfo);
        // Listeners hear of the channel login first, then of the server's answer through
        // onAuthResult.
        dispatch(l -> l.onLoginResult(channelInfo));
        MARProxy.auth(channelInfo, new MARProxy.AuthListener() {
            @Override
            public void onAuth(UToken token) {
                onAuthResult(token);
            }
        });
    }

    public void onAuthResult(UToken token) {
        Log.d(TAG, "onAuthResult " + token);
        // A failed token leaves the previous token in place but is still dispatched, so listeners
        // see failures too.
        if (token.isSuc()) {
            uToken = token;
        }
        dispatch(l -> l.onAuthResult(token));
    }

    public void onSwitchAccount(String channelInfo) {
        Log.d(TAG, "onSwitchAccount " + channelInfo);
        MARProxy.auth(channelInfo, new MARProxy.AuthListener() {
            @Override
            public void onAuth(UToken token) {
                if (token.isSuc()) {
                    uToken = token;
                }
                // Listeners get the token's text on success and null on failure.
                dispatch(l -> l.onSwitchAccount(token.isSuc() ? token.toString() : null));
            }
        });
    }

    public void onLogout() {
        // Cleared before dispatch, so listeners already see getServerToken and getSeverUserID
        // return null.
        uToken = null;
        dispatch(l -> l.onLogout());
    }

    public void onPayResult(int code, String msg) {
        Log.d(TAG, "onPayResult " + code + " " + msg);
        dispatch(l -> l.onPayResult(code, msg));
    }

    public void onRedeemResult(String result) {
        dispatch(l -> l.onRedeemResult(result));
    }

    public void onAdResult(final int code, final AdEvent adEvent) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Ad results go only to the ad listeners, never to the SDK listeners.
                for (IAdResult listener : new ArrayList<>(adListeners)) {
                    listener.onAdResult(code, adEvent);
                }
            }
        });
    }
}
