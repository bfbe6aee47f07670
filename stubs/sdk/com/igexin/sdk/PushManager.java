/*
 * Stand-in for the push SDK (com.igexin.sdk): the real SDK is not served by any registry.
 * It holds only the members the app calls. It hands the app a client id the way the SDK does:
 * a broadcast with action "com.igexin.sdk.action.MESSAGE" to the app's own package, extras
 * action=10002 and clientid (messages would come the same way as action 10001 with payload,
 * taskid, messageid). stopService stops it: nothing more is delivered.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

	private static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";

	private static PushManager instance;

	private volatile boolean running;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Starts the service; the client id reaches the app's receiver shortly after (main thread). */
	public void initialize(Context context) {
		final Context app = context.getApplicationContext();
		running = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!running) {
					return;
				}
				Intent intent = new Intent(ACTION_MESSAGE);
				intent.setPackage(app.getPackageName());
				intent.putExtra("action", 10002);
				intent.putExtra("clientid", clientId(app));
				app.sendBroadcast(intent);
			}
		});
	}

	public void stopService(Context context) {
		running = false;
	}

	/** Receipt for a delivered message; actionId must lie in 90001..90999, as the SDK requires. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionId) {
		return running && !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid)
				&& actionId >= 90001 && actionId <= 90999;
	}

	/** The device's client id: made once, then kept in the SDK's own preferences. */
	private static String clientId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.igexin.sdk", Context.MODE_PRIVATE);
		String cid = prefs.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", cid).commit();
		}
		return cid;
	}
}
