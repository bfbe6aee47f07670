/*
 * Shares one decode path between the crop screen and background resizing. calculateSampleSize
 * picks a power-of-two sample from bounds already read. decodeSampled reads bounds first and then
 * decodes at that sample. sendMessage runs the decode on the thread pool, writes a JPEG, and posts
 * the new path to a Handler.
 */
package com.talmerix.cloudmall.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.talmerix.cloudmall.log2.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片采样、缩小与相机照片目录
 */
public class BitmapSampleUtils {

	/**
	 * 采样率（2 的幂）：解码后像素数不超过 maxNumOfPixels；给了 minSideLength 时再缩到短边仍不小于它为止。-1 表示不限
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int width = options.outWidth;
		int height = options.outHeight;
		int sampleSize = 1;
		// The long cast keeps the pixel product from overflowing int for large images. Example:
		// 4000×3000 with a cap of 640×640 = 409,600 tries 12,000,000, 3,000,000 and 750,000 before
		// stopping at 8 (500×375 = 187,500).
		while (maxNumOfPixels > 0 && (long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
			sampleSize *= 2;
		}
		// Runs only when minSideLength > 0, so decodeSampled, which passes -1, never reaches it.
		// It keeps halving while the short side after the next halving would still be at least
		// minSideLength.
		while (minSideLength > 0 && Math.min(width, height) / (sampleSize * 2) >= minSideLength) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * 按 calculateSampleSize 采样解码 path 的图片，像素数不超过 maxNumOfPixels；解码失败时为 null
	 */
	public static Bitmap decodeSampled(String path, int maxNumOfPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass: with inJustDecodeBounds set, decodeFile only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateSampleSize(options, -1, maxNumOfPixels);
		// The flag must be cleared before the second call, or it would again return no pixels.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 在线程池中把 path 的图片缩小（不超过 640×640 像素）另存为 CacheDirUtils 目录下的同名 JPEG，
	 * 完成后向 handler 发送 what，obj 为新图片的路径；解码或保存失败时不发送
	 */
	public static void sendMessage(final Handler handler, final int what, final String path) {
		ThreadPoolUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// A 640×640 cap means at most 409,600 pixels, not a side limit; for example,
				// 1280×320 at sample 1 is exactly 409,600 and is kept whole.
				Bitmap bitmap = decodeSampled(path, 640 * 640);
				if (bitmap == null) {
					return;
				}
				// Reuses the source file name, so a later call with a same-named source overwrites
				// the earlier output.
				File output = new File(CacheDirUtils.getCacheDirectory(), new File(path).getName());
				try {
					FileOutputStream fos = new FileOutputStream(output);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.close();
				} catch (IOException e) {
					Logger.error(BitmapSampleUtils.class.getSimpleName(), e.getMessage());
					return;
				} finally {
					// Recycled in finally so the bitmap is freed on both the success and the
					// IOException path; the message carries only the path.
					bitmap.recycle();
				}
				// Posted from the pool thread; the Handler delivers it on its own looper thread.
				handler.obtainMessage(what, output.getAbsolutePath()).sendToTarget();
			}
		});
	}

	/**
	 * 相机照片的存放目录（DCIM/Camera），不存在时先创建
	 */
	public static File getPhotoDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
