/*
 * Read-only display of a contact: setValue puts the name in name1 and the phone in name2, both of
 * which initView must have bound first.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.melmetor.busproject.R;

public class ContactorInfoView extends BaseView{

	
	TextView name1,name2;
	
	public ContactorInfoView(Context context) {
		super(context);
		
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_contactorinfo_layout;
	}

	@Override
	protected void initView() {
		name1 = (TextView)mView.findViewById(R.id.name1);
		name2 = (TextView)mView.findViewById(R.id.name2);
	}
	
	public void setValue(String name,String phone){
		name1.setText(name);
		name2.setText(phone);
	}
}
