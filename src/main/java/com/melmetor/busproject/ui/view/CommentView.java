package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetor.busproject.R;

/**
 * Five-star rating row. starNum stays 0 until a star is tapped, then holds 1 to 5.
 */
public class CommentView extends BaseView implements View.OnClickListener{
	
	TextView titleTextView;
	ImageView start1,start2,start3,start4,start5;
	int starNum;
	int id;
	
	public int getStarNum() {
		return starNum;
	}

	public CommentView(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.view_comment_layout;
	}

	@Override
	protected void initView() {
		titleTextView = (TextView)mView.findViewById(R.id.nametext);
		start1 = (ImageView)mView.findViewById(R.id.start1);
		start2 = (ImageView)mView.findViewById(R.id.start2);
		start3 = (ImageView)mView.findViewById(R.id.start3);
		start4 = (ImageView)mView.findViewById(R.id.start4);
		start5 = (ImageView)mView.findViewById(R.id.start5);
		
		start1.setOnClickListener(this);
		start2.setOnClickListener(this);
		start3.setOnClickListener(this);
		start4.setOnClickListener(this);
		start5.setOnClickListener(this);
		// Reset to 0 so getStarNum reports no rating until a star is tapped.
		starNum = 0;
	}
	
	public void setTitle(String value){
		titleTextView.setText(value);
	}

	@Override
	public void onClick(View v) {
		// Tapping star n lights stars 1 to n and dims the rest, so a rating can be lowered as well
		// as raised. For example, tapping start3 after start5 gives 3.
		switch (v.getId()) {
		case R.id.start1:
			start1.setImageResource(R.drawable.icon_star_on);
			start2.setImageResource(R.drawable.icon_star_off);
			start3.setImageResource(R.drawable.icon_star_off);
			start4.setImageResource(R.drawable.icon_star_off);
			start5.setImageResource(R.drawable.icon_star_off);
			starNum = 1;
			break;
		case R.id.start2:
			start1.setImageResource(R.drawable.icon_star_on);
			start2.setImageResource(R.drawable.icon_star_on);
			start3.setImageResource(R.drawable.icon_star_off);
			start4.setImageResource(R.drawable.icon_star_off);
			start5.setImageResource(R.drawable.icon_star_off);
			starNum = 2;
			break;
		case R.id.start3:
			start1.setImageResource(R.drawable.icon_star_on);
			start2.setImageResource(R.drawable.icon_star_on);
			start3.setImageResource(R.drawable.icon_star_on);
			start4.setImageResource(R.drawable.icon_star_off);
			start5.setImageResource(R.drawable.icon_star_off);
			starNum = 3;
			break;
		case R.id.start4:
			start1.setImageResource(R.drawable.icon_star_on);
			start2.setImageResource(R.drawable.icon_star_on);
			start3.setImageResource(R.drawable.icon_star_on);
			start4.setImageResource(R.drawable.icon_star_on);
			start5.setImageResource(R.drawable.icon_star_off);
			starNum = 4;
			break;
		case R.id.start5:
			start1.setImageResource(R.drawable.icon_star_on);
			start2.setImageResource(R.drawable.icon_star_on);
			start3.setImageResource(R.drawable.icon_star_on);
			start4.setImageResource(R.drawable.icon_star_on);
			start5.setImageResource(R.drawable.icon_star_on);
			starNum = 5;
			break;

		default:
			break;
		}
	}

	/**
	 * Stores a caller-chosen number in the id field. onClick does not use it and switches on the
	 * star views' own ids.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
