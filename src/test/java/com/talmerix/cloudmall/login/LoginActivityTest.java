/*
 * Robolectric tests of LoginActivity against a stub backend. Each test starts the screen with
 * isShow false and types into its two fields. The login helper fills both fields, clicks the login
 * control and waits until the progress view is no longer VISIBLE, so each test sees a finished
 * request. Outcomes are read from what the activity stores through SharedPrefUtils, the next
 * started activity, dialogs and toasts. The last test makes no request and covers how the fields
 * enable the button and show the clear icon.
 */
package com.talmerix.cloudmall.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.TestSupport;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.login.activity.LoginActivity;
import com.talmerix.cloudmall.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private BackendServer server;
	private Application app;
	private LoginActivity activity;
	private EditText name;
	private EditText password;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// isShow=false: no update check here (as after a log out)
		activity = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("isShow", false)).setup().get();
		name = (EditText) activity.findViewById(R.id.et_user_name);
		password = (EditText) activity.findViewById(R.id.et_password);
	}

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	private void login(String user, String pass) throws InterruptedException {
		name.setText(user);
		password.setText(pass);
		activity.findViewById(R.id.ll_login_loading).performClick();
		View loading = activity.findViewById(R.id.pb_login_animation);
		// await returns once the spinner is no longer visible, and the next line requires it to be
		// GONE rather than just INVISIBLE.
		TestSupport.await(() -> loading.getVisibility() != View.VISIBLE);
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void rightPasswordSavesUserAndOpensMainScreen() throws Exception {
		login("zhangsan", "123456");
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A successful login starts MainActivity and finishes the login screen.
		assertTrue(activity.isFinishing());
		assertEquals("13800000001", SharedPrefUtils.getString(app, "storeMobile"));
		assertEquals("1001", SharedPrefUtils.getString(app, "storeId"));
		assertEquals("2001", SharedPrefUtils.getString(app, "userId"));
		// The token's value varies, so only its 32-character length is checked.
		assertEquals(32, SharedPrefUtils.getString(app, "token").length());
		assertEquals("zhangsan", SharedPrefUtils.getLoginName(app));
	}

	@Test
	public void userWithoutMobileGetsBindPhonePage() throws Exception {
		// lisi has no mobile, so a bind-phone page opens instead of MainActivity, with store id
		// 1002 and user id 2002 in its URL.
		login("lisi", "abc123");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://sellerapp.api.mall.example/user/org/goBindPhone?storeId=1002&userId=2002",
				next.getStringExtra("url"));
		assertEquals(app.getString(R.string.str_bind_moblie), next.getStringExtra("title"));
	}

	@Test
	public void wrongPasswordShowsServerMessageNoServerToasts() throws Exception {
		login("zhangsan", "654321");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("用户名或密码错误", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.tv_ok).performClick();
		assertFalse(dialog.isShowing());
		// A refused login starts nothing and stores no token.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(SharedPrefUtils.getString(app, "token"));

		// With the server stopped, the request fails outright and a toast takes the place of the
		// dialog.
		server.stop();
		login("zhangsan", "123456");
		assertEquals(app.getString(R.string.str_login_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void emptyFieldDisablesButtonAndToastsClearButtonEmpties() {
		View button = activity.findViewById(R.id.ll_login_loading);
		View cleanName = activity.findViewById(R.id.iv_clean_user_name);
		// Both fields start empty, so the button stays disabled until both of them hold text.
		assertFalse(button.isEnabled());
		// The listener is called directly to simulate the field gaining focus. With focus and
		// text, the clear icon shows.
		name.getOnFocusChangeListener().onFocusChange(name, true);
		name.setText("zhangsan");
		assertFalse(button.isEnabled());
		password.setText("123456");
		assertTrue(button.isEnabled());
		assertEquals(View.VISIBLE, cleanName.getVisibility());

		// Clearing empties the name, hides the icon and disables the button again.
		cleanName.performClick();
		assertEquals("", name.getText().toString());
		assertEquals(View.GONE, cleanName.getVisibility());
		assertFalse(button.isEnabled());
		// Losing focus while the name is empty shows the cannot-be-null toast.
		name.getOnFocusChangeListener().onFocusChange(name, false);
		assertEquals(app.getString(R.string.username_can_not_null), ShadowToast.getTextOfLatestToast());
	}
}
