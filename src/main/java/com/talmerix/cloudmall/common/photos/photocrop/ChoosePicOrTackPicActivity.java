/*
 * Shows a chooser whose album and camera actions each open ImageCropActivity for a result under
 * request code 4098. When that returns OK, the image path it reports is passed back to this
 * activity's caller under the "uri" extra, and the chooser then closes whatever the outcome.
 */
package com.talmerix.cloudmall.common.photos.photocrop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.talmerix.cloudmall.R;

import java.io.File;

//选择图片或拍照，交给裁剪页面处理
public class ChoosePicOrTackPicActivity extends Activity {
	private RelativeLayout parentLayout;
	private File cacheDir;

	private File resolveCacheDir() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return new File(Environment.getExternalStorageDirectory()
					+ "/vicityCache");
		} else {
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The forwarded result uses 4098 as its result code rather than RESULT_OK, so the caller
		// must check for that value.
		if (requestCode == 4098 && Activity.RESULT_OK == resultCode) {
			String uriString = data.getStringExtra("image-path");
			Intent intent = new Intent();
			intent.putExtra("uri", uriString);
			setResult(4098, intent);
		}
		// This runs on every result, cancellation included, so the chooser never stays open after
		// the crop screen returns.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_crop_activity);
		
		parentLayout = (RelativeLayout) findViewById(R.id.re_parent);
		// Tapping the background closes the screen.
		parentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// External storage is used when mounted, otherwise a Temp folder under the data directory;
		// if the folder is missing and cannot be created, the activity closes.
		if (resolveCacheDir() != null) {
			cacheDir = resolveCacheDir();
		} else {
			cacheDir = new File(Environment.getDataDirectory() + "/Temp");
		}

		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			finish();
		}
	}

	public void pickImage(View view) {
		Intent intent = new Intent(this, ImageCropActivity.class);
		intent.putExtra("ACTION", 2);
		startActivityForResult(intent, 4098);
	}

	public void takePicktrue(View view) {
		Intent intent = new Intent(this, ImageCropActivity.class);
		intent.putExtra("ACTION", 1);
		startActivityForResult(intent, 4098);
	}

	public void onCancleClick(View view) {
		finish();
	}
}
