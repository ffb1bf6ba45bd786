package com.brivivia.supersdk.common.callback;

/**
 * 游戏实现的sdk状态变化回调。
 */
public interface ISdkStateChangeCallback {
}
