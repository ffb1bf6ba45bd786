/*
 * Lifecycle hooks a channel SDK receives from the game Application; PluginFactory.createProxy
 * builds it from cd_sdk_application meta-data.
 */
package com.brivivia.supersdk.connection;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 渠道sdk的Application代理，接收游戏Application的生命周期。
 */
public interface ISdkApplication {

    void onProxyAttachBaseContext(Application application);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
