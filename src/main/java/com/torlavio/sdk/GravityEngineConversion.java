/*
 * Routes the host's conversion-tracking calls to the MarGravityEngineSDK singleton. Only login,
 * purchase, custom and reported events, and the three user-property calls reach it. Register, buy,
 * createRole, enterGame, levelUp and task are silently dropped. The user-property calls take a
 * JSON string and turn it into a JSONObject before passing it on.
 */
package com.torlavio.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class GravityEngineConversion extends MARIActionAdapter {

    public GravityEngineConversion(Activity activity) {
        // Parameters are parsed before init, so init runs with the loaded configuration.
        MarGravityEngineSDK.getInstance().parseParams();
        MarGravityEngineSDK.getInstance().init();
    }

    /**
     * No-op: registrations are not forwarded to this SDK.
     */
    @Override
    public void register(SDKParams sdkParams) {

    }

    @Override
    public void login(SDKParams sdkParams) {
        MarGravityEngineSDK.getInstance().login(sdkParams);
    }

    @Override
    public void buy(SDKParams sdkParams) {

    }

    @Override
    public void purchase(SDKParams sdkParams) {
        MarGravityEngineSDK.getInstance().purchase(sdkParams);
    }

    @Override
    public void createRole(SDKParams sdkParams) {

    }

    @Override
    public void enterGame(SDKParams sdkParams) {

    }

    @Override
    public void levelUp(SDKParams sdkParams) {

    }

    @Override
    public void task(SDKParams sdkParams) {

    }

    @Override
    public void customEvent(String eventId, SDKParams sdkParams) {
        // The SDKParams object is passed as is, with no empty-params fallback.
        MarGravityEngineSDK.getInstance().customEvent(eventId,sdkParams);
    }

    @Override
    public void reportEvent(String eventName, JSONObject properties) {
        MarGravityEngineSDK.getInstance().reportEvent(eventName,properties);
    }


    @Override
    public void setUserProperty(String json) {
        // A malformed JSON string only prints a stack trace, and no user property is sent.
        try {
            MarGravityEngineSDK.getInstance().setUserProperty(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserSetOnce(String json) {
        try {
            MarGravityEngineSDK.getInstance().setUserSetOnce(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTrackUserAdd(String json) {
        try {
            MarGravityEngineSDK.getInstance().setTrackUserAdd(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Returns true for every method, including those left as no-ops.
        return true;
    }

}
