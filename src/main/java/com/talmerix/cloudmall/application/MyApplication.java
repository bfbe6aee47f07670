/*
 * Sets up app-wide services when the process starts: onCreate stores this object in a static field
 * for global Context access, configures the Universal Image Loader singleton, then initializes
 * xUtils and the crash handler. The image loader's disk cache lives in the directory chosen by
 * getCacheDirectory, which prefers a "vicityCache" folder on mounted external storage and
 * otherwise uses one under the app's files directory. The static instance must be set before
 * initImageLoader runs, because the fallback paths in getCacheDirectory call
 * instance.getFilesDir().
 */
package com.talmerix.cloudmall.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.talmerix.cloudmall.log.CrashHandler;

import java.io.File;

import org.xutils.x;

public class MyApplication extends Application {

	// 全局唯一Context
	private static MyApplication instance;

	private void initImageLoader(Context context) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.defaultDisplayImageOptions(options);
		// If creating the disk cache throws, the error is only printed and the builder keeps its
		// default disk cache, so startup continues.
		try{
			builder.diskCache(new UnlimitedDiskCache(getCacheDirectory(),
					null, new Md5FileNameGenerator()));
		}catch (Exception e){
			e.printStackTrace();
		}
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
		L.disableLogging();
	}

	private void scanFile(File file) {
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		sendBroadcast(intent);
	}

	/**
	 * Returns null until onCreate has assigned the instance.
	 */
	public static Context getContext() {
		return instance;
	}

	public File getCacheDirectory() {
		File beforCacheDir;
		try{
			// With external storage mounted, the external root's vicityCache folder is used; if it
			// cannot be created there, the path switches to the files-directory folder, which this
			// branch does not create.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File appCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vicityCache/");
				if (!appCacheDir.exists()) {
					if (!appCacheDir.mkdir()) {
						appCacheDir = new File(instance.getFilesDir() + "/vicityCache/");
					}
				}
				beforCacheDir = appCacheDir;
			} else {
				File appCacheDir = new File(instance.getFilesDir() +"/vicityCache/");
				if(!appCacheDir.exists()){
					appCacheDir.mkdir();
				}
				beforCacheDir = appCacheDir;
			}
		} catch (Exception e) {
			// Any failure while probing external storage falls back to the files-directory folder,
			// creating it if absent.
			e.printStackTrace();
			File appCacheDir = new File(instance.getFilesDir() +"/vicityCache/");
			if(!appCacheDir.exists()){
				appCacheDir.mkdir();
			}
			beforCacheDir = appCacheDir;
		}

		// The .nomedia subdirectory works as a first-use marker: once it exists, later calls skip
		// the cache clearing and media scan below.
		File cacheDir = new File(beforCacheDir.getAbsoluteFile()+"/.nomedia/");
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
			// 首次启动时 ImageLoader 尚未初始化，没有可清除的缓存
			if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearDiskCache();
			// Asks the media scanner to rescan the cache directory after the marker is added.
			scanFile(beforCacheDir);
		}
		return beforCacheDir;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first because initImageLoader reaches getCacheDirectory, whose fallback paths
		// dereference instance.
		instance = this;
		// 初始化ImageLoader
		initImageLoader(this);
		x.Ext.init(this);
		x.Ext.setDebug(false); // 是否输出debug日志
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this, null);
	}
}
