package com.talmerix.cloudmall.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * One toast is reused for every message, so new text replaces the shown one instead of
	 * stacking.
	 */
	protected static Toast toast = null;
	/**
	 * Both times are milliseconds from System.currentTimeMillis().
	 */
	private static long lastShowTime = 0L;
	private static String lastMessage;// 上次显示的信息
	private static long currentTime = 0L;// 当前时间
	
	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}
    
	/**
	 * Empty messages are ignored. A repeated message is shown again only when the time since the
	 * last show exceeds a short toast's 2 s; a different message is shown at once.
	 */
	public static void show(Context context, String message) {
		// 当前想要显示的内容不为空
		if (!TextUtils.isEmpty(message)) {
			// 吐司控件为空，需要进行初始化
			if (null == toast) {
				// 初始化
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				// 显示
				toast.show();
				// 设置显示的时间
				lastShowTime = System.currentTimeMillis();
				currentTime = lastShowTime;
				lastMessage = message;
			} else {
				// 获得当前时间
				currentTime = System.currentTimeMillis();
				// 判断当前要显示的内容与上一次是否一致
				if (message.equals(lastMessage)) {
					// 当短时间内想要多次显示相同内容的提示信息时
					if (currentTime - lastShowTime > 2000) {
						// 只显示一次
						toast.show();
					} else {
						// 虽然信息一样，但是当前时间离上次显示已经很接近，所以不进行重复显示
					}
				} else {// 显示不一样的
					// 更新信息
					lastMessage = message;
					// 设置要显示的信息
					toast.setText(message);
					toast.show();
				}
			}
		}
		// 更新显示时间
		lastShowTime = currentTime;
	}

	// 优化 -------------方便自定义显示时长
	public static void show(Context context, String message, int duration) {

		// 当前想要显示的内容不为空
		if (!TextUtils.isEmpty(message)) {
			// 吐司控件为空，需要进行初始化
			if (null == toast) {
				// 初始化
				toast = Toast.makeText(context, message, duration);
				// 显示
				toast.show();
				// 设置显示的时间
				lastShowTime = System.currentTimeMillis();
				currentTime = lastShowTime;
				lastMessage = message;
			} else {
				// 获得当前时间
				currentTime = System.currentTimeMillis();
				// 判断当前要显示的内容与上一次是否一致
				if (message.equals(lastMessage)) {
					// 当短时间内想要多次显示相同内容的提示信息时
					if (currentTime - lastShowTime > (duration == Toast.LENGTH_LONG ? 3500 : 2000)) {
						// 只显示一次
						toast.show();
					} else {
						// 虽然信息一样，但是当前时间离上次显示已经很接近，所以不进行重复显示
					}
				} else {// 显示不一样的
					// 更新信息
					lastMessage = message;
					// 设置要显示的信息
					toast.setText(message);
					toast.show();
				}
			}
		}
		// 更新显示时间
		lastShowTime = currentTime;

	}

}
