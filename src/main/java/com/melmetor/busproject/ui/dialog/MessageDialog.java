/*
 * A centered dialog that shows a message and one button. The button passes the dialog to the
 * registered OkClickListener and does not dismiss it on its own, so the listener must do that.
 * Touches outside the dialog do not close it.
 */
package com.melmetor.busproject.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmetor.busproject.R;

public class MessageDialog extends Dialog  {
	TextView message;
	Button ok;
	Context context;
	OkClickListener okClickListener;
	/**
	 * This constructor sets up no views and no context, so the setters need one of the other two
	 * constructors.
	 */
	public MessageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		message = (TextView) v.findViewById(R.id.dialog_message);
		ok = (Button) v.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener, a tap does nothing and the dialog stays open.
				if(okClickListener != null) {
					okClickListener.okClick(MessageDialog.this);
				}
			}
		});
		setContentView(v);
	}

	public MessageDialog(Context context) {
		// CustomDialog is the default theme.
		this(context, R.style.CustomDialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show, so this overrides any earlier setCanceledOnTouchOutside
		// call.
		this.setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public void setMessage(CharSequence text) {
		message.setText(text);
	}
	
	public void setMessage(int resId) {
		// This uses the context saved by the theme constructor.
		message.setText(context.getString(resId));
	}
	
	public void setOkText(CharSequence text) {
		ok.setText(text);
	}
	
	public void setOkText(int resId) {
		ok.setText(context.getString(resId));
	}
	
	public void addOkClickListener(OkClickListener o) {
		// Only one listener is kept; each call replaces the previous one.
		this.okClickListener = o;
	}
	
	public interface OkClickListener {
		public void okClick(MessageDialog dialog);
	}
}
