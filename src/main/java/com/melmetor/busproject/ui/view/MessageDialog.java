/*
 * Builds a one-button message dialog whose text and button label can be set from a string or a
 * resource id, with an optional callback for the button. The theme constructor inflates the
 * content, binds both widgets and forwards button taps to whichever OkClickListener is registered
 * when the tap happens. onCreate then blocks closing by touching outside and centres the window
 * vertically.
 */
package com.melmetor.busproject.ui.view;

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

public class MessageDialog extends Dialog {

	TextView message;
	Button ok;
	Context context;

	OkClickListener okClickListener;

	public interface OkClickListener {
		void okClick(MessageDialog dialog);
	}

	/**
	 * This constructor inflates nothing, so message, ok and context stay null, and the setters
	 * need one of the other two constructors.
	 */
	public MessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MessageDialog(Context context) {
		this(context, R.style.CustomDialog);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		message = (TextView) v.findViewById(R.id.dialog_message);
		ok = (Button) v.findViewById(R.id.dialog_ok);
		// The button does not dismiss the dialog itself. The listener receives the dialog so it
		// can close it, and when no listener is set a tap does nothing.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okClickListener != null) {
					okClickListener.okClick(MessageDialog.this);
				}

			}
		});
		setContentView(v);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
    }

	public void setMessage(CharSequence text) {
		message.setText(text);
	}

	public void setMessage(int resId) {
		message.setText(context.getString(resId));
	}

	public void setOkText(CharSequence text) {
		ok.setText(text);
	}

	public void setOkText(int resId) {
		ok.setText(context.getString(resId));
	}

	/**
	 * Replaces any earlier listener, because only one is kept.
	 */
	public void addOkClickListener(OkClickListener o) {
		this.okClickListener = o;
	}

}
