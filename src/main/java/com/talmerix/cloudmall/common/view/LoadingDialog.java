/*
 * A ProgressDialog subclass that adds nothing beyond the plain constructor.
 */
package com.talmerix.cloudmall.common.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时显示的加载提示框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
