// Stand-in for the Huawei ad service (HMS Ads), local and plain.
// A black view; the load answers on the main looper, a loaded splash is dismissed after SHOW_MS.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hms.ads.AdParam;

public class SplashView extends View {
    public static final long SHOW_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void load(final String adId, int orientation, AdParam param, final SplashAdLoadListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailedToLoad(AdParam.NO_AD);
                return;
            }
            listener.onAdLoaded();
            handler.postDelayed(listener::onAdDismissed, SHOW_MS);
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() { }
        public void onAdFailedToLoad(int code) { }
        public void onAdDismissed() { }
    }
}
