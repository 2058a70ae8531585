// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads.reward;

public abstract class RewardAdStatusListener {
    public void onRewardAdClosed() { }
    public void onRewardAdFailedToShow(int code) { }
    public void onRewardAdOpened() { }
    public void onRewarded(Reward reward) { }
}
