package com.torlavio.sdk.gg.push;

/**
 * 交叉推广弹窗样式：SINGLE 单个游戏，LIST 游戏列表。
 */
public enum CrossPushStyle {
    SINGLE, LIST
}
