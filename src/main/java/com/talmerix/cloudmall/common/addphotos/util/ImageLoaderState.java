/*
 * Reports whether the shared Universal Image Loader singleton has been initialized.
 */
package com.talmerix.cloudmall.common.addphotos.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 获取图片imagerLoader信息
 * 
 *
 */
public class ImageLoaderState {
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static boolean isReady() {
		return imageLoader.isInited();
	}
}
