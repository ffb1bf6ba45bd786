/*
 * Forwards the game Application's lifecycle to ApplicationProxy. The proxy is built in
 * attachBaseContext, then receives onCreate and configuration changes in the order Android
 * delivers them.
 */
package com.brivivia.supersdk.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.brivivia.supersdk.core.ApplicationProxy;

/**
 * The game's Application: hands its lifecycle to the SDK's ApplicationProxy.
 */
public class GameApplication extends Application {

    private ApplicationProxy applicationProxy;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The proxy must be created here and not in onCreate, because onCreate below uses it and
        // Android runs attachBaseContext first.
        applicationProxy = new ApplicationProxy(this);
        applicationProxy.onAttachBaseContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationProxy.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationProxy.onConfigurationChanged(newConfig);
    }
}
