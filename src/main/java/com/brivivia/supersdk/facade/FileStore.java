/*
 * Key-value store backed by store.properties in a given directory. open loads any existing file
 * into memory, get and contains read that copy, and each put rewrites the whole file. Methods are
 * synchronized on the instance, so writes from several threads do not interleave.
 */
package com.brivivia.supersdk.facade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 目录中的键值文件，每次put都写入文件。
 */
public class FileStore {

    private final File file;

    private final Properties properties = new Properties();

    private FileStore(File file) {
        this.file = file;
    }

    public static FileStore open(File dir) throws IOException {
        // Creates the directory when it is missing, and throws IOException only if it still cannot
        // be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        FileStore store = new FileStore(new File(dir, "store.properties"));
        if (store.file.exists()) {
            try (InputStream in = new FileInputStream(store.file)) {
                store.properties.load(in);
            }
        }
        return store;
    }

    public synchronized void put(String key, String value) {
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            Logger.log("--写入存储失败. msg=" + e.getMessage());
        }
    }

    public synchronized String get(String key) {
        return properties.getProperty(key);
    }

    public synchronized boolean contains(String key) {
        return properties.containsKey(key);
    }
}
