/*
 * Shows a ticket pickup code with its barcode image, which ImageLoader fetches from a URL.
 * initView must run before setCode or showCover, because it binds text1, bar1 and cover, and it
 * sizes bar1 to the screen width less 60dp.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmetor.busproject.R;
import com.melmetor.busproject.util.ScreenUtils;

public class BarcodeView extends BaseView{

	TextView text1;
	ImageView bar1;
	RelativeLayout cover;
	
	public BarcodeView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_barcode_layout;
	}

	@Override
	protected void initView() {
		text1 = (TextView)mView.findViewById(R.id.text1);
		bar1 = (ImageView)mView.findViewById(R.id.bar1);
		int w = ScreenUtils.getScreenW() - ScreenUtils.dip2px(mContext, 60.0f);
		// 条码图片宽高比 206:72
		int h=w*72/206;
		// For example, if the screen is 1080px wide and dip2px turns 60dp into 180px, w is 900 and
		// h is 900*72/206 = 314 after integer division.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		bar1.setLayoutParams(layoutParams);
		cover = (RelativeLayout)mView.findViewById(R.id.cover);
	}
	
	public void setCode(String code, String url){
		text1.setText("取票码:"+code);
		ImageLoader.getInstance().displayImage(url, bar1);
	}
	
	public void showCover(){
		cover.setVisibility(VISIBLE);
	}
}
