package com.torlavio.sdk.base;

import com.torlavio.sdk.verify.UToken;

public interface IMARSDKListener {
    void onAuthResult(UToken token);

    void onLoginResult(String strToken);

    void onPayResult(int state, String info);

    void onResult(int code, String msg);

    void onRedeemResult(String result);

    void onSwitchAccount(String accountInfo);

    void onLogout();
}
