// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads.reward;

public abstract class RewardAdLoadListener {
    public void onRewardAdFailedToLoad(int code) { }
    public void onRewardedLoaded() { }
}
