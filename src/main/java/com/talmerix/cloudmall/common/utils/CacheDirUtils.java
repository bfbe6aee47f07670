/*
 * Chooses where resized images are written, falling back to internal cache storage when external
 * storage cannot be used.
 */
package com.talmerix.cloudmall.common.utils;

import android.os.Environment;

import com.talmerix.cloudmall.application.MyApplication;

import java.io.File;

/**
 * 转换后图片的缓存目录
 */
public class CacheDirUtils {

	/**
	 * 外部存储可用时为其下的 vicityCache/image；不可用或建不了目录时为应用缓存目录下的 image
	 */
	public static File getCacheDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "vicityCache/image");
		// && binds tighter than ||, so mkdirs is tried only when storage is mounted and the folder
		// is missing. If it fails, the internal folder is used instead.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !dir.exists() && !dir.mkdirs()) {
			dir = new File(MyApplication.getContext().getCacheDir(), "image");
			// The mkdirs result is not checked here, so the returned folder may not exist yet.
			dir.mkdirs();
		}
		return dir;
	}
}
