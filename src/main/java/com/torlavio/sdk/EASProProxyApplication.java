/*
 * Prepares EASPro when the proxied application is created: it loads the SDK parameters first, then
 * installs a MARSDK listener. That listener only reacts to a generic result with code 121 by
 * starting the EASPro SDK. The other callbacks and lifecycle hooks do nothing.
 */
package com.torlavio.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.verify.UToken;

public class EASProProxyApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        // Parameters are parsed before the listener is set, so they are ready if initSDK runs from
        // onResult.
        EASProSDK.getInstance().parseParams();
        MARSDK.getInstance().setSDKListener(new IMARSDKListener() {
            @Override
            public void onAuthResult(UToken token) {

            }

            @Override
            public void onLoginResult(String strToken) {

            }

            @Override
            public void onPayResult(int state, String info) {

            }

            @Override
            public void onResult(int code, String msg) {
                // Only code 121 starts initSDK; every other code is ignored.
                if (code == 121) {
                    EASProSDK.getInstance().initSDK();
                }
            }

            @Override
            public void onRedeemResult(String result) {

            }

            @Override
            public void onSwitchAccount(String accountInfo) {

            }

            @Override
            public void onLogout() {

            }
        });
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
