package com.talmerix.cloudmall.common.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.utils.ThreadPoolUtils;
import com.talmerix.cloudmall.common.utils.ToastUtils;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.common.zxing.camera.CameraFacing;
import com.talmerix.cloudmall.common.zxing.camera.CameraManager;
import com.talmerix.cloudmall.common.zxing.camera.OpenCamera;

/**
 * 扫一扫：相机预览帧交给ZXing解码，结果存为scanResult；工作台扫一扫（confirmConsume）打开确认消费页面，
 * 网页扫码回到网页，由网页getScanResult()读取
 */
@SuppressWarnings("deprecation")
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private OpenCamera openCamera;
	private SurfaceView surfaceView;
	private int previewWidth;
	private int previewHeight;
	private int rotation;// 预览显示旋转的角度
	private boolean decoding;// 正在后台解码一帧

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_scan_activity);
		initViews();
		initData();
	}

	@Override
	public void initViews() {
		surfaceView = (SurfaceView) findViewById(R.id.sv_scan_preview);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void initData() {
		try {
			openCamera = CameraManager.open(-1);
		} catch (RuntimeException e) {// 相机被占用或没有权限
			openCamera = null;
		}
		if (openCamera == null) {
			ToastUtils.show(this, R.string.scan_no_camera);
			finish();
			return;
		}
		Camera camera = openCamera.getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		rotation = openCamera.getFacing() == CameraFacing.FRONT
				? (720 - openCamera.getOrientation() - degrees) % 360
				: (openCamera.getOrientation() - degrees + 360) % 360;
		camera.setDisplayOrientation(rotation);
		camera.setPreviewCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (openCamera == null) {
			return;
		}
		try {
			openCamera.getCamera().setPreviewDisplay(holder);
			openCamera.getCamera().startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (openCamera != null) {
			openCamera.getCamera().stopPreview();
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding || isFinishing()) {
			return;
		}
		decoding = true;
		ThreadPoolUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final String text = decode(data);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						decoding = false;
						if (text != null && !isFinishing()) {
							openConfirmConsume(text);
						}
					}
				});
			}
		});
	}

	/**
	 * 解码一帧NV21数据的亮度部分，没有码时返回null
	 */
	private String decode(byte[] data) {
		int width = previewWidth;
		int height = previewHeight;
		byte[] y = data;
		if (rotation % 180 != 0) {
			// 竖屏时把画面转正，条形码才能按行读出
			y = new byte[width * height];
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					y[col * height + height - row - 1] = data[row * width + col];
				}
			}
			width = previewHeight;
			height = previewWidth;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y, width, height,
				0, 0, width, height, false);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * 打开确认消费（工作台扫一扫），网页扫码时回到网页
	 */
	private void openConfirmConsume(String scanResult) {
		SharedPrefUtils.putString(this, "scanResult", scanResult);
		if (getIntent().getBooleanExtra("confirmConsume", false)) {
			Intent intent = new Intent(this, MyWebViewActivity.class);
			// 服务核销
			String url = "https://sellerapp.api.mall.example/order/org/goConfirmConsume";
			intent.putExtra("url", url + "?token=" + SharedPrefUtils.getString(this, "token"));
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (openCamera != null) {
			openCamera.getCamera().setPreviewCallback(null);
			openCamera.getCamera().stopPreview();
			openCamera.getCamera().release();
			openCamera = null;
		}
		super.onDestroy();
	}
}
