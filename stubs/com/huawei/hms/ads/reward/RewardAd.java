// Stand-in for the Huawei ad service (HMS Ads), local and plain.
// Loads answer on the main looper; a shown video opens, rewards, closes and is used up; showing a
// not-loaded video fails.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.VideoConfiguration;

public class RewardAd {
    // answer code of showing a video that is not loaded
    public static final int NOT_LOADED = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private boolean loaded;
    private VideoConfiguration videoConfiguration;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        handler.post(() -> {
            loaded = !TextUtils.isEmpty(adId);
            if (loaded) listener.onRewardedLoaded();
            else listener.onRewardAdFailedToLoad(AdParam.NO_AD);
        });
    }

    public BiddingInfo getBiddingInfo() {
        return null;
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        videoConfiguration = configuration;
    }

    public void show(Activity activity, final RewardAdStatusListener listener) {
        final boolean ok = loaded;
        loaded = false;
        handler.post(() -> {
            if (!ok) {
                listener.onRewardAdFailedToShow(NOT_LOADED);
                return;
            }
            listener.onRewardAdOpened();
            listener.onRewarded(new Reward());
            listener.onRewardAdClosed();
        });
    }
}
