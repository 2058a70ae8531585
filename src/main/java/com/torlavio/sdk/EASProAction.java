/*
 * Forwards every tracking and account call from the host's action interface to the single
 * EASProSDK instance, adapting parameters only where needed. Creating the action starts that SDK,
 * so later calls rely on it having been initialised. Custom events are reduced to their
 * configuration map, while reportEvent feeds a JSON object to the same SDK customEvent entry
 * point.
 */
package com.torlavio.sdk;

import android.app.Activity;

import org.json.JSONObject;

public class EASProAction extends MARIActionAdapter {


    public EASProAction(Activity activity) {
        // Constructing the action runs the SDK's initSDK; the activity argument is not used.
        EASProSDK.getInstance().initSDK();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as supported.
        return true;
    }

    @Override
    public void register(SDKParams sdkParams) {
        EASProSDK.getInstance().register(sdkParams);
    }

    @Override
    public void login(SDKParams sdkParams) {
        EASProSDK.getInstance().login(sdkParams);
    }

    @Override
    public void buy(SDKParams sdkParams) {
        EASProSDK.getInstance().buy(sdkParams);
    }

    @Override
    public void purchase(SDKParams sdkParams) {
        EASProSDK.getInstance().purchase(sdkParams);
    }

    @Override
    public void createRole(SDKParams sdkParams) {
        EASProSDK.getInstance().createRole(sdkParams);
    }

    @Override
    public void enterGame(SDKParams sdkParams) {
        EASProSDK.getInstance().enterGame(sdkParams);
    }

    @Override
    public void levelUp(SDKParams sdkParams) {
        EASProSDK.getInstance().levelUp(sdkParams);
    }

    @Override
    public void task(SDKParams sdkParams) {
        EASProSDK.getInstance().task(sdkParams);
    }

    @Override
    public void customEvent(String eventId, SDKParams sdkParams) {
        // With null or empty params, a fresh SDKParams holding only the event id under "eventId"
        // is sent, so the SDK never gets an empty payload.
        if (sdkParams == null || sdkParams.getConfings().size() == 0) {
            sdkParams = new SDKParams();
            sdkParams.put("eventId", eventId);
        }
        EASProSDK.getInstance().customEvent(eventId, sdkParams.getConfings());
    }

    @Override
    public void reportEvent(String eventName, JSONObject properties) {
        // Reported events reuse customEvent via its JSONObject overload, so both paths reach the
        // same SDK entry point.
        EASProSDK.getInstance().customEvent(eventName, properties);
    }

    @Override
    public void setUserProperty(String json) {
        EASProSDK.getInstance().setUserProperty(json);
    }

    @Override
    public void setUserSetOnce(String json) {
        EASProSDK.getInstance().setUserSetOnce(json);
    }

    @Override
    public void setTrackUserAdd(String json) {
        EASProSDK.getInstance().setTrackUserAdd(json);
    }

}
