package com.talmerix.cloudmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.utils.CryptoUtils;
import com.talmerix.cloudmall.common.utils.HttpClient;
import com.talmerix.cloudmall.common.utils.SharedPrefUtils;
import com.talmerix.cloudmall.common.utils.ToastUtils;
import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;
import com.talmerix.cloudmall.common.webview.fragment.BaseWebFragment;
import com.talmerix.cloudmall.common.webview.utils.CommonJsInterface;
import com.talmerix.cloudmall.home.activity.MainActivity;
import com.talmerix.cloudmall.stubserver.BackendServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the tests: fresh statics, the backend replacement, a login, waiting for background work. */
public final class TestSupport {

	/** Fresh app statics: no activities, default bus or toast left by earlier tests. */
	public static void reset() {
		BaseActivity.activities.clear();
		// a fresh default bus: subscribers left by earlier tests would bind too
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
		ReflectionHelpers.setStaticField(ToastUtils.class, "lastMessage", null);
	}

	/** Fresh app statics, the backend replacement started and the app pointed at it. */
	public static BackendServer startServer() throws Exception {
		reset();
		BackendServer server = BackendServer.start(0);
		System.setProperty(HttpClient.SERVER_PROPERTY, server.baseUrl());
		return server;
	}

	/** The app pointed back at its own hosts, and the backend replacement stopped. */
	public static void stopServer(BackendServer server) {
		System.clearProperty(HttpClient.SERVER_PROPERTY);
		if (server != null) {
			server.stop();
		}
	}

	/** POSTs a JSON body to the backend, as the app's requests do; returns the reply (an error status throws). */
	public static String post(String url, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Logs in at the backend and keeps what LoginActivity keeps; returns the token. */
	public static String login(BackendServer server, String name, String password) throws Exception {
		JSONObject data = new JSONObject().put("loginName", CryptoUtils.encrypt(name, "KEY_PLACEHOLDER"))
				.put("loginPassword", CryptoUtils.encrypt(password, "KEY_PLACEHOLDER"));
		JSONObject user = new JSONObject(post(server.baseUrl() + "/user/org/login",
				new JSONObject().put("data", data).toString())).getJSONObject("data");
		Context app = RuntimeEnvironment.getApplication();
		for (String key : new String[] {"token", "id", "storeId", "storeType", "isOnline"}) {
			SharedPrefUtils.putString(app, key, user.getString(key));
		}
		SharedPrefUtils.putString(app, "userId", user.getString("id"));
		return user.getString("token");
	}

	/** MainActivity as the launcher starts it, without the update check. */
	public static ActivityController<MainActivity> main() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isShow", false);
		return Robolectric.buildActivity(MainActivity.class, intent);
	}

	/** The text of a TextView on the screen. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Writes a blank w x h picture in the given format to file; returns its path. */
	public static String picture(File file, int w, int h, Bitmap.CompressFormat format) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		}
		return file.getAbsolutePath();
	}

	/** The web screen's fragment. */
	public static BaseWebFragment fragment(Activity a) {
		return (BaseWebFragment) ((MyWebViewActivity) a).getSupportFragmentManager().findFragmentByTag("BaseWebFragment");
	}

	/** The bridge the page calls: the object the fragment added to its WebView. */
	public static CommonJsInterface js(Activity a) {
		return (CommonJsInterface) shadowOf(fragment(a).getWebView()).getJavascriptInterface("android");
	}

	/** Runs the main looper until done (background HTTP answers), at most 10 s; false if it never was. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
