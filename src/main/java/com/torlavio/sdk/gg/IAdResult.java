package com.torlavio.sdk.gg;

/**
 * Receives ad results: 1007 loaded, 1008 load failed, 1001 shown, 1002 show failed, 1003 clicked,
 * 1005 closed, 1009 rewarded.
 */
public interface IAdResult {
    void onAdResult(int code, AdEvent adEvent);
}
