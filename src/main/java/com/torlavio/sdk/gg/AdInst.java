package com.torlavio.sdk.gg;

import android.os.SystemClock;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;

/**
 * One ad slot. Loads its ids in turn (a failed id moves on to the next), shows, hides, and reports
 * each step through MARSDK.onAdResult. Subclasses do the work in doLoad/doShow/doHide.
 */
public class AdInst {
    // ticks to wait once two rounds of ids failed
    public static final int PAUSE_TICKS = 30;
    public String[] idList;
    public AdEvent.LoadState loadState = AdEvent.LoadState.UNLOAD;
    public int errorLoadTimes = 0;
    // least ms between two shows
    protected long recordShowTimeSpace = 10000L;
    protected AdEvent.InstType instType = AdEvent.InstType.unknow;
    protected AdEvent.AdType adType;
    protected double posX;
    protected double posY;
    protected String adId;
    AdCtrl ctrl;
    private AdEvent adEvent;
    private long lastShowTime = 0;
    private boolean showAfterLoad = false;
    private int pauseTicks = 0;

    public void load() {
        loadState = AdEvent.LoadState.LOADING;
        doLoad(idList[errorLoadTimes % idList.length]);
    }

    protected void doLoad(String key) {
        adId = key;
        genAdEvent();
    }

    protected void doShow() {
    }

    protected void doHide() {
    }

    public void setShowPos(int pos) {
    }

    /**
     * Shows now when loaded, else loads (if not loading yet) and shows once loaded.
     */
    public void show() {
        if (lastShowTime != 0 && SystemClock.uptimeMillis() - lastShowTime < recordShowTimeSpace) {
            onShow(false, "show interval");
            return;
        }
        if (loadState == AdEvent.LoadState.LOADED) {
            showNow();
        } else {
            showAfterLoad = true;
            if (loadState == AdEvent.LoadState.UNLOAD) {
                load();
            }
        }
    }

    private void showNow() {
        lastShowTime = SystemClock.uptimeMillis();
        doShow();
    }

    public void hide() {
        showAfterLoad = false;
        doHide();
    }

    public boolean getFlag() {
        return loadState == AdEvent.LoadState.LOADED;
    }

    public void onLoad(boolean suc, String error) {
        if (suc) {
            loadState = AdEvent.LoadState.LOADED;
            errorLoadTimes = 0;
            report(1007, null);
            if (showAfterLoad) {
                showAfterLoad = false;
                showNow();
            }
        } else {
            loadState = AdEvent.LoadState.UNLOAD;
            errorLoadTimes++;
            report(1008, error);
            if (showAfterLoad) {
                showAfterLoad = false;
                onShow(false, error);
            }
        }
    }

    public void onShow(boolean suc, String error) {
        report(suc ? 1001 : 1002, error);
    }

    // the shown ad is used up; the next show loads again
    public void onHide() {
        loadState = AdEvent.LoadState.UNLOAD;
        report(1005, null);
    }

    public void onClick() {
        report(1003, null);
    }

    public void onResult(boolean rewarded) {
        if (rewarded) {
            report(1009, null);
        }
    }

    public AdEvent genAdEvent() {
        adEvent = new AdEvent();
        adEvent.type = adType;
        adEvent.instType = instType;
        adEvent.adId = adId;
        adEvent.adPlacementId = adId;
        return adEvent;
    }

    private void report(int code, String error) {
        AdEvent ae = adEvent == null ? genAdEvent() : adEvent;
        ae.error = error;
        ae.customEvent = ctrl == null ? null : ctrl.getGameEvent(adType);
        Log.d("MARSDK-AD", "onAdResult " + code + " " + ae);
        MARSDK.getInstance().onAdResult(code, ae);
    }

    // called by AdCtrl about once a second: preloads when unloaded
    protected void tick() {
        if (loadState == AdEvent.LoadState.UNLOAD && errorLoadTimes < idList.length * 2) {
            load();
        } else {
            doTick();
        }
    }

    // after two rounds of failed ids, loading may start again once PAUSE_TICKS ticks passed
    protected void doTick() {
        if (errorLoadTimes >= idList.length * 2 && ++pauseTicks >= PAUSE_TICKS) {
            pauseTicks = 0;
            errorLoadTimes = 0;
        }
    }
}
