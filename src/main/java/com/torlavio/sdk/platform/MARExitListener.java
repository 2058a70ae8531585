/*
 * Callback the platform calls so the game runs its own exit.
 */
package com.torlavio.sdk.platform;

/**
 * 渠道没有自己的退出框时，由游戏处理退出。
 */
public interface MARExitListener {
    void onGameExit();
}
