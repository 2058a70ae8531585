package com.torlavio.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of a plug-in; MARSDK creates the classes named in the config.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyTerminate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
