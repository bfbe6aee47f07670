/*
 * Static helpers over two private SharedPreferences files. Each write opens an editor, applies one
 * change and calls commit, so it writes synchronously and returns whether the write succeeded.
 * Getters fall back to a default when the key is missing: null for strings, -1 for longs, false
 * for booleans and an empty string for the login name.
 */
package com.talmerix.cloudmall.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPrefUtils
 */
public class SharedPrefUtils {
	/**
	 * File for all general keys; clear, remove and every typed getter and setter act only on this
	 * file.
	 */
	public static String prefName = "PreferencesUtils";
	/**
	 * The login name sits in its own file, so clear() leaves it in place.
	 */
	public static String userPrefName = "PreferenceUserNameUtils";

	/** 获取登录名称 **/
	public static String getLoginName(Context context) {
		// Uses userPrefName rather than prefName, so putString or remove with "loginName" never
		// touches this value.
		return context.getSharedPreferences(userPrefName, Context.MODE_PRIVATE).getString("loginName", "");
	}

	public static boolean putLoginName(Context context, String username) {
		SharedPreferences.Editor editor = context.getSharedPreferences(userPrefName, Context.MODE_PRIVATE).edit();
	    editor.putString("loginName", username);
		return editor.commit();
	}

	public static boolean clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.clear();
		return editor.commit();
	}

	public static long getLong(Context context, String key) {
		// -1 doubles as the missing-key value, so a stored -1 cannot be told apart from an absent
		// key.
		return getLongWithDefault(context, key, -1);
	}

	public static long getLongWithDefault(Context context, String key,
			long defaultValue) {
		// If the key holds a value of another type, SharedPreferences throws ClassCastException.
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static String getString(Context context, String key) {
		// Returns null for a missing key, which CommonParams relies on to leave keys out of its
		// JSON.
		return getStringWithDefault(context, key, null);
	}

	public static String getStringWithDefault(Context context, String key,
			String defaultValue) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBooleanWithDefault(context, key, false);
	}

	public static boolean getBooleanWithDefault(Context context, String key,
			boolean defaultValue) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean remove(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		return editor.commit();
	}

	public SharedPrefUtils() {

	}

}
