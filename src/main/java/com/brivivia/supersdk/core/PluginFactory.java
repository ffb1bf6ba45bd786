/*
 * Reads class names from the application's manifest meta-data and instantiates them by reflection.
 * cd_sdk_plugin gives the login/pay plugin, and cd_sdk_application gives the Application proxy.
 * Any lookup or instantiation failure is logged and treated as absent.
 */
package com.brivivia.supersdk.core;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.connection.ISdkApplication;
import com.brivivia.supersdk.device.AppVersion;
import com.brivivia.supersdk.facade.Logger;

/**
 * 按AndroidManifest中的meta-data创建插件和渠道Application代理。
 */
public class PluginFactory {

	public static AbsSdkPlugin loadPlugin(Application application) {
		Object plugin = newInstance(application, "cd_sdk_plugin");
		// A missing key, a failed load or a class that is not an AbsSdkPlugin all lead to
		// DefaultSdkPlugin, so this never returns null.
		return plugin instanceof AbsSdkPlugin ? (AbsSdkPlugin) plugin : new DefaultSdkPlugin();
	}

	public static ISdkApplication createProxy(Application application) {
		Object proxy = newInstance(application, "cd_sdk_application");
		// Unlike loadPlugin there is no fallback, so callers get null when no valid proxy is
		// configured.
		return proxy instanceof ISdkApplication ? (ISdkApplication) proxy : null;
	}

	public static AppVersion createAppVersion(Application application) {
		return AppVersion.getInstance();
	}

	private static Object newInstance(Application application, String key) {
		try {
			Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String className = metaData != null ? metaData.getString(key) : null;
			if (!TextUtils.isEmpty(className)) {
				// The class needs a public no-argument constructor; otherwise the exception lands
				// in the catch below.
				return Class.forName(className).newInstance();
			}
		} catch (Exception e) {
			Logger.log("--创建" + key + "失败. msg=" + e.getMessage());
		}
		return null;
	}
}
