/*
 * Configures and drives Huawei ad placements for the SDK's generic ad controller. parseParams
 * reads placement ids and switches from SDKParams and splits each semicolon list into the
 * inherited id arrays. initHwAd starts the Huawei ad library once. initAd then pushes the preload
 * switch into every created instance, and genAd maps each placement type to its concrete ad class.
 * The flag getters report readiness: with preload off, any existing instance counts as ready, and
 * with preload on, the instance's own flag decides.
 */
package com.torlavio.sdk.gg.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hms.ads.HwAds;
import com.huawei.openalliance.ad.inter.HiAd;
import com.torlavio.sdk.ActivityCallbackAdapter;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.gg.AdCtrl;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.huawei.v2.IntersAd;
import com.torlavio.sdk.gg.huawei.v2.IntersVideoAd;
import com.torlavio.sdk.gg.huawei.v2.NativeBannerAd;
import com.torlavio.sdk.gg.huawei.v2.NativeBigAd;
import com.torlavio.sdk.gg.huawei.v2.NativeIconAd;
import com.torlavio.sdk.gg.huawei.v2.NativeIntersAd;
import com.torlavio.sdk.gg.huawei.v2.NativeLucencyAd;
import com.torlavio.sdk.gg.huawei.v2.SystemBannerAd;
import com.torlavio.sdk.gg.huawei.v2.VideoAd;

public class HuaWeiAdCtrl extends AdCtrl {
    /**
     * Single shared controller returned by Inst(), created eagerly when the class loads.
     */
    private static final HuaWeiAdCtrl inst = new HuaWeiAdCtrl();
    private final static String TAG = "MARSDK-HuaweiAd";
    private boolean isInit = false;
    /**
     * Set after an interstitial show request and consumed by the next inoutControllerPass, so that
     * one pass is skipped.
     */
    private boolean huaweiIntersShow = false;
    private String splashId;
    private int splashTimeout;
    private boolean testModel = false;
    /**
     * When false, the flag getters treat an existing instance as ready and HuaWeiAdInst loads on
     * show instead of in advance.
     */
    private boolean enablePreload = false;
    private String splashOrientation;
    private boolean splashAutoShow;
    public static HuaWeiAdCtrl Inst() {
        return inst;
    }

    @Override
    public boolean getIntersFlag() {
        // Example: with enablePreload false this returns true as soon as intersAd exists, without
        // asking it; with it true the result is intersAd.getFlag(). The getters below follow the
        // same pattern.
        return intersAd == null ? false : (!enablePreload || intersAd.getFlag());
    }

    @Override
    public void inoutControllerPass() {
        // The first pass after showInters only clears the flag and returns, so
        // super.inoutControllerPass runs again from the following pass.
        if (huaweiIntersShow) {
            huaweiIntersShow = false;
            return;
        }
        super.inoutControllerPass();
    }
    @Override
    public void showInters() {
        // Returns early only when both the id list and the instance are null; either one alone is
        // enough to continue.
        if (intersIdList == null && intersAd == null)
            return;
        super.showInters();
        // Set whenever the call gets past the guard above, whatever the superclass did.
        this.huaweiIntersShow = true;
    }

    @Override
    public boolean getVideoFlag() {
        return videoAd == null ? false : (!enablePreload || videoAd.getFlag());
    }

    @Override
    public boolean getNativeBigFlag() {
        return nativeBigAd == null ? false : (!enablePreload || nativeBigAd.getFlag());
    }

    @Override
    public boolean getIntersVideoFlag() {
        return intersVideoAd == null ? false : (!enablePreload || intersVideoAd.getFlag());
    }

    @Override
    public boolean getNativeIntersFlag() {
        return nativeIntersAd == null ? false : (!enablePreload || nativeIntersAd.getFlag());
    }

    @Override
    public boolean getFloatIconFlag() {
        return floatIconAd == null ? false : (!enablePreload || floatIconAd.getFlag());
    }

    @Override
    public boolean getNativeLucencyFlag() {
        return nativeLucencyAd == null ? false : (!enablePreload || nativeLucencyAd.getFlag());
    }

