// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdClosed() { }
    public void onAdFailed(int code) { }
    public void onAdLeave() { }
    public void onAdOpened() { }
    public void onAdLoaded() { }
    public void onAdClicked() { }
    public void onAdImpression() { }
}
