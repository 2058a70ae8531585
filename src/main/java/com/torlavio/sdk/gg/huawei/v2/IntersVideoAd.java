package com.torlavio.sdk.gg.huawei.v2;

/**
 * 插屏视频广告: an HMS interstitial whose ad id serves video (the game's hidden video).
 */
public class IntersVideoAd extends IntersAd {
}
