/*
 * Shows a Huawei HMS banner ad pinned to the top or bottom of the current activity's content
 * frame. doLoad destroys any earlier banner and builds a new BannerView sized by screen
 * orientation. Its listener sends load, failure and click events to the inherited onLoad and
 * onClick. The banner is placed in a new hidden LinearLayout added to android.R.id.content. doShow
 * makes that container visible, and doHide hides it and destroys the banner, so each show needs a
 * fresh doLoad. setShowPos takes effect only at the next doLoad, because the container is built
 * there.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

/**
 * Banner广告
 */

public class SystemBannerAd extends HuaWeiAdInst {
    private LinearLayout root;
    private BannerView bannerAd;
    private ViewGroup bannerAdContainer;
    private int showPos = 0;        //0在底部  1在顶部
    private int autoReloadTicker = 0;
    private boolean clickBannerClose = false;//是否主动关闭banner

    public SystemBannerAd(){
        super();
        //时间间隔定为0
        recordShowTimeSpace = 0L;
    }

    protected void doLoad(String key) {
        super.doLoad(key);

        final Activity ctx = MARSDK.getInstance().getContext();
        // The earlier banner is detached from its parent and destroyed before a new one is made,
        // so at most one BannerView is held per instance.
        if (bannerAd != null) {
            if (bannerAd.getParent() != null) {
                ((ViewGroup)bannerAd.getParent()).removeView(bannerAd);
            }
            bannerAd.destroy();
            bannerAd = null;
        }

        // 创建BannerView并设置广告单元ID。
        bannerAd = new BannerView(ctx);
        bannerAd.setAdId(key);
        // 设置广告尺寸。
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏使用 360:57
            bannerAd.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        } else {
            bannerAd.setBannerAdSize(BannerAdSize.BANNER_SIZE_SMART);
        }
        bannerAd.setBannerRefresh(MggControl.getInstance().getBannerUpdate());
        bannerAd.setAdListener(new AdListener(){
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("MARSDK-AD", "SystemBannerAd onAdClosed");
                // Marks the close as user-initiated before doHide tears the banner down.
                clickBannerClose = true;
                doHide();
            }

            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                // The failure is logged only while errorLoadTimes is at most the length of idList,
                // but onLoad(false) is reported every time.
                if (errorLoadTimes <= idList.length){
                    Log.d("MARSDK-AD", "SystemBannerAd onAdFailed. code:" + errorCode);
                }
                onLoad(false, null);
            }

            public void onAdLeave() {
                super.onAdLeave();
                Log.d("MARSDK-AD", "SystemBannerAd onAdLeave");
            }

            public void onAdOpened() {
                super.onAdOpened();
                Log.d("MARSDK-AD", "SystemBannerAd onAdOpened");
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("MARSDK-AD", "SystemBannerAd onAdLoaded");

                // Bidding info is handed to setAdEvent before success is reported through
                // onLoad(true).
                setAdEvent(bannerAd.getBiddingInfo());
                onLoad(true, null);
            }

            public void onAdClicked() {
                super.onAdClicked();
                onClick();
                Log.d("MARSDK-AD", "SystemBannerAd onAdClicked");
            }

            public void onAdImpression() {
                super.onAdImpression();
                Log.d("MARSDK-AD", "SystemBannerAd onAdImpression");
            }
        });

        // Each load replaces the earlier container with a fresh one at the current showPos and
        // keeps it GONE. The banner stays invisible until doShow.
        if (bannerAdContainer != null && bannerAdContainer.getParent() != null) {
            ((ViewGroup)bannerAdContainer.getParent()).removeView(bannerAdContainer);
        }
        // The container's top or bottom placement is fixed here from the current showPos.
        bannerAdContainer = getContainer(showPos);
        // The container is emptied and set to GONE before the banner is added, so the ad loads
        // without being visible.
        if(bannerAd != null && bannerAdContainer != null){
            bannerAdContainer.removeAllViews();
            bannerAdContainer.setVisibility(View.GONE);
            bannerAdContainer.addView(bannerAd);
        }
        bannerAd.loadAd(new AdParam.Builder().build());
    }

    /**
     * Creates a vertical LinearLayout and adds it to the activity's content FrameLayout, with a
     * height that wraps the banner. In landscape its width is half the screen width in pixels (a
     * 2400 px wide screen gives 1200), and in portrait it matches the parent. pos 1 anchors it top
     * centre, and any other value anchors it bottom centre. Each call adds a new layout, so
     * callers remove the old one first.
     */
    private ViewGroup getContainer(int pos) {
        Activity ctx = MARSDK.getInstance().getContext();
        FrameLayout content = ctx.getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.FILL_HORIZONTAL);
        LinearLayout.LayoutParams bParam;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            bParam = new LinearLayout.LayoutParams(ctx.getResources().getDisplayMetrics().widthPixels/2, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            bParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        content.addView(layout, bParam);
        // The cast holds because FrameLayout turns the LinearLayout params given to addView into
        // its own FrameLayout.LayoutParams.
        if(pos == 1) {
            ((FrameLayout.LayoutParams)layout.getLayoutParams()).gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        }
        else {
            ((FrameLayout.LayoutParams)layout.getLayoutParams()).gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        }

        // The gravity was changed on params that are already attached, so a layout pass is
        // requested to apply it.
        layout.requestLayout();
        return layout;
    }

    /**
     * Resets clickBannerClose and reports onShow(true) before revealing the container. With no
     * container from a prior doLoad, only super.doShow runs.
     */
    protected void doShow() {
        super.doShow();
        if(bannerAdContainer != null) {
            clickBannerClose = false;
            onShow(true, null);
            bannerAdContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setShowPos(int pos) {
        showPos = pos;
    }

    /**
     * Besides hiding the container, this destroys the banner. The emptied container stays in the
     * content view until the next doLoad removes it.
     */
    protected void doHide() {
        super.doHide();
        if(bannerAdContainer != null) {
            this.onHide();
            bannerAdContainer.setVisibility(View.GONE);
        }
        if (bannerAd != null) {
            if (bannerAd.getParent() != null) {
                ((ViewGroup)bannerAd.getParent()).removeView(bannerAd);
            }
            bannerAd.destroy();
            bannerAd = null;
        }
    }

}
