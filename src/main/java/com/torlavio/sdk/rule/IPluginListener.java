package com.torlavio.sdk.rule;

import org.json.JSONObject;

/**
 * Set by the game; answers the properties of an auto-collected analytics event.
 */
public interface IPluginListener {
    JSONObject onAutoCollect(int type, JSONObject properties);
}