    @Override
    public void showNativeInters() {
        if (nativeIntersAd != null){
            if (!enablePreload || nativeIntersAd.getFlag()){
                nativeIntersAd.show();
            }else if (nativeTmpIntersAd!=null && nativeTmpIntersAd.getFlag()){
                nativeTmpIntersAd.show();
            }
        }
    }

    public void parseParams(SDKParams sdkParams) {
        if (sdkParams == null) {
            Log.e(TAG, "SDKParams is null");
            return;
        }
        // Each semicolon-separated id string below becomes the matching inherited id array, e.g.
        // "a;b" gives {"a","b"}; a missing key gives an empty string, which leaves the array as it
        // was.
        this.testModel = sdkParams.getBoolean("HW_AD_TEST");
        //splash
        this.splashId = sdkParams.contains("HUAWEI_AD_SPLASH_POS_ID") ?
                sdkParams.getString("HUAWEI_AD_SPLASH_POS_ID") : "";
        this.splashAutoShow = sdkParams.getBoolean("HUAWEI_AD_SPLASH_AUTO");
        this.splashOrientation = sdkParams.getString("HUAWEI_AD_SPLASH_ORIENTATION");
        this.splashTimeout = sdkParams.getInt("HUAWEI_AD_SPLASH_TIMEOUT");

        //banner
        String bannerIds = sdkParams.contains("HUAWEI_AD_BANNER_POS_ID") ?
                sdkParams.getString("HUAWEI_AD_BANNER_POS_ID") : "";
        if (bannerIds != null && bannerIds.compareTo("") != 0) {
            bannerIdList = bannerIds.split(";");
        }

        //inters
        String intersIds = sdkParams.contains("HUAWEI_AD_POPUP_POS_ID") ?
                sdkParams.getString("HUAWEI_AD_POPUP_POS_ID") : "";
        if (intersIds != null && intersIds.compareTo("") != 0) {
            intersIdList = intersIds.split(";");
        }

        //video
        String videoIds = sdkParams.contains("HUAWEI_AD_VIDEO_POS_ID") ?
                sdkParams.getString("HUAWEI_AD_VIDEO_POS_ID") : "";
        if (videoIds != null && videoIds.compareTo("") != 0) {
            videoIdList = videoIds.split(";");
        }

        //inters video
        String intersVideoIds = sdkParams.contains("HUAWEI_AD_INTER_VIDEO_POS_ID") ?
                sdkParams.getString("HUAWEI_AD_INTER_VIDEO_POS_ID") : "";
        if (intersVideoIds != null && intersVideoIds.compareTo("") != 0) {
            intersVideoIdList = intersVideoIds.split(";");
        }

        //native inters
        String nativeIntersIds = sdkParams.contains("HUAWEI_AD_INTER_NATIVE_POS_ID") ?
                sdkParams.getString("HUAWEI_AD_INTER_NATIVE_POS_ID") : "";
        if (nativeIntersIds != null && nativeIntersIds.compareTo("") != 0) {
            nativeIntersIdList = nativeIntersIds.split(";");
        }

        //native paster
        String nativePasterIds = sdkParams.contains("HUAWEI_AD_PASTER_NATIVE_POS_ID") ?
                sdkParams.getString("HUAWEI_AD_PASTER_NATIVE_POS_ID") : "";
        if (nativePasterIds != null && nativePasterIds.compareTo("") != 0) {
            // Paster ids fill the nativeBig list, which genAd turns into NativeBigAd instances.
            nativeBigIdList = nativePasterIds.split(";");
        }

        //native Banner
        String nativeBannerIds = sdkParams.contains("HUAWEI_AD_BANNER_NATIVE_POS_ID") ?
                sdkParams.getString("HUAWEI_AD_BANNER_NATIVE_POS_ID") : "";
        if (nativeBannerIds != null && nativeBannerIds.compareTo("") != 0) {
            nativeBannerIdList = nativeBannerIds.split(";");
        }

        //float icon
        String floatIconIds = sdkParams.contains("HUAWEI_AD_FLOAT_ICON_ID") ?
                sdkParams.getString("HUAWEI_AD_FLOAT_ICON_ID") : "";
        if (floatIconIds != null && floatIconIds.compareTo("") != 0) {
            floatIconIdList = floatIconIds.split(";");
        }

        //native lucency
        String nativeLucencyIds = sdkParams.contains("HUAWEI_AD_NATIVE_LUCENCY_ID") ?
                sdkParams.getString("HUAWEI_AD_NATIVE_LUCENCY_ID") : nativeIntersIds;
        // When HUAWEI_AD_NATIVE_LUCENCY_ID is absent, the native interstitial id string is reused,
        // so both placements get the same ids.
        if (nativeLucencyIds != null && nativeLucencyIds.compareTo("") != 0) {
            nativeLucencyIdList = nativeLucencyIds.split(";");
        }

        //enable preload
        enablePreload = sdkParams.contains("HUAWEI_AD_PRELOAD") ?
                sdkParams.getBoolean("HUAWEI_AD_PRELOAD") : false;

    }

