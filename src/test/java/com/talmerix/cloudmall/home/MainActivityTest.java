/*
 * Robolectric tests of MainActivity against a stub backend that is started fresh for each test.
 * The logged-in user decides which tabs appear, how back presses behave, and whether the push
 * client id ends up bound at the backend. Each test logs in through TestSupport and builds the
 * activity with TestSupport.main(). It keeps the controller in a field so that tearDown can take
 * the activity off the default EventBus before the server stops. The last test starts its own
 * refusing HTTP server so that it can count binding requests.
 */
package com.talmerix.cloudmall.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.home.fragment.StoreInfoFragment;
import com.talmerix.cloudmall.stubserver.BackendServer;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Robolectric's application, used to read and write preferences and to read back the
	 * broadcasts sent during the test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Unregisters only what is actually registered on the shared default bus, so a test that
		// stopped before registration does not fail here.
		if (controller != null && EventBus.getDefault().isRegistered(controller.get())) {
			EventBus.getDefault().unregister(controller.get());
		}
		TestSupport.stopServer(server);
	}

	/** Job 4: an offline purchase store gets 4 tabs, opens on purchase, may not leave for the workbench; back twice exits. */
	@Test
	public void offlinePurchaseStoreTabsDialogAndBackTwiceExits() throws Exception {
		TestSupport.login(server, "wangwu", "888888");
		MainActivity a = (controller = TestSupport.main()).setup().get();
		assertNotNull(shadowOf(a.tabHost).getSpecByTag("采购"));
		// Setup lands on index 2 for this store type. Tab 0 is refused by a dialog, and confirming
		// the dialog keeps index 2.
		assertEquals(2, a.getCurrentTab());
		a.tabHost.setCurrentTab(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, a.getCurrentTab());
		a.tabHost.setCurrentTab(3);
		// Idling first gives any queued work a chance to reopen the earlier dialog before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// The first back press only warns with a toast, and the second press, made straight after
		// it, finishes the activity.
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** A service store has 3 tabs: back on the shop tab (tab 2) steps its web page back first. */
	@Test
	public void serviceStoreShopTabBackStepsWebPageThenExits() throws Exception {
		TestSupport.login(server, "zhangsan", "123456");
		MainActivity a = (controller = TestSupport.main()).setup().get();
		assertNull(shadowOf(a.tabHost).getSpecByTag("采购"));
		a.tabHost.setCurrentTab(2);
		// Idling lets the tab switch attach the fragment, so findFragmentByTag finds it under the
		// same tag.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("店铺", a.tabHost.getCurrentTabTag());
		WebView web = ((StoreInfoFragment) a.getSupportFragmentManager().findFragmentByTag("店铺")).getWebView();
		// The shadow's canGoBack decides the branch. When it is true, back steps the web view's
		// history without an exit toast. When it is false, back falls through to the two-press
		// exit.
		shadowOf(web).setCanGoBack(true);
		a.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(web).setCanGoBack(false);
		a.onBackPressed();
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** Job 5: the push SDK's client id reaches the receiver, MainActivity binds it at the backend and keeps the success. */
	@Test
	public void pushClientIdIsBoundAtBackend() throws Exception {
		TestSupport.login(server, "zhangsan", "123456");
		controller = TestSupport.main().setup();
		// The assert fails if the saved flag never became true while await was waiting.
		TestSupport.await(() -> SharedPrefUtils.getBoolean(app, "isBindCidToServer"));
		assertTrue(SharedPrefUtils.getBoolean(app, "isBindCidToServer"));
		Intent cid = null;
		// Keeps the last broadcast carrying the push SDK's action, so the most recent such message
		// sent during setup is the one checked.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			cid = "com.igexin.sdk.action.MESSAGE".equals(sent.getAction()) ? sent : cid;
		}
		assertEquals(10002, cid.getIntExtra("action", 0));
		// The stub server records the client id per user, and 2001 is the user id that the login
		// stored.
		assertEquals(cid.getStringExtra("clientid"), server.channelIdOf("2001"));
	}

	/** A refused binding is sent once more, not again, and nothing is saved. */
	@Test
	public void refusedBindingIsRetriedOnce() throws Exception {
		AtomicInteger binds = new AtomicInteger();
		// Port 0 lets the OS choose a free port. The handler counts every binding request it
		// receives.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/push/org/binding", ex -> {
			binds.incrementAndGet();
			// The refusal is carried in the JSON body as code 203, while the HTTP status stays
			// 200.
			byte[] reply = "{\"code\":203,\"message\":\"refused\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		refusing.start();
		// Points the cloudmall.server property at the refusing server, and the stored userId gives
		// the binding request a user without a login.
		System.setProperty("cloudmall.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
		SharedPrefUtils.putString(app, "userId", "2001");
		try {
			controller = TestSupport.main().create();
			TestSupport.await(() -> binds.get() >= 2);
			// After two requests, ten rounds of a 100 ms sleep plus main-looper idling leave about
			// a second for a third request, which must not arrive.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(2, binds.get());
			assertFalse(SharedPrefUtils.getBoolean(app, "isBindCidToServer"));
		} finally {
			refusing.stop(0);
		}
	}
}
