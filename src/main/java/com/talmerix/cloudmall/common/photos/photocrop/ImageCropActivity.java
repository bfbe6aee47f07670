/*
 * Finishes in one round trip. onCreate starts either the camera or SelectPhotoActivity, and
 * onActivityResult resolves a source path. cropSquare then decodes a downsampled copy and saves
 * its centred square as a JPEG in the cache directory. The activity always finishes after one
 * result, so a caller that gets RESULT_CANCELED should treat it as cancelled or failed.
 */
package com.talmerix.cloudmall.common.photos.photocrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talmerix.cloudmall.common.addphotos.bean.PhotoNumsBean;
import com.talmerix.cloudmall.common.photos.SelectPhotoActivity;
import com.talmerix.cloudmall.common.utils.BitmapSampleUtils;
import com.talmerix.cloudmall.log2.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 裁剪页面：ACTION 为 1 时拍照，为 2 时从相册选一张；把图片中间的正方形裁出存到缓存目录，
 * 以 RESULT_OK 和 "image-path" 返回。取消或失败时不设置结果。
 */
public class ImageCropActivity extends Activity {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing ACTION extra defaults to REQUEST_ALBUM, so any value other than 1 opens the
		// album picker.
		if (getIntent().getIntExtra("ACTION", REQUEST_ALBUM) == REQUEST_CAMERA) {
			// The camera writes the full-size photo to this file through EXTRA_OUTPUT, so the
			// result intent carries no data and the path is taken from cameraFile instead.
			cameraFile = new File(BitmapSampleUtils.getPhotoDir(), "logo_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			// 只选一张
			PhotoNumsBean.getInstant().setNumber(1);
			Intent intent = new Intent(this, SelectPhotoActivity.class);
			intent.putExtra("size", 0);
			startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String sourcePath = null;
		// For the camera, only RESULT_OK proves the file was written. The album branch instead
		// relies on the "result" extra being present.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			sourcePath = cameraFile.getAbsolutePath();
		} else if (requestCode == REQUEST_ALBUM && data != null && data.hasExtra("result")) {
			// The picker returns a serialized List of paths; with the limit set to 1, only element
			// 0 is used.
			sourcePath = ((List<String>) data.getSerializableExtra("result")).get(0);
		}
		// Skips decoding entirely when no source was resolved, which covers cancelled camera and
		// picker returns.
		String croppedPath = sourcePath == null ? null : cropSquare(sourcePath);
		if (croppedPath != null) {
			Intent intent = new Intent();
			intent.putExtra("image-path", croppedPath);
			setResult(RESULT_OK, intent);
		}
		// Finishing without setResult leaves the default RESULT_CANCELED for the caller.
		finish();
	}

	/**
	 * 把图片中间的正方形存成缓存目录下的 JPEG，返回其路径；解码或保存失败时返回 null
	 */
	private String cropSquare(String path) {
		// Caps the decoded bitmap at 1080×1920 = 2,073,600 pixels, using power-of-two sampling.
		Bitmap bitmap = BitmapSampleUtils.decodeSampled(path, 1080 * 1920);
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centres the square on the longer axis. For example, 1200×800 gives side 800 and offset x
		// = 200, y = 0; 800×1200 gives x = 0, y = 200.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// The timestamped name keeps successive crops from overwriting each other.
		File output = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(output);
			square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return output.getAbsolutePath();
		} catch (IOException e) {
			Logger.error(ImageCropActivity.class.getSimpleName(), e.getMessage());
			return null;
		}
	}
}
