package com.torlavio.sdk;

import org.json.JSONObject;

/**
 * Base of the action (analytics) plug-ins named in the config. MARPlatform calls a method only
 * when isSupportMethod answers true for its name.
 */
public abstract class MARIActionAdapter {
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void register(SDKParams sdkParams) {
    }

    public void login(SDKParams sdkParams) {
    }

    public void buy(SDKParams sdkParams) {
    }

    public void purchase(SDKParams sdkParams) {
    }

    public void createRole(SDKParams sdkParams) {
    }

    public void enterGame(SDKParams sdkParams) {
    }

    public void levelUp(SDKParams sdkParams) {
    }

    public void task(SDKParams sdkParams) {
    }

    public void customEvent(String eventId, SDKParams sdkParams) {
    }

    public void reportEvent(String eventName, JSONObject properties) {
    }

    public void setUserProperty(String json) {
    }

    public void setUserSetOnce(String json) {
    }

    public void setTrackUserAdd(String json) {
    }
}
