/*
 * Static entry points that the game calls. login and pay store the game's callback on SdkCore,
 * then pass the work to the active plugin or to PayHelper. The other helpers read device and app
 * facts, close the SDK's login pages, and start background requests for the remote switch and the
 * notice. SdkCore is the shared state throughout. Device identifiers fall back to empty strings,
 * and the utdid is created once and kept in LocalDataStore.
 */
package com.brivivia.supersdk.facade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivivia.supersdk.api.ApiClient;
import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.core.PayHelper;
import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.dialog.BaseDialog;
import com.brivivia.supersdk.dialog.LoginDialog;
import com.brivivia.supersdk.dialog.RegisterDialog;
import com.brivivia.supersdk.storage.AccountCache;
import com.brivivia.supersdk.storage.LocalDataStore;

import java.util.Locale;
import java.util.UUID;

/**
 * 游戏调用的sdk入口。
 */
public class ChudianSdk {

    public static void login(Activity activity, ISdkLoginCallback callback) {
        SdkCore.setLoginCallback(callback);
        SdkCore.setTopActivity(activity);
        // The callback and the top activity are recorded first, so both are already in place by
        // the time the plugin acts.
        SdkCore.getPlugin().login(activity);
    }

    public static void pay(Activity activity, PayInfoBean payInfo, ISdkPayCallback callback) {
        SdkCore.setPayCallback(callback);
        // The pay callback is stored first. PayHelper then checks the order (an empty order id
        // only shows a toast, per PayTest) and leads to the PayDialog for the server's order.
        PayHelper.getInstance().startPay(activity, payInfo);
    }

    public static void payDirect(Activity activity, PayInfoBean payInfo) {
        // Goes straight to the plugin's pay. It skips PayHelper and leaves the pay callback as the
        // last pay call set it.
        SdkCore.getPlugin().pay(activity, payInfo);
    }

    /**
     * 关闭仍在显示的登录或注册对话框。
     */
    public static void closeLoginPage(Activity activity) {
        BaseDialog dialog = BaseDialog.getLatestDialog();
        // instanceof is false for null, so when no dialog exists nothing happens. A login page
        // owned by another activity, or one already hidden, is also left alone.
        if ((dialog instanceof LoginDialog || dialog instanceof RegisterDialog)
                && dialog.getOwnerActivity() == activity && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 插件自行下单时可信，sdk自有插件由服务端下单。
     */
    public static boolean isSdkPluginTrusted(AbsSdkPlugin plugin) {
        // false for null and for the SDK's own DefaultSdkPlugin; true for any other plugin.
        return plugin != null && !(plugin instanceof DefaultSdkPlugin);
    }

    public static String getPluginPlatformCode(AbsSdkPlugin plugin) {
        // Empty string when there is no plugin; otherwise the plugin's sdk id as decimal text.
        return plugin != null ? String.valueOf(plugin.getSdkId()) : "";
    }

    public static boolean isPackageExists(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Secure.getString can return null. Callers always get a string, which is empty when there
        // is no id.
        return androidId != null ? androidId : "";
    }

    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 首次调用时生成并保存的随机设备标识。
     */
    public static synchronized String getUtdid(Context context) {
        LocalDataStore store = LocalDataStore.getInstance();
        // The method is synchronized, so two threads asking at once cannot each generate and store
        // a different id. A UUID without its four hyphens gives a 32-character hex id. It is kept
        // under utdid, so every later call returns the same value.
        if (!store.contains("utdid")) {
            store.put("utdid", UUID.randomUUID().toString().replace("-", ""));
        }
        return store.get("utdid");
    }

    public static String getDeviceFingerprint(Context context) {
        // Empty parts simply drop out of the joined string, so with no IMEI the hash covers
        // androidId followed by utdid. The result is 32 lowercase hex characters.
        return Md5Util.md5(getAndroidId(context) + getImei(context) + getUtdid(context));
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Type name of the active network, such as WIFI or MOBILE, or empty when no network is
        // active.
        return info != null ? info.getTypeName() : "";
    }

    public static String readRegion(Context context) {
        // Uses the default locale's country code, not the context. It can be empty when the locale
        // has no country.
        return Locale.getDefault().getCountry();
    }

    public static int getGameVersionCode() {
        // The game app's version as held by SdkCore. StartupTest sees it as 1 and 1.0, separate
        // from the SDK's own SdkCore.readVersionCode.
        return SdkCore.getAppVersion().getVersionCode();
    }

    public static String getGameVersionName() {
        return SdkCore.getAppVersion().getVersionName();
    }

    /**
     * 在工作线程请求sdk开关配置，保存其中的oaid开关。
     */
    public static void fetchRemoteConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // request returns only after the server answers, so it runs on its own thread.
                ApiClient.Result result = new ApiClient().request(50033, "", "");
                if (result.isSuccess()) {
                    // A missing oaid key counts as 1, so only an explicit value other than 1 turns
                    // oaid off. A failed request changes nothing.
                    AccountCache.getInstance().setOaidEnabled(result.getData().optInt("oaid", 1) == 1);
                }
            }
        }).start();
    }

    /**
     * 在工作线程请求游戏公告，有公告时显示。
     */
    public static void checkRemoteNotice(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.Result result = new ApiClient().request(50031, "", "");
                // Nothing is shown when the request fails or the notice text is empty or absent.
                // The context is not used.
                if (result.isSuccess() && !TextUtils.isEmpty(result.getData().optString("notice"))) {
                    ToastUtil.show(result.getData().optString("notice"));
                }
            }
        }).start();
    }
}
