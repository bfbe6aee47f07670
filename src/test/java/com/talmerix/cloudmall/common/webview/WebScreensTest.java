/*
 * Tests the web screens and the CommonJsInterface bridge that pages call, under Robolectric. Each
 * test opens MyWebViewActivity, its single-task variant or MainActivity from an intent carrying
 * url and title, reaches the fragment and bridge through TestSupport, calls bridge methods
 * directly or on a worker thread, and checks the effects through shadows: the last url the WebView
 * loaded (including javascript: calls into the page), started intents and results, dialogs, toasts
 * and SharedPrefUtils values. Work the bridge posts to the main looper runs only when idle() is
 * called. Tests that need the backend start it themselves; in the others the server field stays
 * null.
 */
package com.talmerix.cloudmall.common.webview;

import static com.talmerix.cloudmall.TestSupport.fragment;
import static com.talmerix.cloudmall.TestSupport.js;
import static com.talmerix.cloudmall.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.addphotos.CommonAddPicActivity;
import com.talmerix.cloudmall.common.addphotos.CommonShowPictureActivity;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.view.CommonMessageDialog;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewSingleTaskActivity;
import com.talmerix.cloudmall.common.webview.event.RefreshMainFragmentEvent;
import com.talmerix.cloudmall.common.webview.fragment.BaseWebFragment;
import com.talmerix.cloudmall.common.webview.utils.CommonJsInterface;
import com.talmerix.cloudmall.common.webview.vo.GoodsCategory;
import com.talmerix.cloudmall.common.zxing.ScanActivity;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.login.activity.LoginActivity;
import com.talmerix.cloudmall.stubserver.BackendServer;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	/**
	 * Url the screens open on unless a test supplies another.
	 */
	private static final String PAGE = "http://sellerapp.api.example/goods/detail?id=7";
	private Application app;
	private BackendServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A fixed device id, so signed urls can be checked to end with machineCode=m42.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "m42");
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	private static Intent page(String url, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class).putExtra("url", url)
				.putExtra("title", title);
	}

	private static MyWebViewActivity open(Intent intent) {
		// setup() runs the activity through create, start and resume, so its fragment and WebView
		// exist on return.
		return Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
	}

	private static String lastUrl(WebView w) {
		// The shadow keeps the last loadUrl argument, so javascript: urls the app sends to the
		// page show up here as well.
		return shadowOf(w).getLastLoadedUrl();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		// Each call removes the intent it returns from the application's queue of started
		// activities.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void webScreenOpensOnItsUrlWithItsTitle() {
		MyWebViewActivity a = open(page(PAGE, "商品详情"));
		WebView w = fragment(a).getWebView();
		assertEquals("商品详情", fragment(a).getTitleView().getText().toString());
		assertEquals(PAGE, lastUrl(w));
		assertTrue(w.getSettings().getJavaScriptEnabled());
		assertNotNull(js(a));
		// With history to go back to, the back view goes back once inside the WebView instead of
		// closing the screen.
		shadowOf(w).setCanGoBack(true);
		fragment(a).getBackView().performClick();
		assertEquals(1, shadowOf(w).getGoBackInvocations());

		// the single-task screen signs the url of a new intent; after a submit, back closes it
		ActivityController<MyWebViewSingleTaskActivity> c = Robolectric
				.buildActivity(MyWebViewSingleTaskActivity.class, page(PAGE, "订单")).setup();
		c.newIntent(new Intent().putExtra("url", "http://sellerapp.api.example/order?s=1").putExtra("isSubmitBack", true));
		String signed = lastUrl(fragment(c.get()).getWebView());
		// This url already has a query, so the signature is appended with &deers=; in the shop tab
		// check a url without a query gets ?deers= instead.
		assertTrue(signed, signed.startsWith("http://sellerapp.api.example/order?s=1&deers="));
		assertTrue(signed.endsWith("&machineCode=m42"));
		fragment(c.get()).getBackView().performClick();
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void titleAndSearchBarsFollowThePage() {
		MyWebViewActivity a = open(page(PAGE, "T"));
		CommonJsInterface js = js(a);
		// Arguments in order: title, search url, an empty string, right-hand text, its script and
		// a flag; with the flag false the text goes to tv_web_right and the yellow button stays
		// hidden.
		js.updateViewTitleBarNewActivity("订单", "http://sellerapp.api.example/search", "", "完成", "javascript:save()", false);
		assertEquals("订单", text(a, R.id.tv_web_title));
		assertEquals(View.GONE, a.findViewById(R.id.iv_web_add).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bt_web_yellow).getVisibility());
		assertEquals("完成", text(a, R.id.tv_web_right));
		a.findViewById(R.id.tv_web_right).performClick();
		assertEquals("javascript:save()", lastUrl(fragment(a).getWebView()));
		a.findViewById(R.id.iv_web_search).performClick();
		// The search icon opens the search url for a result, with request code 13.
		IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(13, search.requestCode);
		assertEquals("http://sellerapp.api.example/search", search.intent.getStringExtra("url"));

		// With the flag true the same text moves to the yellow button and tv_web_right is hidden.
		js.updateViewTitleBarNewActivity("订单", "", "", "提交", "javascript:submit()", true);
		assertEquals(View.GONE, a.findViewById(R.id.tv_web_right).getVisibility());
		assertEquals("提交", text(a, R.id.bt_web_yellow));

		// The search bar replaces the title and the right-hand text becomes the search label;
		// getSearchText reads the field as typed, and the clean icon empties it.
		js.updateViewSearchBarNewActivity("输入商品名", "javascript:search()");
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_web_search).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_web_title).getVisibility());
		EditText field = (EditText) a.findViewById(R.id.et_web_search);
		assertEquals("输入商品名", field.getHint().toString());
		assertEquals(a.getString(R.string.str_search), text(a, R.id.tv_web_right));
		field.setText("苹果");
		assertEquals("苹果", js.getSearchText());
		a.findViewById(R.id.iv_web_clean).performClick();
		assertEquals("", js.getSearchText());
	}

	@Test
	public void pageReadsAndSetsTheAppsState() throws Exception {
		// Stored before the screen opens, so the bridge reads these values rather than defaults.
		SharedPrefUtils.putString(app, "scanResult", "690123");
		SharedPrefUtils.putString(app, "storeName", "云麦");
		MyWebViewActivity a = open(page(PAGE, "T"));
		CommonJsInterface js = js(a);
		assertEquals("690123", js.getScanResult());
		JSONObject user = new JSONObject(js.getUserInfo());
		assertEquals("云麦", user.getString("storeName"));
		assertEquals("V1.0.0", user.getString("version"));
		assertTrue(js.isConnect());
		// The message setting read back follows the last value passed: true after whether, false
		// after never.
		js.newsPush("whether");
		assertTrue(js.getAppMessageSet());
		js.newsPush("never");
		assertFalse(js.getAppMessageSet());

		// a screen the main screen opened leaves the refresh flag to the main screen
		js(open(page(PAGE, "T").putExtra("isMainActivityStart", true))).appBackViewReflesh(true);
		assertTrue(SharedPrefUtils.getBoolean(app, "mainRefreshFlag"));
		// another keeps it and, once the page marks it finished, back closes it with the flag
		js.appBackViewReflesh(true);
		js.isFinishActivity(true);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals("javascript:localStorageUtil.clearAllLocalStorage()", lastUrl(fragment(a).getWebView()));
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isRefresh", false));
	}

	@Test
	public void pagesOpenPagesAndSendResultsBack() {
		MyWebViewActivity a = open(page(PAGE, "列表"));
		WebView w = fragment(a).getWebView();
		// Opened for a result with code 13; the assertion's default of true shows that
		// isMainActivityStart is set to false explicitly.
		js(a).startActivity("详情", "http://sellerapp.api.example/d");
		IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(13, opened.requestCode);
		assertFalse(opened.intent.getBooleanExtra("isMainActivityStart", true));
		MyWebViewActivity child = open(opened.intent);
		assertEquals("详情", fragment(child).getTitleView().getText().toString());

		// Finishes the child with a result holding the new title and url; delivering that result
		// makes the opener retitle itself and load the url.
		js(child).goBackActivity("新列表", "http://sellerapp.api.example/n");
		assertTrue(child.isFinishing());
		shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());
		assertEquals("新列表", fragment(a).getTitleView().getText().toString());
		assertEquals("http://sellerapp.api.example/n", lastUrl(w));

		// data for the opener page
		MyWebViewActivity scanner = open(page(PAGE, "扫码"));
		// Data sent from a later screen finishes that screen and reaches the first screen's page
		// as getSomeData with the value unquoted, checked once the looper has run.
		js(scanner).sendData("6901234567892");
		idle();
		assertTrue(scanner.isFinishing());
		assertEquals("javascript:getSomeData(6901234567892)", lastUrl(w));

		// Started with a plain startActivity rather than for a result, so it shows up in the
		// application's queue.
		js(a).startSingleTaskActivity("单页", "http://sellerapp.api.example/s");
		Intent single = next();
		assertEquals(MyWebViewSingleTaskActivity.class.getName(), single.getComponent().getClassName());
		assertEquals("http://sellerapp.api.example/s", single.getStringExtra("url"));

		// Stores the number under storeMobile and then opens the main screen.
		js(a).bindPhoneNumber("13800000009");
		assertEquals("13800000009", SharedPrefUtils.getString(app, "storeMobile"));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

		MyWebViewActivity map = open(page(PAGE, "地址"));
		// The result code is 8194, and the string coordinates come back as double extras (120.13
		// for longitude) next to the address under storeBaiduAddress.
		js(map).sendAddressResult("文三路100号", "120.13", "30.27");
		assertEquals(8194, shadowOf(map).getResultCode());
		assertEquals(120.13, shadowOf(map).getResultIntent().getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("文三路100号", shadowOf(map).getResultIntent().getStringExtra("storeBaiduAddress"));
	}

	/** Calls the bridge as the WebView does, on a thread of its own, then runs what the call posted. */
	private static void bridge(Runnable call) throws Exception {
		// One-element array so the worker lambda, which may only capture effectively final locals,
		// can hand back what it threw.
		Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		thread.start();
		// join waits for the call to end before its exception is checked and the posted work is
		// run.
		thread.join();
		if (thrown[0] != null) {
			// Rethrown on the test thread; an exception left on the worker would otherwise not
			// fail the test.
			throw new AssertionError(thrown[0]);
		}
		idle();
	}

	@Test
	public void dialogsToastsAndScan() throws Exception {
		MyWebViewActivity a = open(page(PAGE, "T"));
		CommonJsInterface js = js(a);
		// The confirm dialog shows the number; OK dismisses it and starts ACTION_DIAL with a tel:
		// uri of the same digits.
		bridge(() -> js.phoneCall("057188880001"));
		Dialog phone = ShadowDialog.getLatestDialog();
		assertEquals("057188880001", ((TextView) phone.findViewById(R.id.tv_message)).getText().toString());
		phone.findViewById(R.id.tv_ok).performClick();
		assertFalse(phone.isShowing());
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057188880001", dial.getDataString());

		bridge(() -> js.addGoods());
		// The choose_from_camera row makes the page run inputAddGoodsCode once the looper runs;
		// the choose_from_gallery row starts ScanActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_camera).performClick();
		idle();
		assertEquals("javascript:inputAddGoodsCode()", lastUrl(fragment(a).getWebView()));
		bridge(() -> js.addGoods());
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
		assertEquals(ScanActivity.class.getName(), next().getComponent().getClassName());
		// Called on the test thread, scanCode starts ScanActivity without needing idle().
		js.scanCode();
		assertEquals(ScanActivity.class.getName(), next().getComponent().getClassName());

		bridge(() -> js.showToast("已保存"));
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// showIndicator and hideIndicator act on the same loading dialog.
		bridge(() -> js.showIndicator());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		bridge(() -> js.hideIndicator());
		assertFalse(loading.isShowing());

		// A token is stored so its removal by OK on the token-error dialog can be seen; the dialog
		// appears only after idle().
		SharedPrefUtils.putString(app, "token", "t1");
		js.showTokenErrorDialog("page");
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertNull(SharedPrefUtils.getString(app, "token"));
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void photoMethodsOpenTheirScreens() {
		MyWebViewActivity a = open(page(PAGE, "T"));
		// Opens CommonAddPicActivity for request code 11 with the second and third arguments as
		// maxCount and picType; the first is not among the checked extras.
		js(a).upLoadPhotoImg(500, 3, 2);
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CommonAddPicActivity.class.getName(), add.intent.getComponent().getClassName());
		assertEquals(11, add.requestCode);
		assertEquals(3, add.intent.getIntExtra("maxCount", 0));
		assertEquals(2, add.intent.getIntExtra("picType", 0));

		// currentItem is a zero-based index, so item 1 of two picIds titles the preview 2/2;
		// delete true makes img_standard_search visible, and backing out returns the ids it holds
		// to the page as a JSON array.
		js(a).showPhotoImg("{\"imgPirx\":\"http://127.0.0.1:9/picture/\",\"picIds\":[\"g1.jpg\",\"g2.jpg\"],"
				+ "\"currentItem\":1,\"delete\":true}");
		IntentForResult show = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(12, show.requestCode);
		CommonShowPictureActivity preview = Robolectric.buildActivity(CommonShowPictureActivity.class, show.intent)
				.setup().get();
		assertEquals("2/2", text(preview, R.id.tv_title));
		assertEquals(View.VISIBLE, preview.findViewById(R.id.img_standard_search).getVisibility());
		preview.findViewById(R.id.img_back).performClick();
		shadowOf(a).receiveResult(show.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
		assertEquals("javascript:js_getUpdatePhotoImg([\"g1.jpg\",\"g2.jpg\"])", lastUrl(fragment(a).getWebView()));
	}

	private static ListView list(Dialog d) {
		return (ListView) d.findViewById(R.id.lv_category);
	}

	/** Picks the row with this name in the category dialog. */
	private static void pick(Dialog d, String name) {
		// Clicks with the row's own view and its position as id; fails the test with the name when
		// no row matches.
		ListView l = list(d);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (((GoodsCategory) l.getAdapter().getItem(i)).getName().equals(name)) {
				l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
				return;
			}
		}
		fail(name);
	}

	private static String title(Dialog d) {
		return ((TextView) d.findViewById(R.id.tv_category_title)).getText().toString();
	}

	@Test
	public void categoryDialogStepsThroughLevelsAndBrandsFromTheBackend() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, "zhangsan", "123456");
		MyWebViewActivity a = open(page(PAGE, "发布商品"));
		WebView w = fragment(a).getWebView();
		CommonJsInterface js = js(a);

		// The brand list comes from the backend, hence the wait for the dialog; picking a row
		// passes its id and name to updateGoodsBrand and dismisses the dialog.
		js.goGoodBrand("210");
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.str_goods_brand), title(d));
		pick(d, "立白");
		assertEquals("javascript:updateGoodsBrand('504','立白')", lastUrl(w));
		assertFalse(d.isShowing());

		// The category steps reuse the same dialog object d: each pick waits for the next level's
		// title, and the last one closes it and sends the leaf id with the three names joined by a
		// dash.
		js.goGoodCategory();
		TestSupport.await(() -> d.isShowing());
		assertEquals("请选择一级分类", title(d));
		assertEquals(3, list(d).getAdapter().getCount());
		pick(d, "生鲜果蔬");
		TestSupport.await(() -> title(d).equals("请选择二级分类"));
		assertEquals(2, list(d).getAdapter().getCount());
		pick(d, "水果");
		TestSupport.await(() -> title(d).equals("请选择三级分类"));
		pick(d, "进口水果");
		TestSupport.await(() -> !d.isShowing());
		assertEquals("javascript:updateGoodsCategory('111','生鲜果蔬—水果—进口水果')", lastUrl(w));

		// installed version = the newest: the page's update check says so
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
		js.checkForUpdate();
		// Waits for a CommonMessageDialog, since the category dialog remains the latest one until
		// the check's reply arrives.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CommonMessageDialog);
		assertEquals(a.getString(R.string.str_current_is_best_new_version),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
	}

	/**
	 * Posts to a token-protected backend route and returns the JSON code; checked exceptions
	 * become AssertionError so it can run inside await's lambda.
	 */
	private int codeFor(String token) {
		try {
			return new JSONObject(TestSupport.post(server.baseUrl() + "/goods/publish/private/org/brand?token=" + token, "{}"))
					.getInt("code");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void logOutEndsTheLoginEverywhere() throws Exception {
		server = TestSupport.startServer();
		String token = TestSupport.login(server, "zhangsan", "123456");
		// Push is initialized before logout; afterwards the assertion expects the client to refuse
		// a feedback message.
		PushManager.getInstance().initialize(app);
		MyWebViewActivity a = open(page(PAGE, "我的"));

		js(a).loginOut();
		assertNull(SharedPrefUtils.getString(app, "token"));
		assertNull(SharedPrefUtils.getString(app, "userId"));
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Exactly NEW_TASK and CLEAR_TASK, so the login screen starts in a fresh task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertFalse(PushManager.getInstance().sendFeedbackMessage(app, "task", "msg", 90001));
		// the logout request reached the backend: the token is no longer taken
		TestSupport.await(() -> codeFor(token) == 401);
		assertEquals(401, codeFor(token));
	}

	@Test
	public void tabsLoadTheirSignedUrlsAndTakeNewPages() throws Exception {
		server = TestSupport.startServer();
		// store 1001 sells without purchase: goods on tab 1, shop on tab 2
		String token = TestSupport.login(server, "zhangsan", "123456");
		ActivityController<MainActivity> c = TestSupport.main().setup();
		MainActivity main = c.get();
		// idle lets the selected tab's fragment attach and load its url.
		main.tabHost.setCurrentTab(1);
		idle();
		WebView goods = ((BaseWebFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.str_goods))).getWebView();
		String url = lastUrl(goods);
		// Signed tab url: the token query, then &deers=, ending with the machine code from setUp.
		assertTrue(url, url.startsWith("http://sellerapp.api.example/app/goods/org/goOnSaleGoodsList?token=" + token + "&deers="));
		assertTrue(url.endsWith("&machineCode=m42"));
		// a failed load is recorded and the tab loads again when it starts again
		WebViewClient client = shadowOf(goods).getWebViewClient();
		// An error callback sets goodsIsError; after the page is blanked, restarting the activity
		// makes the tab load the goods url again.
		client.onReceivedError(goods, -2, "offline", url);
		assertTrue(SharedPrefUtils.getBoolean(app, "goodsIsError"));
		goods.loadUrl("about:blank");
		c.pause().stop().restart().start().resume();
		assertTrue(lastUrl(goods).startsWith("http://sellerapp.api.example/app/goods/org/goOnSaleGoodsList?token="));
		// A start and finish of the page clear the error flag and set goodsIsSucceed.
		client.onPageStarted(goods, url, null);
		client.onPageFinished(goods, url);
		assertFalse(SharedPrefUtils.getBoolean(app, "goodsIsError"));
		assertTrue(SharedPrefUtils.getBoolean(app, "goodsIsSucceed"));

		// a search page hands the main screen its result page: the current tab shows it
		js(open(page(PAGE, "搜索"))).startMainActivity("搜索结果", "http://sellerapp.api.example/goods/search?key=1");
		Intent back = next();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		idle();
		assertTrue(lastUrl(goods).startsWith("http://sellerapp.api.example/goods/search?key=1&deers="));

		main.tabHost.setCurrentTab(2);
		idle();
		BaseWebFragment shop = (BaseWebFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.getString(R.string.str_shop));
		assertTrue(lastUrl(shop.getWebView()).startsWith("http://sellerapp.api.example/store/org/goStoreInfo?token=" + token));
		// The event retitles and reloads only the shop tab, now current; its url without a query
		// gets ?deers=, and the goods tab keeps its search page.
		EventBus.getDefault().post(new RefreshMainFragmentEvent("http://sellerapp.api.example/store/org/goNotice", "公告"));
		idle();
		assertEquals("公告", shop.getTitleView().getText().toString());
		assertTrue(lastUrl(shop.getWebView()).startsWith("http://sellerapp.api.example/store/org/goNotice?deers="));
		assertTrue(lastUrl(goods).contains("goods/search"));
		// Starting a shop page load clears shopsIsSucceed while goodsIsSucceed stays set, so each
		// tab keeps its own flags.
		shadowOf(shop.getWebView()).getWebViewClient().onPageStarted(shop.getWebView(), url, null);
		assertFalse(SharedPrefUtils.getBoolean(app, "shopsIsSucceed"));
		assertTrue(SharedPrefUtils.getBoolean(app, "goodsIsSucceed"));
	}
}
