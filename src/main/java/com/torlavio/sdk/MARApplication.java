/*
 * Application subclass that hands each life-cycle hook to MARSDK, which loads the config and
 * passes the calls on to the application listeners named in it.
 */
package com.torlavio.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's application: hands its life cycle to MARSDK.
 */
public class MARApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the config and listeners exist by the time onAppCreate passes
        // onCreate on.
        MARSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MARSDK.getInstance().onAppCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MARSDK.getInstance().onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MARSDK.getInstance().onAppConfigurationChanged(newConfig);
    }
}
