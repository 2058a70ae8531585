/*
 * Adds Huawei-specific behaviour to the generic ad instance: copying bidding price into the ad
 * event, loading on demand when preload is off, and a retry policy in tick.
 */
package com.torlavio.sdk.gg.huawei;

import com.huawei.hms.ads.BiddingInfo;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.log.Log;

public class HuaWeiAdInst extends AdInst {
    protected boolean isPreload = false;

    public void setAdEvent(BiddingInfo info) {
        try {
            AdEvent ae = genAdEvent();
            ae.adPlugName = "huawei";
            if (info != null) {
                // The price is copied only when the event already has a positive ecpm; otherwise
                // the bidding info is only logged.
                if (ae.ecpm > 0) {
                    ae.ecpm = info.getPrice().floatValue();
                    ae.adCurrencyType = info.getCur();
                } else {
                    Log.d("MARSDK-AD","setAdEvent info：" + info.toString());
                }
            } else {
                Log.d("MARSDK-AD","setAdEvent info is null");
            }
        } catch (Exception e) {
            Log.e("MARSDK-AD","setAdEvent Exception：" + e);
        }
    }

    @Override
    public void show() {
        // Without preload nothing was loaded beforehand, so a load is requested right before
        // showing.
        if (!isPreload) {
            load();
        }
        super.show();
    }

    // 定时检查加载状态
    @Override
    protected void tick() {
        // 没有加载或未开启预加载
        if (loadState == AdEvent.LoadState.UNLOAD || !isPreload) {
            // 加载失败次数达到两轮
            if (errorLoadTimes >= idList.length * 2) {
                doTick();
            } else {
                // Below two rounds of failures, e.g. fewer than 4 errors with 2 ids, only preload
                // mode retries the load; otherwise this tick does nothing.
                if (isPreload) {
                    load();
                }
            }
        } else {
            doTick();
        }
    }

    public void setPreload(boolean preload) {
        this.isPreload = preload;
    }
}
