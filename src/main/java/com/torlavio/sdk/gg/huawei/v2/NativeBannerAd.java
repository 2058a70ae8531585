package com.torlavio.sdk.gg.huawei.v2;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 原生 Banner 广告: at the bottom (pos 0) or top (pos 1).
 */
public class NativeBannerAd extends NativeAdInst {
    private int showPos = 0;

    public NativeBannerAd() {
        recordShowTimeSpace = 0L;
    }

    public void setShowPos(int pos) {
        showPos = pos;
    }

    protected FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(-1, -2, showPos == 1 ? Gravity.TOP : Gravity.BOTTOM);
    }
}
