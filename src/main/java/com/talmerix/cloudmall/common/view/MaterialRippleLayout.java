/*
 * A FrameLayout wrapper that draws a touch ripple. RippleBuilder.create moves the target view into
 * the layout at its old index with its old LayoutParams. dispatchTouchEvent records the press and
 * touch point and starts a ValueAnimator that grows radius from 0 to the distance of the farthest
 * corner over 300 ms. dispatchDraw paints the ripple under or over the children. Events are always
 * passed on, so the wrapped view keeps its own click handling.
 */
package com.talmerix.cloudmall.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 点击水波纹：把控件包在本布局里（原位置、原布局参数），按下时从触点画出一圈扩散的颜色
 */
public class MaterialRippleLayout extends FrameLayout {

	/**
	 * One Paint is reused, with its colour and alpha reset on every draw.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int rippleColor;
	private float rippleAlpha;
	private boolean rippleOverlay;
	private boolean rippleHover;
	/**
	 * Drives the hover rectangle and decides whether the circle is cleared when the animation
	 * ends.
	 */
	private boolean pressed;
	private float touchX, touchY, radius;
	private ValueAnimator animator;

	public MaterialRippleLayout(Context context) {
		super(context);
	}

	public static RippleBuilder on(View view) {
		return new RippleBuilder(view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			touchX = event.getX();
			touchY = event.getY();
			// A new press restarts the ripple from the new point, cancelling any earlier
			// animation.
			startRipple();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			// While the animator is still running, radius is kept so the circle finishes spreading
			// and the update listener clears it at the end. Otherwise it is cleared at once.
			if (animator == null || !animator.isRunning()) {
				radius = 0;
			}
			invalidate();
			break;
		default:
			break;
		}
		// 不拦截，点击仍由被包的控件处理
		return super.dispatchTouchEvent(event);
	}

	private void startRipple() {
		if (animator != null) {
			animator.cancel();
		}
		// Reaches the farthest corner so the circle covers the whole view. For example, 100×40
		// touched at (30, 10) gives hypot(70, 30) ≈ 76.2.
		float max = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
				Math.max(touchY, getHeight() - touchY));
		animator = ValueAnimator.ofFloat(0, max).setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Still held when the fraction reaches 1, so the full circle stays drawn until the
				// finger lifts.
				radius = (Float) animation.getAnimatedValue();
				// 松手后波纹扩散完即消失
				if (!pressed && animation.getAnimatedFraction() >= 1f) {
					radius = 0;
				}
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Without overlay the ripple is drawn first, so the children paint over it.
		if (!rippleOverlay) {
			drawRipple(canvas);
		}
		super.dispatchDraw(canvas);
		if (rippleOverlay) {
			drawRipple(canvas);
		}
	}

	private void drawRipple(Canvas canvas) {
		paint.setColor(rippleColor);
		if (rippleHover && pressed) {
			// The hover fill uses half the circle's alpha; with rippleAlpha 0.2 that is 25 for the
			// fill and 51 for the circle.
			paint.setAlpha((int) (255 * rippleAlpha / 2));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
		// Radius 0 means nothing is drawn, which is how a finished or released ripple disappears.
		if (radius > 0) {
			paint.setAlpha((int) (255 * rippleAlpha));
			canvas.drawCircle(touchX, touchY, radius, paint);
		}
	}

	/**
	 * Builder defaults are colour 0 and alpha 0, which draw nothing visible until rippleColor and
	 * rippleAlpha are set.
	 */
	public static class RippleBuilder {
		private final View child;
		private int color;
		private float alpha;
		private boolean overlay;
		private boolean hover;

		RippleBuilder(View child) {
			this.child = child;
		}

		public RippleBuilder rippleColor(int color) {
			this.color = color;
			return this;
		}

		public RippleBuilder rippleAlpha(float alpha) {
			this.alpha = alpha;
			return this;
		}

		public RippleBuilder rippleOverlay(boolean overlay) {
			this.overlay = overlay;
			return this;
		}

		public RippleBuilder rippleHover(boolean hover) {
			this.hover = hover;
			return this;
		}

		public MaterialRippleLayout create() {
			MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
			layout.rippleColor = color;
			layout.rippleAlpha = alpha;
			layout.rippleOverlay = overlay;
			layout.rippleHover = hover;
			// The parent and LayoutParams are read before the child is detached, so the layout can
			// take over the child's exact slot.
			ViewGroup parent = (ViewGroup) child.getParent();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int index = 0;
			if (parent != null) {
				index = parent.indexOfChild(child);
				parent.removeView(child);
			}
			// The child fills the ripple layout, so the ripple covers the child's whole area.
			layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			if (parent != null) {
				// The layout is inserted at the child's old index with the child's own params. If
				// the child had no parent, the layout is returned unattached for the caller to
				// add.
				parent.addView(layout, index, params);
			}
			return layout;
		}
	}
}
