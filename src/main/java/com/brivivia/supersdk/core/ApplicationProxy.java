/*
 * Forwards a host Application's lifecycle callbacks to an ISdkApplication proxy built by
 * PluginFactory, and starts the SDK when the application is created. The constructor registers the
 * application with AppContextHolder and builds the proxy. onCreate runs initSdk, which fills
 * SdkCore, runs the proxy and plugin create hooks, then calls SdkCore.init. After that it saves
 * the account cache, may schedule activation, may request push data and checks remote notices.
 */
package com.brivivia.supersdk.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.brivivia.supersdk.storage.AccountCache;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.ISdkApplication;
import com.brivivia.supersdk.device.ActivationScheduler;
import com.brivivia.supersdk.facade.AppContextHolder;
import com.brivivia.supersdk.facade.ChudianSdk;
import com.brivivia.supersdk.facade.Logger;
import com.brivivia.supersdk.facade.NetworkChecker;

/**
 * 游戏Application的代理，转发Application的生命周期回调并初始化sdk。
 */
public class ApplicationProxy {

	private Application application;
	private ISdkApplication sdkApplication;

	public ApplicationProxy(Application application) {
		this.application = application;
		AppContextHolder.init(this.application);
		sdkApplication = PluginFactory.createProxy(this.application);
	}
	
	/**
	 * Swaps the application and re-registers it, but sdkApplication is not rebuilt, so the proxy
	 * keeps the Application it was created with.
	 */
	public void setApplication(Application application) {
		this.application = application;
		AppContextHolder.init(this.application);
	}

	public void onAttachBaseContext() {
		Log.d("chudiansdk", "ChudianApplication.attachBaseContext");
		if (sdkApplication != null) {
			sdkApplication.onProxyAttachBaseContext(application);
		}
	}

	public void onCreate() {
		Log.d("chudiansdk", "ChudianApplication.onCreate");

		initSdk();
	}

	void initSdk() {
		AbsSdkPlugin plugin = PluginFactory.loadPlugin(application);
		// Core state is filled in before the create hooks and SdkCore.init run, and the inited
		// flag is set to true even if init later fails.
		SdkCore.setInited(true);
		SdkCore.setContext(application);
		SdkCore.setPlugin(plugin);
		SdkCore.setAppVersion(PluginFactory.createAppVersion(application));

		if (sdkApplication != null) {
			sdkApplication.onProxyCreate();
		}
		// The plugin may be null here; it is still passed to isSdkPluginTrusted below without a
		// check.
		if (plugin != null) {
			plugin.onApplicationCreate(application);
		}

		boolean success = SdkCore.init();
		if (success) {
			Logger.log("--sdk初始化成功. curSdkVer=" + SdkCore.getVersionName()
					+ ", cpUsdkVer=" + SdkCore.readVersionName(application));
		} else {
			Logger.log("--sdk初始化失败.");
		}

		// The cache is saved whether or not init succeeded. Activation is scheduled only after a
		// successful init on an account not yet activated.
		AccountCache.getInstance().save();
		if (success && !AccountCache.getInstance().isActivated()) {
			ActivationScheduler.scheduleActivation();
		}

		if (!ChudianSdk.isSdkPluginTrusted(plugin)) {
			requestPushMessage();//请求推送信息
		}

		ChudianSdk.checkRemoteNotice(application);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("chudiansdk", "ChudianApplication.onConfigurationChanged");
		if (sdkApplication != null) {
			sdkApplication.onProxyConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * Fetches only when the network is available at this moment; nothing here retries later.
	 */
	private static void requestPushMessage() {
		Context context = SdkCore.getContext();
		if (NetworkChecker.isNetworkAvailable(context)) {
			Logger.log("--requestPushMessage");
			ChudianSdk.fetchRemoteConfig();
		}
	}
}
