package com.torlavio.sdk.gg.huawei;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashView;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdEvent;

/**
 * 开屏广告: shows the HMS splash with HuaWeiAdCtrl's id, orientation and timeout; finishes when
 * the splash is dismissed, fails, or has not loaded within the timeout.
 */
public class SplashAdActivity extends Activity {
    private static final String TAG = "MARSDK-AD";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashView splashView;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "splash timeout");
            report(1002, "timeout");
            close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HuaWeiAdCtrl ctrl = HuaWeiAdCtrl.Inst();
        int orientation = "portrait".equalsIgnoreCase(ctrl.getSplashOrientation())
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        setRequestedOrientation(orientation);
        splashView = new SplashView(this);
        setContentView(splashView);
        handler.postDelayed(timeout, ctrl.getSplashTimeout() > 0 ? ctrl.getSplashTimeout() : 5000);
        splashView.load(ctrl.getSplashId(), orientation, new AdParam.Builder().build(), new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                handler.removeCallbacks(timeout);
                report(1001, null);
            }

            @Override
            public void onAdFailedToLoad(int code) {
                report(1002, "code:" + code);
                close();
            }

            @Override
            public void onAdDismissed() {
                report(1005, null);
                close();
            }
        });
    }

    private void report(int code, String error) {
        AdEvent ae = new AdEvent();
        ae.type = AdEvent.AdType.AdTypeSplash;
        ae.instType = AdEvent.InstType.splash;
        ae.adId = HuaWeiAdCtrl.Inst().getSplashId();
        ae.adPlugName = "huawei";
        ae.error = error;
        MARSDK.getInstance().onAdResult(code, ae);
    }

    private void close() {
        handler.removeCallbacks(timeout);
        if (!isFinishing()) finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        splashView.destroy();
        super.onDestroy();
    }
}
