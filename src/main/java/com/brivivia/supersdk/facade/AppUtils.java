/*
 * Gathers small application lookups: the channel id from a raw resource, whether the current
 * process is the main one, the package info and the app label. It also offers a warm-up that loads
 * the account cache early. The methods do not depend on each other, and only getChannelId takes
 * its context from AppContextHolder, which must already hold one.
 */
package com.brivivia.supersdk.facade;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.brivivia.supersdk.storage.AccountCache;

import java.util.List;

/**
 * 应用信息工具。
 */
public class AppUtils {

    public static String getChannelId() {
        Context context = AppContextHolder.getContext();
        int resId = context.getResources().getIdentifier("cd_channel", "raw", context.getPackageName());
        // getIdentifier returns 0 when no raw resource named cd_channel is packaged. That gives an
        // empty channel id rather than an exception.
        if (resId == 0) {
            return "";
        }
        try {
            // trim drops surrounding spaces or a trailing newline from the file. A read failure is
            // logged and also gives an empty id.
            return FileUtils.readRawResource(context, resId).trim();
        } catch (Exception e) {
            Logger.log("--读取渠道号失败. msg=" + e.getMessage());
            return "";
        }
    }

    /**
     * 是否在应用的主进程中。
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the entry with this process's pid decides. The main process is named
                // exactly after the package, so a process such as package:remote gives false.
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // Also false when the system returns no process list, or when this pid is not in it.
        return false;
    }

    /**
     * 插件启动前从本地存储加载账号缓存。
     */
    public static void warmUp(Context context) {
        // Only the side effect matters: building the AccountCache singleton loads the saved
        // account data. The context is not used.
        AccountCache.getInstance();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any failure, not just a missing package, gives null, so callers must check the
            // result.
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
