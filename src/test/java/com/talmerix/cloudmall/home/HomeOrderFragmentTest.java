/*
 * Tests the workbench tab of MainActivity against the backend. After a login the screen loads
 * index info and fills shop name, state, hours, order badges, revenues and ratings, so tests wait
 * for the shop name before asserting. Tiles and the service-code field start web screens with
 * token-carrying order urls under PAGES, and which layout appears depends on the store of the
 * account logged in. setUp starts the server and blocks ImageLoader network downloads; tearDown
 * undoes both and takes the activity off the default EventBus.
 */
package com.talmerix.cloudmall.home;

import static org.junit.Assert.*;
import static com.talmerix.cloudmall.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewSingleTaskActivity;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.stubserver.BackendServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeOrderFragmentTest {

	private static final String PAGES = "https://sellerapp.api.mall.example/order/org/";
	private BackendServer server;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// the logo host is not this machine's
		ImageLoader.getInstance().denyNetworkDownloads(true);
	}

	@After
	public void tearDown() {
		// a stays null if a test fails before the screen is built, and only a registered
		// subscriber is unregistered.
		if (a != null && EventBus.getDefault().isRegistered(a)) {
			EventBus.getDefault().unregister(a);
		}
		ImageLoader.getInstance().denyNetworkDownloads(false);
		TestSupport.stopServer(server);
	}

	/** Job 7: index info from the backend on the workbench; a tile and a valid service code open their pages. */
	@Test
	public void workbenchShowsIndexInfoAndOpensPages() throws Exception {
		String token = TestSupport.login(server, "zhangsan", "123456");
		a = TestSupport.main().setup().get();
		TestSupport.await(() -> text(a, R.id.tv_shop_name).length() > 0);
		assertEquals("云麦社区便民服务站", text(a, R.id.tv_shop_name));
		assertEquals("（营业中）", text(a, R.id.tv_shop_state));
		assertEquals("营业时间：08:00~21:00", text(a, R.id.tv_shop_time));
		// Badge counts are joined in one string in the order wait payment, deliver, wait delivery,
		// servicing, refund, so a single assertion shows which position differs.
		assertEquals("2|1|2|1|1", text(a, R.id.tv_red_point_wait_payment) + "|" + text(a, R.id.tv_red_point_deliver) + "|"
				+ text(a, R.id.tv_red_point_wait_delivery) + "|" + text(a, R.id.tv_red_point_servicing) + "|"
				+ text(a, R.id.tv_red_point_refund));
		// Revenues appear with a currency sign and two decimals.
		assertEquals("￥175.00", text(a, R.id.tv_today_revenue));
		assertEquals("￥100.00", text(a, R.id.tv_yesterday_revenue));
		// One child view is added per rating in the index info.
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.ll_rating_container)).getChildCount());

		a.findViewById(R.id.rl_all_orders).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(MyWebViewSingleTaskActivity.class.getName(), page.getComponent().getClassName());
		// The all-orders tile opens the single-task web screen on goServiceAllOrder with the
		// token, and with its own title.
		assertEquals(PAGES + "goServiceAllOrder?token=" + token, page.getStringExtra("url"));
		assertEquals("总订单", page.getStringExtra("title"));

		EditText code = (EditText) a.findViewById(R.id.tv_service_code);
		code.setText("88886666");
		// The search action submits the code; the error test shows the backend judges it before
		// any page opens.
		code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// peek rather than get, so the intent stays queued for the read that follows.
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		page = shadowOf(a).getNextStartedActivity();
		assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(PAGES + "goConfirmConsume?token=" + token, page.getStringExtra("url"));
		// The accepted code is kept under scanResult, where the confirm page's bridge reads it,
		// and the field is emptied.
		assertEquals("88886666", SharedPrefUtils.getString(a, "scanResult"));
		assertEquals("", code.getText().toString());
	}

	/** A used code shows the server's message; an unreachable server the server-error toast. */
	@Test
	public void serviceCodeErrorsToast() throws Exception {
		TestSupport.login(server, "zhangsan", "123456");
		a = TestSupport.main().setup().get();
		EditText code = (EditText) a.findViewById(R.id.tv_service_code);
		// A code the backend reports as used shows the server's own message as a toast.
		code.setText("88880001");
		code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.await(() -> "该服务码已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该服务码已使用", ShadowToast.getTextOfLatestToast());
		// Points the server address property at a local port the test treats as unreachable; the
		// same code then gets the generic server-error toast, and no screen opens in either case.
		System.setProperty("cloudmall.server", "http://127.0.0.1:1");
		code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.await(() -> "服务器错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("服务器错误，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A purchase store gets the delivery layout; a store with no data shows the defaults and the default logo. */
	@Test
	public void purchaseStoreWithoutDataShowsDefaults() throws Exception {
		// This account's store is a purchase store with no index data.
		TestSupport.login(server, "wangwu", "888888");
		a = TestSupport.main().setup().get();
		// Tab 0 is selected explicitly before waiting for the shop name.
		a.tabHost.setCurrentTab(0);
		TestSupport.await(() -> text(a, R.id.tv_shop_name).length() > 0);
		// The purchase layout shows the scan tile and hides the service code, service status and
		// deliver badge.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_scan).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_service_code).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_services_status).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_red_point_deliver).getVisibility());
		// Without data the hours default to 0:00~24:00, revenue to ￥0.00, and no rating views are
		// added.
		assertEquals("营业时间：0:00~24:00", text(a, R.id.tv_shop_time));
		assertEquals("￥0.00", text(a, R.id.tv_today_revenue));
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.ll_rating_container)).getChildCount());
		ImageView logo = (ImageView) a.findViewById(R.id.iv_headbg);
		// With downloads denied the logo still ends up with a drawable, which may be set only
		// after loading gives up, hence the wait.
		TestSupport.await(() -> logo.getDrawable() != null);
		assertNotNull(logo.getDrawable());
		a.findViewById(R.id.rl_deliver_product).performClick();
		// The deliver tile opens goWaitShipments with the token.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").startsWith(PAGES + "goWaitShipments?token="));
	}
}
