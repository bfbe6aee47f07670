/*
 * Shows a styled message dialog with an OK button and an optional cancel button. The constructor
 * stores the text and the cancel flag, sets up the views and binds the message, so every setter
 * works right after construction. No button does anything by default: callers attach their own
 * listeners and labels through the setters.
 */
package com.talmerix.cloudmall.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talmerix.cloudmall.R;

/**
 * @Description: 消息对话框
 */
public class CommonMessageDialog extends Dialog {
	private TextView okView;
	private TextView messageView;
	private TextView cancelView;
	private View lineView;

	private String message;
	private boolean showCancel;

	/**
	 * 
	 * @param context
	 * @param message
	 *            内容
	 * @param showCancel
	 *            是否显示取消按钮
	 */
	public CommonMessageDialog(Context context, String message, boolean showCancel) {
		super(context, R.style.message_dialog_style);
		this.message = message;
		this.showCancel = showCancel;
		// initViews must run before bindMessage, because messageView only exists once the content
		// view has been set.
		initViews();
		bindMessage();
	}

	private void initViews() {
		this.setContentView(R.layout.common_dialog_message);
		okView = (TextView) findViewById(R.id.tv_ok);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		messageView = (TextView) findViewById(R.id.tv_message);
		lineView = findViewById(R.id.line);
		// Without a cancel button the divider is also set to GONE, so the layout collapses and the
		// OK button stands alone.
		if (!showCancel) {
			cancelView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	private void bindMessage() {
		messageView.setText(message);
	}

	public void setOkListener(View.OnClickListener listener) {
		okView.setOnClickListener(listener);
	}

	public void setOkText(CharSequence text) {
		okView.setText(text);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
	}

	public void setCancelText(CharSequence text) {
		cancelView.setText(text);
	}
}
