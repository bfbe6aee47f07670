/*
 * Configures the shared ImageLoader once; calls made after it is initialized do nothing.
 */
package com.talmerix.cloudmall.common.photos.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ImageLoaderInitializer
{
    public static void init(Context context)
    {
        // This check skips reconfiguring an ImageLoader that is already initialized, so init can
        // be called from several entry points.
        if (!ImageLoaderStatus.isInited())
        {
            // 磁盘缓存保留 15 天
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCache(new LimitedAgeDiskCache(StorageUtils.getCacheDirectory(context), null, new Md5FileNameGenerator(), 15*24*60*60))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            // Disk cache files are named by the MD5 of the image URI and expire after 15*24*60*60
            // = 1,296,000 seconds. LIFO order loads the most recently requested images first, and
            // memory keeps only one size per image.
            ImageLoader.getInstance().init(configuration);
        }
    }
}
