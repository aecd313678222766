/*
 * Five-star rating row with a title: each star click sets starNum to that star's position and
 * redraws all five images, and callers read the rating through getStarNum. The view registers
 * itself as the click listener of every star, so onClick dispatches on the clicked view's resource
 * id. starNum is 0 until the first tap, which callers can treat as no rating. The id field is
 * separate caller data, set and read with setId and getId.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetor.busproject.R;

public class CommentView extends BaseView implements View.OnClickListener{
	
	TextView titleTextView;
	ImageView star1,star2,star3,star4,star5;
	/**
	 * Holds 0 to 5, and is 0 only before any star has been tapped.
	 */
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
		star1 = (ImageView)mView.findViewById(R.id.start1);
		star2 = (ImageView)mView.findViewById(R.id.start2);
		star3 = (ImageView)mView.findViewById(R.id.start3);
		star4 = (ImageView)mView.findViewById(R.id.start4);
		star5 = (ImageView)mView.findViewById(R.id.start5);
		
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
		// Resets the rating to 0; the star images are not changed here.
		starNum = 0;
	}
	
	public void setTitle(String value){
		titleTextView.setText(value);
	}

	@Override
	public void onClick(View v) {
		// Tapping star n lights stars 1 to n and dims the rest, so a rating can be lowered as well
		// as raised. For example, tapping star3 after star5 gives 3.
		switch (v.getId()) {
		case R.id.start1:
			star1.setImageResource(R.drawable.icon_star_on);
			star2.setImageResource(R.drawable.icon_star_off);
			star3.setImageResource(R.drawable.icon_star_off);
			star4.setImageResource(R.drawable.icon_star_off);
			star5.setImageResource(R.drawable.icon_star_off);
			starNum = 1;
			break;
		case R.id.start2:
			star1.setImageResource(R.drawable.icon_star_on);
			star2.setImageResource(R.drawable.icon_star_on);
			star3.setImageResource(R.drawable.icon_star_off);
			star4.setImageResource(R.drawable.icon_star_off);
			star5.setImageResource(R.drawable.icon_star_off);
			starNum = 2;
			break;
		case R.id.start3:
			star1.setImageResource(R.drawable.icon_star_on);
			star2.setImageResource(R.drawable.icon_star_on);
			star3.setImageResource(R.drawable.icon_star_on);
			star4.setImageResource(R.drawable.icon_star_off);
			star5.setImageResource(R.drawable.icon_star_off);
			starNum = 3;
			break;
		case R.id.start4:
			star1.setImageResource(R.drawable.icon_star_on);
			star2.setImageResource(R.drawable.icon_star_on);
			star3.setImageResource(R.drawable.icon_star_on);
			star4.setImageResource(R.drawable.icon_star_on);
			star5.setImageResource(R.drawable.icon_star_off);
			starNum = 4;
			break;
		case R.id.start5:
			star1.setImageResource(R.drawable.icon_star_on);
			star2.setImageResource(R.drawable.icon_star_on);
			star3.setImageResource(R.drawable.icon_star_on);
			star4.setImageResource(R.drawable.icon_star_on);
			star5.setImageResource(R.drawable.icon_star_on);
			starNum = 5;
			break;

		// Clicks from any other view leave the rating and the images unchanged.
		default:
			break;
		}
	}

	/**
	 * Stores the value in this class's own id field, which getId returns and which is 0 until set.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
