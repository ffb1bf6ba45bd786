/*
 * Holds the SDK's process-wide state in static fields: the application context, the config read
 * from an asset, the plugin, login data and callbacks, and activity references. setInited(true)
 * and setContext must run before init(). init() fills SdkConfig from the asset JSON and sets the
 * channel. Only if a plugin was set beforehand does it start the OAID lookup and call the plugin's
 * init. Config and user getters return fixed defaults while their backing object is null. The
 * version helpers read a raw JSON resource and fall back to defaults when it cannot be read.
 */
package com.brivivia.supersdk.core;

import android.app.Activity;
import android.content.Context;

import com.brivivia.supersdk.common.bean.SdkConfig;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.common.callback.ISdkStateChangeCallback;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.device.AppVersion;
import com.brivivia.supersdk.device.OaidHelper;
import com.brivivia.supersdk.facade.AppUtils;
import com.brivivia.supersdk.facade.FileUtils;
import com.brivivia.supersdk.facade.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SdkCore {
    /**
     * Returns a fixed number built into the class, unlike readVersionCode, which reads the host
     * app's raw resource at run time.
     */
    public static int getVersionCode() {
        return 112;
    }

    public static String getVersionName() {
        return "1.1.2";
    }

    /**
     * Looks up the raw resource "cd_super_ver" in the host package, parses it as JSON and returns
     * its versionName. Any exception while reading or parsing is caught and the default "1.0.0" is
     * returned.
     */
    public static String readVersionName(Context context) {
        String versionName = "1.0.0";
        try {
            int resId = context.getResources().getIdentifier("cd_super_ver", "raw", context.getPackageName());
            String content = FileUtils.readRawResource(context, resId);
            JSONObject obj = new JSONObject(content);
            versionName = obj.optString("versionName", "1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same lookup as readVersionName but reads versionCode; a missing key or any exception gives
     * 100.
     */
    public static int readVersionCode(Context context) {
        int versionCode = 100;
        try {
            int resId = context.getResources().getIdentifier("cd_super_ver", "raw", context.getPackageName());
            String content = FileUtils.readRawResource(context, resId);
            JSONObject obj = new JSONObject(content);
            versionCode = obj.optInt("versionCode", 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Changed only through setInited; init() throws while it is false.
     */
    private static boolean inited = false;

    private static SdkDelegate delegate;

    private static AbsSdkPlugin plugin;

    private static String token;

    private static UserInfo userInfo;

    /**
     * A weak reference, so keeping the top activity here does not keep it reachable;
     * getTopActivity returns null once it has been collected or was never set.
     */
    private static WeakReference<Activity> topActivityRef;

    private static Context appContext;

    private static String extra;

    private static SdkConfig sdkConfig;

    private static ISdkLoginCallback loginCallback;

    private static ISdkStateChangeCallback stateChangeCallback;

    private static ISdkPayCallback payCallback;

    private static boolean pluginReady;

    /**
     * Unlike topActivityRef, this is a strong reference, so the activity stays reachable until it
     * is replaced or set to null.
     */
    private static Activity currentActivity;

    private static AppVersion appVersion;

    public static void setAppVersion(AppVersion appVersion) {
        SdkCore.appVersion = appVersion;
    }

    public static AppVersion getAppVersion() {
        return appVersion;
    }

    public static void setInited(boolean inited) {
        SdkCore.inited = inited;
    }

    public static boolean isInited() {
        return inited;
    }

    public static SdkDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(SdkDelegate delegate) {
        SdkCore.delegate = delegate;
    }

    public static void setPlugin(AbsSdkPlugin plugin) {
        SdkCore.plugin = plugin;
    }

    public static AbsSdkPlugin getPlugin() {
        return plugin;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        SdkCore.token = token;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        SdkCore.userInfo = userInfo;
    }

    public static Activity getTopActivity() {
        return topActivityRef != null ? topActivityRef.get() : null;
    }

    /**
     * The old reference is cleared before it is replaced; passing null stores a wrapper whose
     * get() returns null.
     */
    public static void setTopActivity(Activity topActivity) {
        if (topActivityRef != null) {
            topActivityRef.clear();
        }
        topActivityRef = new WeakReference<Activity>(topActivity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        SdkCore.currentActivity = currentActivity;
    }

    public static String getExtra() {
        return extra;
    }

    public static void setExtra(String extra) {
        SdkCore.extra = extra;
    }

    /**
     * Login state depends on userInfo alone; the token field plays no part.
     */
    public static boolean isLoggedIn() {
        return userInfo != null;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Creates an empty SdkConfig on first use, so setChannelId never sees null. getAppId and the
     * similar getters below check the field directly and return defaults without creating it.
     */
    public static SdkConfig getSdkConfig() {
        if (sdkConfig == null) {
            sdkConfig = new SdkConfig();
        }
        return sdkConfig;
    }

    public static ISdkLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(ISdkLoginCallback loginCallback) {
        SdkCore.loginCallback = loginCallback;
    }

    /**
     * The resource lookup runs on every call; if appContext was never set, the check is skipped
     * and the stored callback is returned.
     */
    public static ISdkStateChangeCallback getStateChangeCallback() {
        // 存在 raw 资源 cd_super_switch 时不返回状态回调
        boolean useSwitch = false;
        if (appContext != null) {
            int switchRes = appContext.getResources().getIdentifier("cd_super_switch", "raw", appContext.getPackageName());
            if (switchRes != 0) {
                useSwitch = true;
            }
        }
        return useSwitch ? null : stateChangeCallback;
    }

    public static void setStateChangeCallback(ISdkStateChangeCallback stateChangeCallback) {
        SdkCore.stateChangeCallback = stateChangeCallback;
    }

    public static ISdkPayCallback getPayCallback() {
        return payCallback;
    }

    public static void setPayCallback(ISdkPayCallback payCallback) {
        SdkCore.payCallback = payCallback;
    }

    /**
     * Needs setInited(true) and a context set first, since appContext is used to read the asset.
     * getInt and getString throw when a key is missing, so all four keys are required, and any
     * failure becomes an IllegalArgumentException. Returns true only when a plugin was set before
     * this call.
     */
    public static boolean init() {
        if (!isInited()) {
            throw new IllegalArgumentException("ChudianApplication init error");
        }
        try {
            String content = FileUtils.readAssetFile(appContext, "cd_super_sdk.json");
            JSONObject jsonObject = new JSONObject(content);
            long appId = jsonObject.getInt("cd_app_id");
            String appKey = jsonObject.getString("cd_app_key");
            int orientation = jsonObject.getInt("cd_screen_orientation");
            String extra = jsonObject.getString("cd_extra");
            // Goes through getSdkConfig, so the same object is filled whether or not it existed
            // before.
            sdkConfig = getSdkConfig();
            sdkConfig.setAppId(appId);
            sdkConfig.setAppKey(appKey);
            // Any value other than 0 becomes 1; for example 2 is stored as 1.
            sdkConfig.setOrientation(orientation == 0 ? 0 : 1);
            sdkConfig.setExtra(extra);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("初始化失败，请检查参数配置！");
        }
        // Reached only after the asset parsed, because any parse failure above throws first.
        PathConfig.init();
        // The channel from AppUtils overwrites any channel id stored through setChannelId before
        // init.
        String channel = AppUtils.getChannelId();
        sdkConfig.setChannelId(channel);

        Logger.log("--appid=" + sdkConfig.getAppId());
        // Writes asterisks instead of the key's value.
        Logger.log("--appkey=***");
        Logger.log("--orientation=" + sdkConfig.getOrientation());
        Logger.log("--channelid=" + sdkConfig.getChannelId());

        // With no plugin, init logs this and returns false, and neither the OAID lookup nor the
        // plugin's init runs.
        if (plugin == null) {
            Logger.log("--sdkPlugin is null.");
            pluginReady = false;
        } else {
            Logger.log("--sdkPlugin=" + plugin.getClass().getName());
            Logger.log("--sdkId=" + plugin.getSdkId());
            Logger.log("--sdkParams=" + plugin.getSDKParams());
            // warmUp runs only in the main process, while the OAID helper and the plugin's init
            // run in every process that calls init.
            if (AppUtils.isMainProcess(appContext)) {
                AppUtils.warmUp(appContext);
            }
            // OaidHelper.init starts a lookup only when AccountCache reports OAID enabled, and at
            // most once per process.
            OaidHelper.getInstance().init(getContext());
            plugin.onUSDKInit();
            pluginReady = true;
            return true;
        }

        return false;
    }

    /**
     * Before init these getters give 0 for the id, an empty key and channel, and orientation 1.
     */
    public static long getAppId() {
        return sdkConfig != null ? sdkConfig.getAppId() : 0;
    }

    public static String getAppKey() {
        return sdkConfig != null ? sdkConfig.getAppKey() : "";
    }

    public static void setChannelId(String channel) {
        getSdkConfig().setChannelId(channel);
    }

    public static String getChannelId() {
        return sdkConfig != null ? sdkConfig.getChannelId() : "";
    }

    public static int getOrientation() {
        return sdkConfig != null ? sdkConfig.getOrientation() : 1;
    }

    /**
     * Return empty strings when no user is set, matching isLoggedIn.
     */
    public static String getUserId() {
        return userInfo != null ? userInfo.getUserId() : "";
    }

    public static String getUserName() {
        return userInfo != null ? userInfo.getUserName() : "";
    }

    public static String getInnerToken() {
        return userInfo != null ? userInfo.getTokenInner() : "";
    }

}
