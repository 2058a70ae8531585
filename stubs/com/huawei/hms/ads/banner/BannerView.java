// Stand-in for the Huawei ad service (HMS Ads), local and plain.
// A grey view; loads answer on the main looper and, with a refresh time set, load again after it.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.BiddingInfo;

public class BannerView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private long refreshSeconds;
    private AdListener listener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setBannerRefresh(long seconds) {
        refreshSeconds = seconds;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public BiddingInfo getBiddingInfo() {
        return null;
    }

    /**
     * Only an empty id fails, and the AdParam is merely passed on to refreshes, unlike the real
     * banner, which requests an ad from the service with it.
     */
    public void loadAd(final AdParam param) {
        handler.post(() -> {
            if (destroyed) return;
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailed(AdParam.NO_AD);
                return;
            }
            listener.onAdLoaded();
            if (refreshSeconds > 0) handler.postDelayed(() -> loadAd(param), refreshSeconds * 1000);
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
