/*
 * Configures the shared Universal Image Loader and initializes it, skipping the setup when it is
 * already initialized.
 */
package com.talmerix.cloudmall.common.addphotos.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * imagloader initiation
 * 
 */
public class ImageLoaderConfig {
	/**
	 * 初始化imageloader
	 *
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// The guard makes repeated calls, such as the one from each SelectPhotoActivity onStart,
		// do nothing once the loader is set up. LIFO order loads the most recently requested
		// images first. Disk files are named by MD5 and expire after 15 days, which is 1,296,000
		// seconds.
		if (!ImageLoaderState.isReady()) {
			// 磁盘缓存保留15天
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCache(new LimitedAgeDiskCache(StorageUtils.getCacheDirectory(context), 15 * 24 * 60 * 60L))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
		}
	}
}
