/*
 * Turns a horizontal drag on a row into a slide that uncovers the row's delete view, while
 * vertical drags and taps go to the list as usual. dispatchTouchEvent sees every event first: on
 * down it finds the touched row and closes any other open row; once a move is clearly horizontal
 * it cancels the gesture for the list and opens or closes the row. mSlidView remembers the one
 * open row between gestures.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.melmetor.busproject.R;

/**
 * ListView whose row slides left on a horizontal drag to show its R.id.delete view. The row
 * layout keeps that view just past its right edge, and the row is scrolled until it shows; a
 * row whose delete view is already inside it does not slide.
 */
public class SlideCutListView extends ListView {

	/**
	 * The row currently slid open, or null.
	 */
	View mSlidView;
	/**
	 * The row under the last down event, or null when the finger landed outside any row.
	 */
	View mTouchView;
	float mDownX, mDownY;
	/**
	 * True from the move that starts a slide until the up or cancel that ends it.
	 */
	boolean mSliding;
	int mTouchSlop;

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSliding = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// The list holds views only for visible rows, so the child index is the adapter
			// position minus the first visible position.
			mTouchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// Touching any other row closes the open one.
			if (mSlidView != null && mSlidView != mTouchView) {
				turnToNormal();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A move starts a slide only once it passes the touch slop and is more horizontal than
			// vertical, so scrolling the list is never taken for a slide.
			if (!mSliding && mTouchView != null && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSliding = true;
				// The row's own views and the list stop handling this gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// Sent through super so the row's pressed state and the list's own tracking end
				// for this gesture.
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (dx < 0) {
					slideOpen(mTouchView);
				} else {
					turnToNormal();
				}
			}
			break;
		default:
			break;
		}
		// From the start of a slide every event, the up included, is consumed here, so no click
		// fires on the row.
		if (mSliding) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				mSliding = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void slideOpen(View row) {
		View delete = row.findViewById(R.id.delete);
		if (delete != null && delete.getRight() > row.getWidth()) {
			// Scrolling by the overhang lines the delete view's right edge up with the row's: a
			// 1080 px row whose delete view ends at 1280 scrolls to 200.
			row.scrollTo(delete.getRight() - row.getWidth(), 0);
			mSlidView = row;
		}
	}

	/**
	 * Slides the open row back.
	 */
	public void turnToNormal() {
		if (mSlidView != null) {
			mSlidView.scrollTo(0, 0);
			mSlidView = null;
		}
	}
}
