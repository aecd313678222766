// Small working replacement for the PullToRefresh library (not served): a vertical container whose refreshable view asks for a refresh when pulled past its top or bottom edge.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the refreshable view between two hidden labels. A drag down while the view is at its top
 * (or up while it is at its bottom, in BOTH mode) that is released past mPullDistance starts a
 * refresh: the label at that edge shows and the listener is called; onRefreshComplete ends it.
 * Children given in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes exist here, while the library also has DISABLED, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		/** Pull down at the top only. */
		PULL_FROM_START,
		/** Pull down at the top and up at the bottom. */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	TextView mHeaderText;
	TextView mFooterText;
	Mode mMode = Mode.PULL_FROM_START;
	OnRefreshListener<T> mOnRefreshListener;
	OnRefreshListener2<T> mOnRefreshListener2;
	boolean mRefreshing;
	int mTouchSlop;
	int mPullDistance;
	float mDownY;
	/** 1 while pulling down from the top, -1 while pulling up from the bottom, else 0. */
	int mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (48 * getResources().getDisplayMetrics().density);
		mHeaderText = createLabel(context, "正在刷新…");
		mFooterText = createLabel(context, "正在加载…");
		mRefreshableView = createRefreshableView(context);
		super.addView(mHeaderText, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterText, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextColor(Color.DKGRAY);
		label.setGravity(Gravity.CENTER);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		label.setPadding(padding, padding, padding, padding);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Setting this listener leaves any OnRefreshListener2 in place, so both can be called for one
	 * pull. The library clears the other listener when one is set.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * The labels disappear at once with no scroll-back animation, unlike the library, which
	 * animates the view back into place.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setVisibility(GONE);
		mFooterText.setVisibility(GONE);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPulling != 0) {
			if (Math.abs(ev.getY() - mDownY) >= mPullDistance) {
				startRefresh(mPulling > 0);
			}
			mPulling = 0;
		}
		return true;
	}

	/** Follows a gesture and decides, once it passes the touch slop, whether it is a pull. */
	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing || mPulling != 0) {
				break;
			}
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
				mPulling = -1;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulling = 0;
			break;
		}
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		(fromStart ? mHeaderText : mFooterText).setVisibility(VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
