/*
 * Reads raw resources, assets and streams fully into UTF-8 strings; both resource readers go
 * through readStream.
 */
package com.brivivia.supersdk.facade;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取raw资源、assets文件和数据流。
 */
public class FileUtils {

    public static String readRawResource(Context context, int resId) throws IOException {
        return readStream(context.getResources().openRawResource(resId));
    }

    public static String readAssetFile(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            Logger.log("--读取assets文件失败. " + fileName);
            // Errors are swallowed, so an unreadable asset and an empty one both yield "".
            return "";
        }
    }

    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding runs once on all collected bytes, so a multi-byte character split across
            // two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails, so callers never close it themselves.
            in.close();
        }
    }
}
