/*
 * Answered by MARPlatform.getBlockedWords once per check, also on failure.
 */
package com.torlavio.sdk.plugin;

import java.util.List;

/**
 * 屏蔽词检测结果：是否含屏蔽词、是否还有更多、找到的词。
 */
public interface BlockWordsCallBack {
    void selectResult(boolean isBlocked, boolean hasNext, List<String> words);
}
