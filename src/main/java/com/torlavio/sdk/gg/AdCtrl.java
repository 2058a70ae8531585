package com.torlavio.sdk.gg;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.torlavio.sdk.ActivityCallbackAdapter;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.control.MggControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one instance per ad kind that has ids, ticks them on the main looper and answers the
 * flag/show/hide calls. A channel subclass makes the instances in genAd.
 */
public class AdCtrl {
    private static final long TICK_MS = 1000L;
    protected String[] bannerIdList, nativeBannerIdList, intersIdList, intersVideoIdList, videoIdList,
            nativeIntersIdList, nativeBigIdList, floatIconIdList, nativeLucencyIdList;
    protected AdInst bannerAd, nativeBannerAd, intersAd, intersVideoAd, videoAd,
            nativeIntersAd, nativeTmpIntersAd, nativeBigAd, floatIconAd, nativeLucencyAd;
    protected List<AdInst> allAdList = new ArrayList<>();
    private final Map<AdEvent.AdType, String> gameEvents = new HashMap<>();
    private Handler handler;
    private boolean inBackground = false;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            for (AdInst ad : allAdList) {
                ad.tick();
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public void initAd() {
        allAdList = new ArrayList<>();
        gameEvents.clear();
        bannerAd = create(AdEvent.InstType.banner, bannerIdList);
        nativeBannerAd = create(AdEvent.InstType.nativeBanner, nativeBannerIdList);
        intersAd = create(AdEvent.InstType.inters, intersIdList);
        intersVideoAd = create(AdEvent.InstType.intersVideo, intersVideoIdList);
        videoAd = create(AdEvent.InstType.video, videoIdList);
        nativeIntersAd = create(AdEvent.InstType.nativeInters, nativeIntersIdList);
        nativeBigAd = create(AdEvent.InstType.nativeBig, nativeBigIdList);
        floatIconAd = create(AdEvent.InstType.floatIcon, floatIconIdList);
        nativeLucencyAd = create(AdEvent.InstType.nativeLucency, nativeLucencyIdList);
        if (handler != null) {
            handler.removeCallbacks(ticker);
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(ticker, TICK_MS);
        inBackground = false;
        MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                inBackground = true;
            }

            @Override
            public void onResume() {
                if (inBackground) {
                    inBackground = false;
                    inoutControllerPass();
                }
            }
        });
    }

    protected AdInst genAd(AdEvent.InstType type) { return null; }

    private AdInst create(AdEvent.InstType type, String[] ids) {
        if (ids == null || ids.length == 0) {
            return null;
        }
        AdInst ad = genAd(type);
        if (ad != null) {
            ad.idList = ids;
            ad.instType = type;
            ad.adType = adTypeOf(type);
            ad.ctrl = this;
            allAdList.add(ad);
        }
        return ad;
    }

    private static AdEvent.AdType adTypeOf(AdEvent.InstType type) {
        switch (type) {
            case banner:
            case nativeBanner:
                return AdEvent.AdType.AdTypeBanner;
            case video:
                return AdEvent.AdType.AdTypeVideo;
            case nativeBig:
                return AdEvent.AdType.AdTypeNativeBig;
            case floatIcon:
                return AdEvent.AdType.AdTypeFolatIcon;
            case nativeLucency:
                return AdEvent.AdType.AdTypeLucency;
            default:
                return AdEvent.AdType.AdTypeInters;
        }
    }

    private static boolean ready(AdInst ad) { return ad != null && ad.getFlag(); }
    private static void show(AdInst ad) { if (ad != null) ad.show(); }
    private static void hide(AdInst ad) { if (ad != null) ad.hide(); }

    private static void showAt(AdInst ad, double x, double y) {
        if (ad != null) {
            ad.posX = x;
            ad.posY = y;
            ad.show();
        }
    }

    public boolean getIntersFlag() { return ready(intersAd); }
    public boolean getIntersVideoFlag() { return ready(intersVideoAd); }
    public boolean getVideoFlag() { return ready(videoAd); }
    public boolean getNativeIntersFlag() { return ready(nativeIntersAd); }
    public boolean getNativeBigFlag() { return ready(nativeBigAd); }
    public boolean getFloatIconFlag() { return ready(floatIconAd); }
    public boolean getNativeLucencyFlag() { return ready(nativeLucencyAd); }

    // an interstitial, else a native interstitial
    public void showInters() {
        if (getIntersFlag()) intersAd.show();
        else showNativeInters();
    }

    public void showNativeInters() { if (getNativeIntersFlag()) nativeIntersAd.show(); }
    public void showIntersVideo() { show(intersVideoAd); }
    public void showVideo() { show(videoAd); }
    public void showNativeBig() { show(nativeBigAd); }
    public void hideNativeBig() { hide(nativeBigAd); }
    public void showFloatIcon(double x, double y) { showAt(floatIconAd, x, y); }
    public void hideFloatIcon() { hide(floatIconAd); }
    public void showNativeLucency(double x, double y) { showAt(nativeLucencyAd, x, y); }
    public void hideNativeLucency() { hide(nativeLucencyAd); }

    // pos: 0 bottom, 1 top; the system banner, else the native banner
    public void showBanner(int pos) {
        AdInst banner = bannerAd != null ? bannerAd : nativeBannerAd;
        if (banner != null) {
            banner.setShowPos(pos);
            banner.show();
        }
    }

    public void hideBanner() {
        hide(bannerAd);
        hide(nativeBannerAd);
    }

    // back from the background: an interstitial when the ad control info asks for one
    public void inoutControllerPass() {
        if (MggControl.getInstance().getInoutFlag()) showInters();
    }

    public void showSplash(Activity context) { }
    public void setGameEvent(AdEvent.AdType type, String value) { gameEvents.put(type, value); }
    String getGameEvent(AdEvent.AdType type) { return gameEvents.get(type); }
}
