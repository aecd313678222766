// Small working replacement for the ToggleButton library (not served): a switch drawn as a rounded track with a knob; a tap flips it.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * toggleOn/toggleOff set the state and tell the listener; setToggleOn/setToggleOff only set it.
 * A tap flips the state through toggleOn/toggleOff while the view is clickable.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	/**
	 * The colours are fixed, whereas the library reads its on and off colours from XML attributes;
	 * this stub ignores those attributes.
	 */
	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	boolean mToggleOn;
	OnToggleChanged mOnToggleChanged;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF mRect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mOnToggleChanged = listener;
	}

	public void toggleOn() {
		setToggleOn();
		notifyToggle();
	}

	public void toggleOff() {
		setToggleOff();
		notifyToggle();
	}

	/**
	 * The knob jumps straight to its new side, while the library animates it there.
	 */
	public void setToggleOn() {
		mToggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		mToggleOn = false;
		invalidate();
	}

	private void notifyToggle() {
		if (mOnToggleChanged != null) {
			mOnToggleChanged.onToggle(mToggleOn);
		}
	}

	@Override
	public boolean performClick() {
		if (mToggleOn) {
			toggleOff();
		} else {
			toggleOn();
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float radius = getHeight() / 2f;
		mRect.set(0, 0, width, getHeight());
		mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		float knobX = mToggleOn ? width - radius : radius;
		canvas.drawCircle(knobX, radius, radius * 0.8f, mPaint);
	}
}
