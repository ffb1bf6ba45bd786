/*
 * Receives the user's choice from the privacy policy dialog.
 */
package com.brivivia.supersdk.common.callback;

/**
 * 隐私政策对话框的选择回调。
 */
public interface OnPrivacyListener {

    void onAgree();

    void onDisagree();
}
