/*
 * Debug logging: log uses the fixed tag chudiansdk, and logWithTag uses a caller-given tag.
 */
package com.brivivia.supersdk.facade;

import android.util.Log;

/**
 * sdk日志。
 */
public class Logger {

    public static void log(String message) {
        Log.d("chudiansdk", message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
