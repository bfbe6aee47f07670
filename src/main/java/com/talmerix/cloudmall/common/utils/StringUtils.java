/*
 * String helpers: a null-or-empty check, digit-by-digit rendering of an int in Chinese numerals,
 * and conversion of an existing file path to a decoded file URI.
 */
package com.talmerix.cloudmall.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * 数字转成中文数字
	 */
	public static String toChineseNumeral(int number) {
		String outString = "";
		String[] zz = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

		String n = String.valueOf(number);
		// Each decimal digit maps to its numeral by index, with no place words, so 105 gives 一零五.
		// A minus sign matches no digit and is dropped, so -7 gives 七.
		for (int i = 0; i < n.length(); i++) {
			String a = String.valueOf(n.charAt(i));
			for (int j = 0; j < zz.length; j++) {
				if (a.equals(j + "")) {
					outString = outString + zz[j];
					break;
				}
			}
		}
		return outString;
	}
	
	/**
	 * 文件存在时返回其解码后的文件URI，路径为空时返回空串
	 */
	public static String toFileUri(String path) {
		if (!TextUtils.isEmpty(path)) {
			File mFile = new File(path);
			// A non-empty path to a file that does not exist is returned unchanged.
			if (mFile.exists()) {
				Uri mUri = Uri.fromFile(mFile);
				path = Uri.decode(mUri.toString());
			}
		} else {
			path = "";
		}
		return path;
	}

}
