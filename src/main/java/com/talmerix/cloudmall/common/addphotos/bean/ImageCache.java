/*
 * Maps string keys to bitmaps with weakly held keys. isCached requires the key to be present and
 * its bitmap to be non-null.
 */
package com.talmerix.cloudmall.common.addphotos.bean;

import android.graphics.Bitmap;

import java.util.WeakHashMap;

public class ImageCache extends WeakHashMap<String, Bitmap> {
	public boolean isCached(String key) {
		return containsKey(key) && get(key) != null;
	}
}
