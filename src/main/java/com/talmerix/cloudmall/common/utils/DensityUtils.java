/*
 * Converts dp to pixels using the display density of the application Context read when the class
 * loads.
 */
package com.talmerix.cloudmall.common.utils;

import android.content.Context;

import com.talmerix.cloudmall.application.MyApplication;

public class DensityUtils {

	private static final Context appContext = MyApplication.getContext();

	/**
	 * 将dp转换成px
	 */
	public static int dpToPx(float dp) {
		float scale = appContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}
}
