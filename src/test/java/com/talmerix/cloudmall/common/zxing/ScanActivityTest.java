/*
 * Runs ScanActivity end to end: scan() registers a back camera, builds the activity from the
 * intent a caller started, draws a ZXing-encoded QR code into a synthetic NV21 preview frame,
 * feeds it to the preview callback on the opened camera and waits for the activity to finish.
 * Where the scan began decides the result: from the workbench it opens the confirm-consume page,
 * and from a web page it starts nothing while the page reads the code back. setUp starts the
 * backend and empties the camera info, so no camera exists until scan() adds one.
 */
package com.talmerix.cloudmall.common.zxing;

import static com.talmerix.cloudmall.TestSupport.js;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.common.zxing.camera.OpenCamera;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.stubserver.BackendServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		ShadowCamera.clearCameraInfo();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	/** Starts the scanner by the caller's intent, with a back camera, and shows it a frame holding the code. */
	private static ScanActivity scan(Intent started, String code) throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, started).setup().get();

		// NV21 frame of the 640x480 preview: Y plane holds the code, chroma neutral
		int w = 640, h = 480;
		// NV21 is a full Y plane plus interleaved chroma at half its size: 640*480 = 307200 luma
		// bytes and 153600 chroma bytes, 460800 in all; filling with 128 leaves the chroma
		// neutral.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// The 400x400 code sits at offset (120, 40) and ends at x 520 and y 440, inside the
		// 640x480 frame with a light margin; dark modules get luma 0, everything else 255.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int qx = x - 120, qy = y - 40;
				boolean dark = qx >= 0 && qy >= 0 && qx < 400 && qy < 400 && qr.get(qx, qy);
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		// the frame goes to the callback the activity registered on the opened camera
		OpenCamera opened = ReflectionHelpers.getField(activity, "openCamera");
		shadowOf(opened.getCamera()).invokePreviewCallback(frame);
		// The activity finishes only after handling the frame, so the test polls for it.
		TestSupport.await(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		return activity;
	}

	/** The workbench's scan tile: the code goes to the confirm-consume page, whose bridge gives it back. */
	@Test
	public void workbenchScanOpensConfirmConsume() throws Exception {
		String token = TestSupport.login(server, "zhangsan", "123456");
		MainActivity main = TestSupport.main().setup().get();
		main.findViewById(R.id.tv_scan).performClick();
		ScanActivity activity = scan(shadowOf(main).getNextStartedActivity(), "SC20240517");

		// The page opened after the scan carries the login token, and building it shows the code
		// reached it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("https://sellerapp.api.mall.example/order/org/goConfirmConsume?token=" + token,
				next.getStringExtra("url"));
		MyWebViewActivity confirm = Robolectric.buildActivity(MyWebViewActivity.class, next).setup().get();
		assertEquals("SC20240517", js(confirm).getScanResult());
	}

	/** A page's scanCode and its add-goods barcode scan: the scanner returns to the page, which reads the code. */
	@Test
	public void webPageScanReturnsToThePage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class)
				.putExtra("url", "http://sellerapp.api.example/goods/list").putExtra("title", "商品");
		MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
		js(page).scanCode();
		ScanActivity activity = scan(shadowOf(page).getNextStartedActivity(), "6901234567892");
		// Nothing is started after the scan; the code is read back through the page's bridge.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("6901234567892", js(page).getScanResult());

		js(page).addGoods();
		// The add-goods dialog is posted, so the looper runs before its gallery row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
		activity = scan(shadowOf(page).getNextStartedActivity(), "6909876543210");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("6909876543210", js(page).getScanResult());
	}

	@Test
	public void noCameraToastsAndFinishes() {
		// Built with no intent and no camera info, it finishes at once, shows the scan_no_camera
		// text and starts nothing.
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.scan_no_camera), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
