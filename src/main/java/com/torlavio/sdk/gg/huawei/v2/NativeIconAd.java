package com.torlavio.sdk.gg.huawei.v2;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 原生悬浮图标广告: a small square whose top left corner is at the given position (px).
 */
public class NativeIconAd extends NativeAdInst {
    public NativeIconAd() {
        recordShowTimeSpace = 0L;
    }

    protected FrameLayout.LayoutParams layoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 200, Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = (int) posX;
        lp.topMargin = (int) posY;
        return lp;
    }
}
