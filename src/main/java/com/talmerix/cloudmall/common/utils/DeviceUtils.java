/*
 * Static helpers that read connectivity, package, device id and display data from a Context.
 * Missing values fall back to defaults such as "NONE", 0 or an empty string rather than null.
 */
package com.talmerix.cloudmall.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 设备信息：网络、版本、设备标识、屏幕
 */
public class DeviceUtils {

	/**
	 * Returns null both when the service is unavailable and when there is no active network, so
	 * callers check a single null.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** 是否有可用的网络 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// isAvailable can be true while a connection is still being set up; use isNetworkConnected
		// to know data can flow.
		return info != null && info.isAvailable();
	}

	/** 网络是否已连接 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 网络类型：WIFI、MOBILE 等，无网络时为 NONE */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// getTypeName gives names such as "WIFI" or "MOBILE".
		return info == null ? "NONE" : info.getTypeName();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for basic package info only, which is enough for versionCode and
			// versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 signals that the package lookup failed.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/** 设备号（ANDROID_ID），取不到时为空串 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Normalises a null ANDROID_ID to "" so callers can concatenate it directly.
		return id == null ? "" : id;
	}

	/** 机器码，随请求地址发给服务器 */
	public static String getMachineCode(Context context) {
		// Returns exactly the same value as getDeviceKey and getDeviceId.
		return getDeviceId(context);
	}

	/** 设备标识，用于生成上传文件的 key */
	public static String getDeviceKey(Context context) {
		return getDeviceId(context);
	}

	/** 屏幕宽高（像素）：{宽, 高} */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// DisplayMetrics follow the current configuration, so width and height swap when the
		// orientation changes.
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static int getScreenHeight(Context context) {
		return getScreenSize(context)[1];
	}

	/** 状态栏高度（像素），取不到时为 0 */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the dimension does not exist, which falls through to 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 清除登录数据（token、用户与店铺信息），登录名保留 */
	public static void clearLoginData(Context context) {
		// Delegates wholly to SharedPrefUtils.clear; which keys survive depends on that method.
		SharedPrefUtils.clear(context);
	}
}
