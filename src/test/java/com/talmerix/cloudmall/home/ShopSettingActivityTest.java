/*
 * Robolectric tests of ShopSettingActivity against a stub backend, with zhangsan, who owns store
 * 1001, logged in before each test. The screen loads the store asynchronously, so open() waits for
 * the shop name before running any check. One test edits the invoice switch, the opening hours,
 * the address and the logo, then saves and reads the stored record back from the server. The other
 * test covers back handling, an address without a position, and a stale token for both the plain
 * submit and the logo upload. Results from the address and picture screens are fed in with
 * receiveResult under request codes 8194 and 4098.
 */
package com.talmerix.cloudmall.home;

import static org.junit.Assert.*;
import static com.talmerix.cloudmall.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.photos.photocrop.ChoosePicOrTackPicActivity;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.view.SlideSwitchView;
import com.talmerix.cloudmall.common.view.TimePickerDialog;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.home.activity.ShopSettingActivity;
import com.talmerix.cloudmall.stubserver.BackendServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopSettingActivityTest {

	private BackendServer server;
	/**
	 * Token from the login, used by the second test to call the update endpoint directly.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// zhangsan (store 1001) logs in; keep what LoginActivity keeps for the requests
		token = TestSupport.login(server, "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	@Test
	public void loadsShowsPicksAndSavesWithNewLogo() throws Exception {
		final ShopSettingActivity a = open();
		assertEquals("社区服务", text(a, R.id.tv_shop_type));
		assertEquals("浙江省杭州市西湖区文三路100号", text(a, R.id.tv_gps_address));
		SlideSwitchView invoice = (SlideSwitchView) a.findViewById(R.id.ssv_can_invoice);
		assertTrue(invoice.getChecked());
		// slid from its right end to its left end: off; then slid right less than half way: stays off
		float w = invoice.getWidth(), h = invoice.getHeight();
		// Each pair holds the DOWN x and then the x for MOVE and UP. ACTION_DOWN is 0, so move[0]
		// feeds it and move[1] feeds the other two actions, with y fixed at 5. The first slide
		// runs from w - 2 to 2, and the second from 2 to 2 + h / 3.
		for (float[] move : new float[][] {{w - 2, 2}, {2, 2 + h / 3}}) {
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
				invoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, move[action == 0 ? 0 : 1], 5, 0));
			}
			assertFalse(invoice.getChecked());
		}

		a.findViewById(R.id.ll_end_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the stored hours. Setting the start hour to 9 with its minute
		// unchanged, and the end minute to 30 with hour 21, gives 09:00 and 21:30 after
		// confirming.
		assertEquals("08", picker.getStartHour());
		assertEquals("21", picker.getEndHour());
		((TimePicker) picker.findViewById(R.id.tp_start_time)).setCurrentHour(9);
		((TimePicker) picker.findViewById(R.id.tp_end_time)).setCurrentMinute(30);
		picker.findViewById(R.id.tv_time_confirm).performClick();
		assertFalse(picker.isShowing());
		assertEquals("09:00", text(a, R.id.tv_start_time));
		assertEquals("21:30", text(a, R.id.tv_end_time));

		a.findViewById(R.id.ll_gps_address).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The address page carries the login token in its query.
		assertTrue(web.getStringExtra("url").startsWith("https://sellerapp.api.shop.example/store/org/goStoreAddressSelect?token="));
		// Request 8194 is answered with the address and its coordinates, which the screen shows
		// and later saves.
		shadowOf(a).receiveResult(web, 8194, new Intent().putExtra("storeBaiduAddress", "杭州市滨江区江南大道1号")
				.putExtra("longitude", 120.21).putExtra("latitude", 30.21));
		assertEquals("杭州市滨江区江南大道1号", text(a, R.id.tv_gps_address));

		pickLogo(a);
		a.findViewById(R.id.tv_right).performClick();
		// Saving runs asynchronously, so the screen finishing is the sign that the save succeeded.
		assertTrue(TestSupport.await(() -> a.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject store = server.storeOf("1001");
		assertEquals("09:00", store.get("startTime").getAsString());
		assertEquals("21:30", store.get("endTime").getAsString());
		// The value is 0 because the switch was slid off above.
		assertEquals(0, store.get("hasInvoice").getAsInt());
		assertEquals("杭州市滨江区江南大道1号", store.get("address").getAsString());
		assertEquals(30.21, store.get("latitude").getAsDouble(), 1e-9);
		// the saved logo is the key of the picture uploaded just now
		String logo = store.get("logo").getAsString();
		// The key differs from the one the store started with, which shows that a new upload
		// replaced it. The stub server then serves the picture under that key.
		assertNotEquals("store/logo1001.jpg", logo);
		HttpURLConnection pic = (HttpURLConnection) new URL(server.baseUrl() + "/picture/" + logo).openConnection();
		assertEquals(200, pic.getResponseCode());
	}

	@Test
	public void backAsksOnlyWhenChangedAndErrorsShowTheirMessages() throws Exception {
		// the server sends this shop without a logo
		String reply = TestSupport.post(server.baseUrl() + "/store/org/updateStoreInfo?token=" + token,
				"{\"data\":{\"logo\":null}}");
		assertEquals(0, new JSONObject(reply).getInt("code"));
		ShopSettingActivity unchanged = open();
		// With nothing changed, back finishes the screen at once without asking.
		unchanged.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(unchanged.isFinishing());

		ShopSettingActivity a = open();
		// Toggling the shop state counts as a change, so back shows a dialog, and cancel keeps the
		// screen open.
		a.findViewById(R.id.ssv_shop_state).performClick();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertFalse(a.isFinishing());

		// an address without its position is no address
		a.findViewById(R.id.ll_gps_address).performClick();
		// Only the address text comes back, without longitude or latitude, so the screen refuses
		// the submit locally with the address prompt.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 8194,
				new Intent().putExtra("storeBaiduAddress", "某处"));
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入店铺地址", ShadowToast.getTextOfLatestToast());

		// the server refuses a stale login: its message for the submit, the setting-failed one for the upload
		a.findViewById(R.id.ll_gps_address).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 8194, new Intent()
				.putExtra("storeBaiduAddress", "某处").putExtra("longitude", 120.0).putExtra("latitude", 30.0));
		// The stale token makes the server refuse. The plain submit shows the server's message,
		// and after a logo is picked the save fails with the generic setting-failed text.
		SharedPrefUtils.putString(a, "token", "stale");
		a.findViewById(R.id.tv_right).performClick();
		waitForToast("登录已失效，请重新登录");
		pickLogo(a);
		a.findViewById(R.id.tv_right).performClick();
		waitForToast(a.getString(R.string.str_setting_failed));
		// Neither save went through, so the screen stays open and the server still holds the
		// original start time.
		assertFalse(a.isFinishing());
		assertEquals("08:00", server.storeOf("1001").get("startTime").getAsString());
	}

	/**
	 * Waits on the shop name because it stays empty until the store arrives. Once it is filled,
	 * the start time shows the stored 08:00.
	 */
	private ShopSettingActivity open() throws Exception {
		final ShopSettingActivity a = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
		assertTrue(TestSupport.await(() -> text(a, R.id.tv_shop_name).length() > 0));
		assertEquals("云麦社区便民服务站", text(a, R.id.tv_shop_name));
		assertEquals("08:00", text(a, R.id.tv_start_time));
		return a;
	}

	/** The picker screen answers 4098 with a cropped picture; it is converted (and the crop deleted) */
	private void pickLogo(ShopSettingActivity a) throws Exception {
		a.findViewById(R.id.iv_shop_logo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ChoosePicOrTackPicActivity.class.getName(), pick.getComponent().getClassName());
		// nanoTime gives each call a new path, so a crop file deleted by an earlier call cannot
		// satisfy this wait.
		final File crop = new File(a.getCacheDir(), "crop_" + System.nanoTime() + ".jpg");
		TestSupport.picture(crop, 40, 40, Bitmap.CompressFormat.JPEG);
		shadowOf(a).receiveResult(pick, 4098, new Intent().putExtra("uri", crop.getPath()));
		// The crop file being deleted is how the test knows that handling of the 4098 result has
		// finished.
		assertTrue(TestSupport.await(() -> !crop.exists()));
	}

	private void waitForToast(final String message) throws Exception {
		// Polls the latest toast because the message arrives after an asynchronous request.
		assertTrue(TestSupport.await(() -> message.equals(ShadowToast.getTextOfLatestToast())));
	}
}
