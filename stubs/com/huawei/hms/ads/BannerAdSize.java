// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(57);
    public static final BannerAdSize BANNER_SIZE_SMART = new BannerAdSize(50);
    // dp
    public final int height;

    private BannerAdSize(int height) {
        this.height = height;
    }
}
