package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * 原生透明广告: like the float icon, at the given position, but see-through.
 */
public class NativeLucencyAd extends NativeIconAd {
    protected View buildView(Activity ctx) {
        View view = super.buildView(ctx);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setAlpha(0.5f);
        return view;
    }
}
