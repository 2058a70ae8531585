package com.torlavio.sdk.gg.huawei.v2;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 原生大图广告: across the bottom of the screen.
 */
public class NativeBigAd extends NativeAdInst {
    protected FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
    }
}
