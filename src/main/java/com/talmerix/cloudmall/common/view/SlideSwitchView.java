/*
 * A custom-drawn toggle. onTouchEvent turns horizontal drags into dragPosition (0 to 1) and
 * commits a state on release, and onDraw paints the track and knob from that position or from
 * checked.
 */
package com.talmerix.cloudmall.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件：点击切换，或拖动滑块，松手时滑块过半即为打开
 */
public class SlideSwitchView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean checked;
	/** 拖动中滑块位置(0~1)，未拖动时为-1 */
	private float dragPosition = -1;
	private float downX;

	public SlideSwitchView(Context context) {
		this(context, null);
	}

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Making the view clickable is required for it to receive the full touch sequence and for
		// performClick to count as a click.
		setClickable(true);
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// Any explicit set ends a drag, so the drawing snaps to the new state.
		dragPosition = -1;
		invalidate();
	}

	@Override
	public boolean performClick() {
		super.performClick();
		setChecked(!checked);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Knob travel is width minus height. For example, 100×40 gives 60 px between the off and
		// on centres.
		float range = getWidth() - getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			float start = checked ? 1 : 0;
			// Continues from the current state and clamps to 0 to 1. Off plus a 45 px drag on the
			// 60 px range gives 0.75.
			dragPosition = Math.max(0, Math.min(1, start + (event.getX() - downX) / range));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A move shorter than a quarter of the height counts as a tap (under 10 px at height
			// 40).
			if (Math.abs(event.getX() - downX) < getHeight() / 4f) {
				performClick();// 轻点：切换
			} else {
				setChecked(dragPosition > 0.5f);// 拖动：看滑块停在哪一半
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Re-applying the current state discards a half-finished drag.
			setChecked(checked);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		// dragPosition takes priority while dragging; otherwise the stored state places the knob
		// at an end.
		float position = dragPosition >= 0 ? dragPosition : (checked ? 1 : 0);
		rect.set(0, 0, getWidth(), h);
		paint.setColor(position > 0.5f ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob centre runs from h/2 to width minus h/2; its radius is 2 px smaller than the
		// track's half-height.
		canvas.drawCircle(h / 2 + position * (getWidth() - h), h / 2, h / 2 - 2, paint);
	}
}
