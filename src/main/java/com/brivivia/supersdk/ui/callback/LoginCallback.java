/*
 * Result callback for the login UI. prepared is static, so one prepare call marks every instance
 * as prepared, and this class never resets it.
 */
package com.brivivia.supersdk.ui.callback;

/**
 * sdk登录界面的结果回调。
 */
public abstract class LoginCallback {

    private static boolean prepared;

    public static boolean isPrepared() {
        return prepared;
    }

    public void prepare() {
        prepared = true;
    }

    public abstract void onLoginResult(boolean success);
}
