/*
 * Keeps the Application as the shared context. getContext returns null until init is called, and
 * ToastUtil depends on it.
 */
package com.brivivia.supersdk.facade;

import android.app.Application;
import android.content.Context;

/**
 * 保存应用的Context，供facade工具使用。
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
