/*
 * Implemented by the game; a payment ends in success, failure or cancellation.
 */
package com.brivivia.supersdk.common.callback;

/**
 * 游戏实现的支付回调。
 */
public interface ISdkPayCallback {

    void onPaySuccess();

    void onPayFailed(String message);

    void onPayCancel();
}
