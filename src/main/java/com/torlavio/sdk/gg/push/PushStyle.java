package com.torlavio.sdk.gg.push;

/**
 * 互推弹窗样式：SINGLE 单个游戏，LIST 游戏列表。
 */
public enum PushStyle {
    SINGLE, LIST
}
