/*
 * A TextView whose setMText simply forwards to setText.
 */
package com.talmerix.cloudmall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示一整行内容的TextView，内容通过setMText设置
 */
public class CustomFullLineTextView extends TextView {

	public CustomFullLineTextView(Context context) {
		super(context);
	}

	public CustomFullLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Has exactly the same effect as setText with this string.
	 */
	public void setMText(String text) {
		setText(text);
	}
}
