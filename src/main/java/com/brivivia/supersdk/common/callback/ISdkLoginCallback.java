/*
 * Implemented by the game to receive the outcome of an SDK login.
 */
package com.brivivia.supersdk.common.callback;

import android.os.Bundle;

/**
 * 游戏实现的登录回调。
 */
public interface ISdkLoginCallback {

    void onLoginSuccess(String userId, String token, Bundle ext);

    void onLoginFailed(String message);
}
