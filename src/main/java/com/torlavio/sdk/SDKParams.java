package com.torlavio.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * String map of SDK settings or event parameters. Missing keys read as null, 0 or false.
 */
public class SDKParams {
    private final Map<String, String> configs = new HashMap<>();

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        String value = configs.get(key);
        return SDKTools.isNullOrEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.get(key));
    }

    public Map<String, String> getConfings() {
        return configs;
    }

    public JSONObject toJSONOBject() {
        return new JSONObject(configs);
    }

    @Override
    public String toString() {
        return toJSONOBject().toString();
    }
}
