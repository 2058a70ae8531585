package com.torlavio.sdk.gg.huawei.v2;

import android.util.Log;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

/**
 * 插屏广告 (HMS interstitial)
 */
public class IntersAd extends HuaWeiAdInst {
    private InterstitialAd intersAd;

    protected void doLoad(String key) {
        super.doLoad(key);
        final InterstitialAd ad = new InterstitialAd(MARSDK.getInstance().getContext());
        intersAd = ad;
        ad.setAdId(key);
        ad.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.d("MARSDK-AD", "IntersAd onAdLoaded " + instType);
                setAdEvent(ad.getBiddingInfo());
                onLoad(true, null);
            }

            public void onAdFailed(int code) {
                Log.d("MARSDK-AD", "IntersAd onAdFailed. code:" + code);
                onLoad(false, "code:" + code);
            }

            public void onAdOpened() {
                onShow(true, null);
            }

            public void onAdClicked() {
                onClick();
            }

            public void onAdClosed() {
                onHide();
            }
        });
        ad.loadAd(new AdParam.Builder().build());
    }

    protected void doShow() {
        if (intersAd != null && intersAd.isLoaded()) {
            intersAd.show(MARSDK.getInstance().getContext());
        } else {
            onShow(false, "not loaded");
        }
    }
}
