/*
 * A lazily created singleton that runs each request on the shared thread pool. It posts the body,
 * parses the reply with Gson into the given Type and sends exactly one message to the
 * ActivityHandler: what with the result, or failWhat. serverUrl can rewrite the host from a system
 * property before posting. handleTokenError shows a blocking dialog that logs the user out and
 * restarts at LoginActivity.
 */
package com.talmerix.cloudmall.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.common.view.CommonMessageDialog;
import com.talmerix.cloudmall.log2.Logger;
import com.talmerix.cloudmall.login.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：在线程池中把请求参数以 JSON 的形式 POST 到服务器，结果解析后交给 handler
 */
public class HttpClient {

	private static final String TAG = HttpClient.class.getSimpleName();
	/** 系统属性：设置后替换所有请求地址的协议、主机和端口（如 http://127.0.0.1:8080） */
	public static final String SERVER_PROPERTY = "cloudmall.server";

	/**
	 * Created on first use inside the synchronized getInstance, so concurrent first calls still
	 * share one instance.
	 */
	private static HttpClient instance;

	private HttpClient() {
	}

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * 发送请求
	 * 
	 * @param url
	 *            请求地址
	 * @param handler
	 *            结果处理
	 * @param params
	 *            请求体
	 * @param what
	 *            成功时的消息，obj 为解析结果
	 * @param failWhat
	 *            失败（网络、状态码、解析）时的消息
	 * @param type
	 *            解析类型
	 */
	public void request(final String url, final ActivityHandler handler, final CommonParams params,
			final int what, final int failWhat, final Type type) {
		ThreadPoolUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					// Any failure along the chain is caught here: a connection error, a non-200
					// status thrown by post, or a parse error. The URL is logged, then failWhat is
					// sent.
					result = GsonUtils.getInstance().fromJson(post(serverUrl(url), params.toString()), type);
				} catch (Exception e) {
					Logger.error(TAG, url + " " + e);
				}
				// A null parse result also counts as failure; Gson returns null for an empty reply
				// body.
				if (result != null) {
					handler.obtainMessage(what, result).sendToTarget();
				} else {
					handler.sendEmptyMessage(failWhat);
				}
			}
		});
	}

	/**
	 * 设置了 cloudmall.server 时，用它替换地址中 path 之前的部分
	 */
	private String serverUrl(String url) {
		// Read on every call, so setting or clearing the property takes effect on the next request
		// without rebuilding the client.
		String server = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		// Skips past "://". Without a scheme, indexOf gives -1 and scanning starts at index 2.
		int end = url.indexOf("://") + 3;
		// Stops at the first '/', '?' or '#' after the host and port; if none is found, end
		// reaches the length and only the server string remains.
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		// Trailing slashes on the server are trimmed so the joined path has one slash. For
		// example, "S/" plus a url whose path is "/a?b" gives "S/a?b".
		return server.replaceAll("/+$", "") + url.substring(end);
	}

	private String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			// 10 s to connect and 30 s per read; a timeout surfaces as an exception and ends as
			// failWhat.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setDoOutput(true);
			// The body is always sent as UTF-8 JSON, matching the encoding used for the bytes
			// below.
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only 200 is accepted. Any other code, including other 2xx codes, throws, and the
			// error body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				reply.write(buffer, 0, count);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Disconnect runs in finally, so the connection is released on both success and every
			// exception.
			connection.disconnect();
		}
	}

	/**
	 * token 失效：提示用户登录已失效，确定后像退出登录一样清除登录数据并回到登录页
	 */
	public void handleTokenError(ActivityHandler handler, String tag) {
		// Nothing is shown when the handler's activity reference has already been cleared.
		final Activity activity = handler.mactivity.get();
		if (activity == null) {
			return;
		}
		Logger.warn(tag, "token error");
		final CommonMessageDialog dialog = new CommonMessageDialog(activity,
				activity.getString(R.string.str_token_invalid), false);
		// Not cancelable, so the user can leave only through OK.
		dialog.setCancelable(false);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DeviceUtils.clearLoginData(activity);
				// Marks the push client id as unbound before stopping the push service.
				SharedPrefUtils.putBoolean(activity, "isBindCidToServer", false);
				PushManager.getInstance().stopService(activity);
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("isShow", false);
				// NEW_TASK together with CLEAR_TASK drops the whole back stack, leaving
				// LoginActivity as the only screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
			}
		});
		dialog.show();
	}
}
