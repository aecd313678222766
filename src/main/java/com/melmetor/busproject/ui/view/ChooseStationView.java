package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * Station row. Tapping it forwards to the choose listener, and user toggles forward to the
 * listener set by setToogleListener.
 */
public class ChooseStationView extends BaseView{

	
	TextView mStationTextView;
	TextView mNearTextView;
	RelativeLayout mChooseLayout;
	View.OnClickListener chooseListener;
	ToggleButton mToogle;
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
		mToogle = (ToggleButton)mView.findViewById(R.id.tb_toggle);
		mStationTextView = (TextView)mView.findViewById(R.id.station_name);
		mNearTextView = (TextView)mView.findViewById(R.id.station_near);
		mChooseLayout = (RelativeLayout)mView.findViewById(R.id.layout2);
		mChooseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				choose();
			}
		});
		
		// Starts switched on before the change listener is attached.
		mToogle.toggleOn();
		mToogle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// A user toggle is re-applied through toggle() before the outer listener sees it.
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
	
	/**
	 * Sets the switch from code. BusContentView uses this to keep it in step with the chosen
	 * station.
	 */
	public void toggle(boolean isToolgleOn){
		if(isToolgleOn){
			mToogle.setToggleOn();
		}else{
			mToogle.setToggleOff();
		}
	}
	
	public void setNearVisiblity(int v){
		mNearTextView.setVisibility(v);
	}
	
	public void setValue(String station){
		mStationTextView.setText(station);
	}
	
	public void setToogleListener(ToggleButton.OnToggleChanged pLChanged){
		mOnToggleChanged = pLChanged;
	}
	
	public void setChooseStationListener(View.OnClickListener pListener){
		chooseListener = pListener;
	}
}
