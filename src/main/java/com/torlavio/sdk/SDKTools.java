package com.torlavio.sdk;

public class SDKTools {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
