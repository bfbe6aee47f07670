/*
 * A weakly keyed map from path to bitmap; isCached also requires a non-null bitmap, not just the
 * key.
 */
package com.talmerix.cloudmall.common.photos.bean;

import android.graphics.Bitmap;

import java.util.WeakHashMap;

public class ImageCache extends WeakHashMap<String, Bitmap>
{
	public boolean isCached(String filePath){
	    return containsKey(filePath) && get(filePath) != null;
	}
}
