/*
 * Draws the 28 labels of LETTERS in equal vertical slots and maps touch height to the same slots,
 * so drawing and hit testing agree. mChoose both highlights the drawn label and keeps the listener
 * from hearing the same letter twice in a row.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of the station and city lists: "历史", "热门" and A-Z from top to bottom. Touching or
 * dragging over it reports the letter under the finger.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	static final String[] LETTERS = { "历史", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	OnTouchingLetterChangedListener mListener;
	/**
	 * Index of the letter under the finger, -1 when not touched.
	 */
	int mChoose = -1;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#1AAD19") : Color.parseColor("#666666"));
			mPaint.setFakeBoldText(i == mChoose);
			// Centers the label in its slot: ascent is negative, so subtracting half of ascent
			// plus descent moves the baseline down to the glyphs' middle. At a 560 px height each
			// slot is 20 px, and "A" (index 2) centers at 50.
			float y = slot * i + slot / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// At 560 px, y = 55 gives 2.75, cast to 2, which is "A". The cast truncates toward zero,
		// so a touch up to one slot above the top still gives 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#40000000"));
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		// Up, cancel and other actions clear the highlight, so the next touch on the same letter
		// reports again.
		default:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			break;
		}
		return true;
	}
}
