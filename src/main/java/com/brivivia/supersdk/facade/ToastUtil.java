/*
 * Shows a short toast from any thread by posting it through SdkCallbackNotifier. AppContextHolder
 * must be initialised before the posted task runs.
 */
package com.brivivia.supersdk.facade;

import android.widget.Toast;

import com.brivivia.supersdk.core.SdkCallbackNotifier;

/**
 * 在主线程显示toast。
 */
public class ToastUtil {

    public static void show(final String message) {
        SdkCallbackNotifier.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
