package com.torlavio.sdk.gg.huawei.v2;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 原生插屏广告: in the middle of the screen.
 */
public class NativeIntersAd extends NativeAdInst {
    protected FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
    }
}
