/*
 * Sends analytics events to a collector over HTTP. parseParams reads the app key and collector URL
 * from MARSDK's config. Every public event method funnels through send, which wraps the event
 * name, the current server user id, the properties and the app key into one JSON text and posts it
 * asynchronously with MARHttp. parseParams must run before any event, since send drops events
 * while either value is missing, and results are only logged.
 */
package com.torlavio.sdk;

import android.util.Log;

import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project's own EASPro client. Each event is posted as one JSON text (event, userId,
 * properties, appKey) in the form field "data" to the collector URL from the config. Without an
 * app key or a collector URL nothing is sent.
 */
public class EASProSDK {

    private static EASProSDK easProSDK;
    private static final String TAG = "MARSDK-EASPro";
    private String appKey;
    private String serverUrl;
    private boolean isInit = false;

    /**
     * Lazily created shared instance; synchronized so concurrent first calls get the same object.
     */
    public static synchronized EASProSDK getInstance() {
        if (easProSDK == null) {
            easProSDK = new EASProSDK();
        }
        return easProSDK;
    }

    public void parseParams() {
        SDKParams params = MARSDK.getInstance().getSDKParams();
        appKey = params.getString("EASPro_APP_KEY");
        serverUrl = params.getString("EASPro_SERVER_URL");
    }

    /**
     * Reports the start ("init") once; later calls do nothing.
     */
    public void initSDK() {
        if (isInit) {
            return;
        }
        // The flag is set even when send then drops the event for lack of config, so later calls
        // do not send init either.
        isInit = true;
        track("init", null);
    }

    public void register(SDKParams params) {
        track("register", params);
    }

    public void login(SDKParams params) {
        track("login", params);
    }

    public void buy(SDKParams params) {
        track("buy", params);
    }

    public void purchase(SDKParams params) {
        track("purchase", params);
    }

    public void createRole(SDKParams params) {
        track("createRole", params);
    }

    public void enterGame(SDKParams params) {
        track("enterGame", params);
    }

    public void levelUp(SDKParams params) {
        track("levelUp", params);
    }

    public void task(SDKParams params) {
        track("task", params);
    }

    public void customEvent(String eventId, Map<String, String> params) {
        // new JSONObject(map) builds the properties from the map's entries, every value as a
        // string.
        send(eventId, new JSONObject(params));
    }

    public void customEvent(String eventName, JSONObject properties) {
        send(eventName, properties);
    }

    public void setUserProperty(String json) {
        sendJson("user_set", json);
    }

    public void setUserSetOnce(String json) {
        sendJson("user_setOnce", json);
    }

    public void setTrackUserAdd(String json) {
        sendJson("user_add", json);
    }

    private void track(String event, SDKParams params) {
        // A null params object sends the event with no properties.
        send(event, params == null ? null : params.toJSONOBject());
    }

    private void sendJson(String event, String json) {
        try {
            send(event, new JSONObject(json));
        } catch (JSONException e) {
            // Text that does not parse as a JSON object is logged and dropped, with no request
            // made.
            Log.d(TAG, event + " not JSON, nothing sent: " + json);
        }
    }

    private void send(final String event, JSONObject properties) {
        if (SDKTools.isNullOrEmpty(appKey) || SDKTools.isNullOrEmpty(serverUrl)) {
            Log.d(TAG, "no app key or collector url, " + event + " not sent");
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject data = new JSONObject();
            data.put("event", event);
            // Before a login getSeverUserID is null, and org.json's put with a null value removes
            // the key, so "userId" is left out; a null properties object is left out the same way.
            data.put("userId", MARSDK.getInstance().getSeverUserID());
            data.put("properties", properties);
            data.put("appKey", appKey);
            // The whole event travels as one form field, for example
            // data={"event":"login","userId":"42","properties":{...},"appKey":"k"}.
            params.put("data", data.toString());
        } catch (JSONException e) {
            Log.e(TAG, event + " not sent: " + e);
            return;
        }
        MARHttp.postRequest(serverUrl, null, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, event + " sent");
            }

            @Override
            public void onFail() {
                Log.d(TAG, event + " failed");
            }
        });
    }
}
