/*
 * Loads and plays a Huawei rewarded video. doLoad creates a RewardAd for the given id and reports
 * the load outcome through onLoad. doShow sets playback options and shows the ad, while its status
 * listener records in isReward whether the reward was earned. When the video closes or fails to
 * show, callBackPlayVideo passes the outcome to onResult and to MARSDK.onResult with code 100,
 * then resets isReward and calls onHide.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

/**
 * 视频广告
 */

public class VideoAd extends HuaWeiAdInst {
    private RewardAd videoAd;
    /**
     * Set by onRewarded during playback and read once when the ad closes, then reset after each
     * result.
     */
    private boolean isReward = false;

    public VideoAd(){
        super();
    }

    protected void doLoad(String key) {
        super.doLoad(key);

        final Activity ctx = MARSDK.getInstance().getContext();

        // 创建激励广告实例
        videoAd = new RewardAd(ctx, key);
        // Each load replaces the videoAd reference, so doShow always plays the most recently
        // loaded ad.
        videoAd.loadAd(new AdParam.Builder().build(), new RewardAdLoadListener() {
            public void onRewardAdFailedToLoad(int errorCode){
                super.onRewardAdFailedToLoad(errorCode);
                Log.d("MARSDK-AD", "VideoAd onRewardAdFailedToLoad. code:" + errorCode);
                onLoad(false, null);
            }
            public void onRewardedLoaded(){
                super.onRewardedLoaded();
                Log.d("MARSDK-AD", "VideoAd onRewardedLoaded");
                // Bidding info is recorded before success is reported.
                setAdEvent(videoAd.getBiddingInfo());
                onLoad(true, null);
            }
        });
    }

    protected void doShow() {
        super.doShow();

        final Activity ctx = MARSDK.getInstance().getContext();
        // onShow(true) is reported as soon as show starts, before any status callback arrives.
        if(videoAd != null) {
            onShow(true, null);
            VideoConfiguration.Builder configBuilder = new VideoConfiguration.Builder();
            configBuilder.setAutoPlayNetwork(1);
            // Playback starts with sound on.
            configBuilder.setStartMuted(false);
            videoAd.setVideoConfiguration(configBuilder.build());
            videoAd.show(ctx, new RewardAdStatusListener() {
                public void onRewardAdClosed() {
                    super.onRewardAdClosed();
                    Log.d("MARSDK-AD", "VideoAd onRewardAdClosed");
                    callBackPlayVideo();
                }
                public void onRewardAdFailedToShow(int errorCode) {
                    super.onRewardAdFailedToShow(errorCode);
                    Log.d("MARSDK-AD", "VideoAd onRewardAdFailedToShow. code:" + errorCode);
                    // A failed show clears any reward, so the callback reports "0".
                    isReward = false;
                    callBackPlayVideo();
                }
                public void onRewardAdOpened() {
                    super.onRewardAdOpened();
                    Log.d("MARSDK-AD", "VideoAd onRewardAdOpened");
                }
                public void onRewarded(Reward reward) {
                    super.onRewarded(reward);
                    Log.d("MARSDK-AD", "VideoAd onRewarded");
                    isReward = true;
                }
            });
        }
    }

    /**
     * Turns isReward into "1" or "0" for MARSDK. For example, a watched video gives onResult(true)
     * and MARSDK.onResult(100, "1").
     */
    private void callBackPlayVideo() {
        String result = "0";
        onResult(isReward);
        if (isReward) result = "1";
        Log.d("MARSDK-AD", "VideoAd callBackPlayVideo result:" + result.equals("1"));
        MARSDK.getInstance().onResult(100, result);
        // Cleared so the next playback is not credited with this reward.
        isReward = false;
        this.onHide();
    }


}
