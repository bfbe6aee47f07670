/*
 * Builds the parameters for server calls as a JSONObject that starts with the stored userId, id,
 * storeId and token. buildUrl adds device details, the token and a time-based signature to a URL.
 * Stored values come from SharedPrefUtils through the application Context captured at
 * construction, so an instance made while that Context is null carries none of them. putData nests
 * a caller's JSONObject under "data" after filling in the storeId, userId and token it lacks.
 */
package com.talmerix.cloudmall.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talmerix.cloudmall.application.MyApplication;
import com.talmerix.cloudmall.log2.Logger;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams extends JSONObject {

	private String machineCodeQuery = "?machineCode=";
	private String machineCodeParam = "&machineCode=";
	private String networkTypeParam = "&networkType=";
	private String screenParam = "&screen=";
	private String separator = "x";
	private String clientVersionParam = "&clientVersion=";
	private String brandParam = "&brand=";
	private String tokenParam = "&token=";
	private String queryMark = "?";
	private String dataKey = "data";
	private Context context;

	public CommonParams() {
		context = MyApplication.getContext();
		try {
			if (context != null) {
				// A missing preference comes back as null, and JSONObject.put with a null value
				// removes the key, so absent values simply leave their keys out.
				put("userId", getPreference("userId"));
				put("id", getPreference("id"));
				put("storeId", getPreference("storeId"));
				put("token", getPreference("token"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String getPreference(String key) {
		return SharedPrefUtils.getString(context, key);
	}

	public String buildUrl(String url) {
		StringBuilder builder = new StringBuilder(url);
		int[] screen = DeviceUtils.getScreenSize(context);
		String model = Build.MODEL.replace(" ", "");
		// With no '?' in the URL yet, machineCode opens the query with '?'; otherwise it is joined
		// with '&'. For example ".../a" gets "?machineCode=..." while ".../a?x=1" gets
		// "&machineCode=...". The screen value is screen[0] and screen[1] joined by 'x'.
		if (!url.contains(queryMark)) {
			builder.append(machineCodeQuery).append(DeviceUtils.getMachineCode(context)).append(networkTypeParam)
					.append(DeviceUtils.getNetworkType(context)).append(screenParam).append(screen[0]).append(separator)
					.append(screen[1]).append(clientVersionParam).append(Build.VERSION.RELEASE).append(brandParam)
					.append(model);
		} else {
			builder.append(machineCodeParam).append(DeviceUtils.getMachineCode(context)).append(networkTypeParam)
					.append(DeviceUtils.getNetworkType(context)).append(screenParam).append(screen[0]).append(separator)
					.append(screen[1]).append(clientVersionParam).append(Build.VERSION.RELEASE).append(brandParam)
					.append(model);
		}
		// The token key is always appended, and its value is left empty when no token is stored.
		builder.append(tokenParam);
		if (!TextUtils.isEmpty(SharedPrefUtils.getString(context, "token"))) {
			builder.append(SharedPrefUtils.getString(context, "token"));
		}
		long timestamp = System.currentTimeMillis();
		try {
			// The value is the millisecond timestamp followed by the URL-encoded encryption of
			// timestamp plus machine code. "&deers=" is appended before its argument is evaluated,
			// so if encryption or encoding throws, the error is logged and the URL ends with an
			// empty deers value.
			builder.append("&deers=").append(timestamp + URLEncoder.encode(CryptoUtils.encrypt(String.valueOf(timestamp + DeviceUtils.getMachineCode(context)), "SIGN_KEY"), "UTF-8"));
		} catch (Exception e) {
			Logger.error(CommonParams.class.getSimpleName(), e.getMessage());
		}
		return builder.toString();
	}

	/**
	 * 将data字段添加到参数中，缺少的storeId、userId、token从本地存储补上
	 * 
	 * @param params
	 */
	public void putData(JSONObject params) {
		// Keys the caller already set are kept, even when empty. Only absent ones are filled from
		// preferences, and a null preference still leaves the key absent.
		try {
			if (!params.has("storeId")) {
				params.put("storeId", getPreference("storeId"));
			}
			if (!params.has("userId")) {
				params.put("userId", getPreference("userId"));
			}
			if (!params.has("token")) {
				params.put("token", getPreference("token"));
			}
			// Replaces any earlier "data" entry, so a second putData call overwrites the first.
			this.put(dataKey, params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
