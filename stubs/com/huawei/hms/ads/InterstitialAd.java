// Stand-in for the Huawei ad service (HMS Ads), local and plain.
// Loads answer on the main looper; a shown ad opens then closes and is used up.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public BiddingInfo getBiddingInfo() {
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdParam param) {
        loaded = false;
        handler.post(() -> {
            loaded = !TextUtils.isEmpty(adId);
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailed(AdParam.NO_AD);
        });
    }

    // a not-loaded ad does not show
    public void show(Activity activity) {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
