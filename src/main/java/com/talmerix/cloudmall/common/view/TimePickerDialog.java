/*
 * A two-TimePicker dialog for a start and an end time. The confirm button only calls the listener,
 * which reads the chosen values through the getters as zero-padded strings. Cancel dismisses the
 * dialog. The setters take numeric strings to preset the pickers.
 */
package com.talmerix.cloudmall.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import com.talmerix.cloudmall.R;

/**
 * 选择开始时间和结束时间(时、分)的对话框，点击确定时回调OnTimeConfirmListener
 */
public class TimePickerDialog extends Dialog {

	/**
	 * Called on confirm with no arguments; the dialog is not dismissed automatically, so the
	 * listener must do it.
	 */
	public interface OnTimeConfirmListener {
		void onTimeConfirm();
	}

	private TimePicker startPicker;
	private TimePicker endPicker;
	private OnTimeConfirmListener onTimeConfirmListener;

	/**
	 * @param is24Hour 是否24小时制
	 * @param type     门店类型(1或2)，两种门店的时间选择相同
	 */
	public TimePickerDialog(Context context, int theme, boolean is24Hour, int type) {
		super(context, theme);
		// The content view must be set before the findViewById calls below, or they would find
		// nothing.
		setContentView(R.layout.common_time_picker_dialog);
		startPicker = (TimePicker) findViewById(R.id.tp_start_time);
		endPicker = (TimePicker) findViewById(R.id.tp_end_time);
		startPicker.setIs24HourView(is24Hour);
		endPicker.setIs24HourView(is24Hour);
		findViewById(R.id.tv_time_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTimeConfirmListener != null) {
					onTimeConfirmListener.onTimeConfirm();
				}
			}
		});
		findViewById(R.id.tv_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnTimeConfirmListener(OnTimeConfirmListener listener) {
		onTimeConfirmListener = listener;
	}

	public String getStartHour() {
		return twoDigits(startPicker.getCurrentHour());
	}

	public void setStartHour(String hour) {
		// Surrounding spaces are trimmed before parsing; a non-numeric string throws
		// NumberFormatException.
		startPicker.setCurrentHour(Integer.parseInt(hour.trim()));
	}

	public String getStartMinute() {
		return twoDigits(startPicker.getCurrentMinute());
	}

	public void setStartMinute(String minute) {
		startPicker.setCurrentMinute(Integer.parseInt(minute.trim()));
	}

	public String getEndHour() {
		return twoDigits(endPicker.getCurrentHour());
	}

	public void setEndHour(String hour) {
		endPicker.setCurrentHour(Integer.parseInt(hour.trim()));
	}

	public String getEndMinute() {
		return twoDigits(endPicker.getCurrentMinute());
	}

	public void setEndMinute(String minute) {
		endPicker.setCurrentMinute(Integer.parseInt(minute.trim()));
	}

	private static String twoDigits(int value) {
		// Pads single digits: 7 becomes "07" and 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
