/*
 * A string key-value store backed by a FileStore opened at PathConfig.storePath. If opening fails,
 * put is ignored, get returns null and contains returns false.
 */
package com.brivivia.supersdk.storage;

import com.brivivia.supersdk.core.PathConfig;
import com.brivivia.supersdk.facade.FileStore;
import com.brivivia.supersdk.facade.Logger;

import java.io.File;

public class LocalDataStore {

    private static LocalDataStore instance;

    private static FileStore fileStore;

    public static synchronized LocalDataStore getInstance() {
        // Because fileStore stays null after a failed open, each later call tries to open it again
        // and also replaces the instance.
        if (instance == null || fileStore == null) {
            String storePath = PathConfig.storePath;
            try {
                fileStore = FileStore.open(new File(storePath));
            } catch (Exception e) {
                Logger.log("--打开存储失败. msg=" + e.getMessage());
            }
            instance = new LocalDataStore();
        }
        return instance;
    }

    public void put(String key, String value) {
        if (fileStore != null) {
            fileStore.put(key, value);
        }
    }

    public String get(String key) {
        return fileStore != null ? fileStore.get(key) : null;
    }

    public boolean contains(String key) {
        return fileStore != null ? fileStore.contains(key) : false;
    }

}
