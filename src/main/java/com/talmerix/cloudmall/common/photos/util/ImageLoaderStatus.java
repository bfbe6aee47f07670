/*
 * Reports whether the process-wide ImageLoader singleton is initialized, through a reference
 * captured when the class loads.
 */
package com.talmerix.cloudmall.common.photos.util;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderStatus
{
    private static ImageLoader loader = ImageLoader.getInstance();
    public static boolean isInited(){
        return loader.isInited();
    }
}
