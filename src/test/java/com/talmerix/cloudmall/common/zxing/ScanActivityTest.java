package com.talmerix.cloudmall.common.zxing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.common.zxing.camera.OpenCamera;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	@Test
	public void frameWithCodeStoresResultAndOpensConfirmConsume() throws Exception {
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "token", "tk9");
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();

		// NV21 frame of the 640x480 preview: Y plane holds the code, chroma neutral
		int w = 640, h = 480;
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		BitMatrix qr = new QRCodeWriter().encode("SC20240517", BarcodeFormat.QR_CODE, 400, 400);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int qx = x - 120, qy = y - 40;
				boolean dark = qx >= 0 && qy >= 0 && qx < 400 && qy < 400 && qr.get(qx, qy);
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		// the frame goes to the callback the activity registered on the opened camera
		OpenCamera opened = ReflectionHelpers.getField(activity, "openCamera");
		shadowOf(opened.getCamera()).invokePreviewCallback(frame);
		TestSupport.await(() -> activity.isFinishing());

		assertTrue(activity.isFinishing());
		assertEquals("SC20240517", SharedPrefUtils.getString2(activity, "scanResult"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://sellerapp.api.mall.example/order/org/goConfirmConsume?token=tk9",
				next.getStringExtra("url"));
	}

	@Test
	public void noCameraToastsAndFinishes() {
		ShadowCamera.clearCameraInfo();
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.scan_no_camera), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
