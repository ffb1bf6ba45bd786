/*
 * Resolves the game's version once per process and keeps it in a static field shared by every
 * instance. It first reads the asset config file, then falls back to the installed package's
 * versionCode and versionName. The constructor reads SdkCore's context, so setContext must have
 * been called first. When nothing could be read, the getters return "" and 0.
 */
package com.brivivia.supersdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.brivivia.supersdk.core.SdkCore;
import com.brivivia.supersdk.facade.AppUtils;
import com.brivivia.supersdk.facade.FileUtils;
import com.brivivia.supersdk.facade.Logger;

import org.json.JSONObject;

public class AppVersion {

    private static AppVersion instance;

    private static VersionInfo versionInfo;

    /**
     * Creates the singleton on the first call; constructing it triggers the version load.
     */
    public static AppVersion getInstance() {
        if (instance == null) {
            synchronized (AppVersion.class) {
                instance = new AppVersion();
            }
        }
        return instance;
    }

    private AppVersion() {
        Context context = SdkCore.getContext();
        loadVersion(context);
    }

    private void loadVersion(Context context) {
        // Because versionInfo is static and loaded only while null, every later instance reuses
        // the first result.
        if (versionInfo == null) {
            versionInfo = readVersionFromConfig(context);
            if (versionInfo == null) {
                versionInfo = readVersionFromPackage(context);
            }
        }
    }

    public String getVersionName() {
        return versionInfo != null && !TextUtils.isEmpty(versionInfo.getVersionName())
                ? versionInfo.getVersionName() : "";
    }

    public int getVersionCode() {
        // A versionCode of zero or less is reported as 0.
        return versionInfo != null && versionInfo.getVersionCode() > 0
                ? versionInfo.getVersionCode() : 0;
    }

    private static class VersionInfo {

        private int versionCode;

        private String versionName;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Parses the asset only when it is non-empty and contains both key names. optInt and optString
     * give 0 and "" for a missing or unusable value, and that result is still returned rather than
     * falling back to the package.
     */
    private VersionInfo readVersionFromConfig(Context context) {
        String config = FileUtils.readAssetFile(context, "expgame_version.cfg");
        if (!TextUtils.isEmpty(config) && config.contains("versionCode") &&
                config.contains("versionName")) {
            try {
                Logger.logWithTag("AppVersionHelper", "btgosupersdk game --> 获取assets的配置文件，config= " + config);
                JSONObject jsonObject = new JSONObject(config);
                VersionInfo info = new VersionInfo();
                info.setVersionCode(jsonObject.optInt("versionCode"));
                info.setVersionName(jsonObject.optString("versionName"));
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Used only when the config gave nothing. Missing package info, or a versionCode of zero or
     * less, yields null, leaving both getters at their defaults.
     */
    private VersionInfo readVersionFromPackage(Context context) {
        PackageInfo packageInfo = AppUtils.getPackageInfo(context);
        if (packageInfo != null && packageInfo.versionCode > 0) {
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.setVersionCode(versionCode);
            versionInfo.setVersionName(versionName);
            Logger.logWithTag("AppVersionHelper", "btgosupersdk game --> 获取默认版本号,code= "
                    + versionCode + ",name=" + versionName);
            return versionInfo;
        }
        return null;
    }

}
