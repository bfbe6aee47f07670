/*
 * Robolectric tests of the push receiver. Each message is broadcast as the push SDK's pass-through
 * intent with a JSON payload. The next started activity shows whether a web screen was opened.
 */
package com.talmerix.cloudmall.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talmerix.cloudmall.common.webview.activity.MyWebViewActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

	private static final String URL = "http://sellerapp.api.mall.example/order/org/goOrderDetail?orderNo=P1002002";
	private final Application app = RuntimeEnvironment.getApplication();

	/** A pass-through message as the push SDK delivers it (action 10001). */
	private void push(String json) {
		// setPackage confines the broadcast to this app, and idling the main looper lets the
		// receiver run before any check.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8))
				.putExtra("taskid", "task-1").putExtra("messageid", "msg-1"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 6: a message of a listed type opens the web screen on its URL. */
	@Test
	public void listedMessageOpensWebScreen() {
		push("{\"msgTypeCustom\":\"211\",\"message\":{\"content\":\"" + URL + "\"}}");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(URL, page.getStringExtra("url"));
		// The receiver starts the activity from a non-activity context, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** Unlisted types and empty contents open nothing. */
	@Test
	public void unlistedOrEmptyMessageOpensNothing() {
		// Sends type 999 with a URL, then type 201 with empty content, then type 201 with no
		// message object at all.
		push("{\"msgTypeCustom\":\"999\",\"message\":{\"content\":\"" + URL + "\"}}");
		push("{\"msgTypeCustom\":\"201\",\"message\":{\"content\":\"\"}}");
		push("{\"msgTypeCustom\":\"201\"}");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
