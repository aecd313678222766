/*
 * Displays the departure station name, a near label and a toggle, and leaves each decision to its
 * owner through two optional listeners. The owner writes the label, the near visibility and the
 * toggle state through setValue, setNearVisibility and toggle.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * Station row. Tapping it forwards to the choose listener, and user toggles forward to the
 * listener set by setToggleListener.
 */
public class ChooseStationView extends BaseView{

	
	TextView mStationTextView;
	TextView mNearTextView;
	RelativeLayout mChooseLayout;
	View.OnClickListener chooseListener;
	ToggleButton mToggle;
	ToggleButton.OnToggleChanged mOnToggleChanged;
	
	public ChooseStationView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_choosestation;
	}

	@Override
	protected void initView() {
		mToggle = (ToggleButton)mView.findViewById(R.id.tb_toggle);
		mStationTextView = (TextView)mView.findViewById(R.id.station_name);
		mNearTextView = (TextView)mView.findViewById(R.id.station_near);
		mChooseLayout = (RelativeLayout)mView.findViewById(R.id.layout2);
		mChooseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choose();
			}
		});
		
		// The toggle is switched on here before the change listener below is attached.
		mToggle.toggleOn();
		mToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// The reported state is applied through toggle first, then passed on to the
				// owner's listener if one is set.
				toggle(on);
				if(mOnToggleChanged!=null)
					mOnToggleChanged.onToggle(on);
			}
		});
	}
	
	private void choose(){
		if(chooseListener!=null)
			chooseListener.onClick(null);
	}
	
	public void toggle(boolean isToggleOn){
		if(isToggleOn){
			mToggle.setToggleOn();
		}else{
			mToggle.setToggleOff();
		}
	}
	
	public void setNearVisibility(int v){
		mNearTextView.setVisibility(v);
	}
	
	public void setValue(String station){
		mStationTextView.setText(station);
	}
	
	public void setToggleListener(ToggleButton.OnToggleChanged pLChanged){
		mOnToggleChanged = pLChanged;
	}
	
	public void setChooseStationListener(View.OnClickListener pListener){
		chooseListener = pListener;
	}
}
