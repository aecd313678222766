/*
 * Shows the refunded amount passed in the "price" extra, prefixed with "￥". Both the title's back
 * icon and a separate back text view simply close the page. If the extra is absent, getStringExtra
 * returns null and the text reads "￥null".
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetor.busproject.R;

/**
 * 退款success
 */
public class RefundSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_success_layout);
        findViews();
        initTitle();
    }

    protected void findViews() {

        TextView priceTextView = (TextView) findViewById(R.id.price);
        String price = getIntent().getStringExtra("price");
        priceTextView.setText("￥"+price);

    }

    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.back_image);

        TextView backTextView = (TextView) findViewById(R.id.back);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("申请退款");
    }
}
