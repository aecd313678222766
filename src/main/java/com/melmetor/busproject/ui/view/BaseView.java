/*
 * Template for small view holders whose real content is mView; the BaseView instance itself only
 * holds and returns it.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A piece of screen built in code: the constructor inflates getLayoutID() into mView, then calls
 * initView(). The caller adds getView() into a container of its own layout. Extending View gives
 * subclasses View's nested types (OnClickListener) by their simple names.
 */
public abstract class BaseView extends View {

	protected Context mContext;
	protected View mView;

	public BaseView(Context context) {
		super(context);
		mContext = context;
		// Inflated against a throwaway parent so the root keeps its own layout size.
		mView = LayoutInflater.from(context).inflate(getLayoutID(), new FrameLayout(context), false);
		// Runs from the superclass constructor, before subclass field initializers and constructor
		// bodies, so initView must not rely on subclass fields.
		initView();
	}

	public View getView() {
		return mView;
	}

	protected abstract int getLayoutID();

	protected abstract void initView();
}