    public void initHwAd() {
        // The isInit guard makes HwAds.init run once even if this is called repeatedly;
        // parseParams must run first for testModel to affect logging.
        if (isInit) {
            return;
        }
        isInit = true;
        if (testModel) {
            // Huawei ad logging is switched on only when HW_AD_TEST was set.
            HiAd.getInstance(MARSDK.getInstance().getApplication()).initLog(true, 3);
        }
        HwAds.init(MARSDK.getInstance().getApplication());
    }

    public void init() {
        initActivityCallback();
    }

    private void initActivityCallback() {
        // Replaces the SDK's activity callback; the added behaviour is reapplying immersive mode
        // on each resume and logging activity results.
        MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                super.onCreate();
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.e(TAG, "onResume");
                // System UI flags can be cleared while the activity is away, so immersive mode is
                // reapplied on every resume.
                hideStatusLan(MARSDK.getInstance().getContext());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(TAG, "onActivityResult requestCode：" + requestCode + " resultCode" + resultCode);
                super.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void initAd() {
        super.initAd();
        // Runs after super.initAd has filled allAdList; the cast requires every entry to be a
        // HuaWeiAdInst.
        for (AdInst ad : allAdList) {
            ((HuaWeiAdInst) ad).setPreload(enablePreload);
        }
    }

    @Override
    protected AdInst genAd(AdEvent.InstType type) {
        switch (type) {
            case banner:
                return new SystemBannerAd();
            case nativeBanner:
                return new NativeBannerAd();
            case nativeBig:
                return new NativeBigAd();
            case inters:
                return new IntersAd();
            case intersVideo:
                return new IntersVideoAd();
            case nativeInters:
                return new NativeIntersAd();
            case video:
                return new VideoAd();
            case floatIcon:
                return new NativeIconAd();
            case nativeLucency:
                return new NativeLucencyAd();
        }
        // Any other placement type yields null.
        return null;
    }

    //隐藏底部菜单栏
    public void hideStatusLan(Activity activity) {
        if (activity == null)
            return;
        // Hides the navigation and status bars in sticky immersive mode, so a swipe shows them
        // only temporarily, and lays content out behind them.
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        // On API 28 and above, the cutout mode in the window attributes is also set to short
        // edges.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public String getSplashOrientation() {
        return this.splashOrientation;
    }

    public void showSplash(Activity context) {
        // Without a splash id the splash activity is never started.
        if (TextUtils.isEmpty(splashId)) {
            Log.d(TAG, "showPlashAd failed. splashCodeID is empty");
            return;
        }
        Bundle bundles = new Bundle();
        // The gamestart extra is passed to SplashAdActivity, and request code 1001 tags the result
        // it returns to the calling activity.
        bundles.putBoolean("gamestart", true);
        Intent splashIntent = new Intent(context, SplashAdActivity.class);
        splashIntent.putExtras(bundles);
        context.startActivityForResult(splashIntent, 1001);
    }

    public int getSplashTimeout() {
        return splashTimeout;
    }

    public String getSplashId() {
        return splashId;
    }
}
