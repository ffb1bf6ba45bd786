/*
 * storePath stays null until init runs, and init needs SdkCore's context to be set already.
 */
package com.brivivia.supersdk.core;

import java.io.File;

/**
 * sdk本地存储目录。
 */
public class PathConfig {

	public static String storePath;

	public static void init() {
		storePath = new File(SdkCore.getContext().getFilesDir(), "chudiansdk").getAbsolutePath();
	}
}
