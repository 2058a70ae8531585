// Stand-in for the Huawei ad service (HMS Ads), local and plain.
// Loads answer on the main looper: a native ad for a non-empty id, else onAdFailed.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {
    private final String adId;
    private NativeAd.NativeAdLoadedListener loadedListener;
    private AdListener adListener;

    private NativeAdLoader(String adId) {
        this.adId = adId;
    }

    /**
     * The AdParam is ignored and only an empty id fails, unlike the real loader, which requests an
     * ad from the service.
     */
    public void loadAd(AdParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adId)) adListener.onAdFailed(AdParam.NO_AD);
            else loadedListener.onNativeAdLoaded(new NativeAd(adId));
        });
    }

    public static class Builder {
        private final NativeAdLoader loader;

        public Builder(Context context, String adId) {
            loader = new NativeAdLoader(adId);
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            loader.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return loader;
        }
    }
}
