/*
 * Callbacks the game implements; MARPlatform.init decides which fires, sending codes 1 and 2 to
 * onInitResult and every other code to onResult.
 */
package com.torlavio.sdk.platform;

import com.torlavio.sdk.verify.UToken;

/**
 * SDK 事件回调（init/login/pay/switch/logout/result/redeem），由 MARPlatform 转发。
 */
public interface MARInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onPayResult(int code, String msg);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onResult(int code, String msg);

    void onRedeemResult(String msg);
}
