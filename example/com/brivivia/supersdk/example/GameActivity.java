/*
 * Drives the SDK from a game screen. onCreate starts a login through ChudianSdk, and only the
 * login success callback goes on to build and submit one fixed order, so a payment is never
 * attempted without a completed login. Every login and pay outcome is only written to the debug
 * log under the game tag.
 */
package com.brivivia.supersdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.facade.ChudianSdk;

/**
 * The game's screen: logs the player in and, once logged in, pays one sample order.
 */
public class GameActivity extends Activity {

    private static final String TAG = "game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login starts as soon as the screen is created, and its result comes back only through
        // this callback.
        ChudianSdk.login(this, new ISdkLoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, Bundle ext) {
                Log.d(TAG, "onLoginSuccess userId=" + userId + ", token=" + token);
                // Paying from here ties the order to a successful login; a failed login ends the
                // flow with just a log line.
                pay();
            }

            @Override
            public void onLoginFailed(String message) {
                Log.d(TAG, "onLoginFailed " + message);
            }
        });
    }

    private void pay() {
        PayInfoBean payInfo = new PayInfoBean();
        payInfo.setPrice(600);
        payInfo.setOrderId("game-order-1");
        payInfo.setProductId("gem-60");
        payInfo.setRoleName("hero");
        ChudianSdk.pay(this, payInfo, new ISdkPayCallback() {
            @Override
            public void onPaySuccess() {
                Log.d(TAG, "onPaySuccess");
            }

            @Override
            public void onPayFailed(String message) {
                Log.d(TAG, "onPayFailed " + message);
            }

            @Override
            public void onPayCancel() {
                Log.d(TAG, "onPayCancel");
            }
        });
    }
}
