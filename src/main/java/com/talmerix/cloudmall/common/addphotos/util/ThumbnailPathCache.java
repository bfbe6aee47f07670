/*
 * Keeps a class-wide map from image id to a thumbnail file URI. The album scan clears and refills
 * it.
 */
package com.talmerix.cloudmall.common.addphotos.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * imageId映射到本地路径
 * 
 *
 */
public class ThumbnailPathCache {
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, String> paths = new HashMap<>();

	public static void clearPaths() {
        paths.clear();
    }
	
	public static void putPath(Integer imageId, String path) {
        paths.put(imageId, path);
    }
}
