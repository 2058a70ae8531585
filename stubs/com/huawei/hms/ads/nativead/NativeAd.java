// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.BiddingInfo;

public class NativeAd {
    private final String title;

    NativeAd(String adId) {
        title = "广告 " + adId;
    }

    public String getTitle() {
        return title;
    }

    public BiddingInfo getBiddingInfo() {
        return null;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
