/*
 * Shows an order's ticket summary, a payment-method picker and a pay bar, and runs a countdown
 * that closes the page when the payment window runs out. Pressing pay first checks that the user
 * is signed in, or has a bound phone when a WeChat token exists. It then asks the server through
 * TicketManager.payCheck whether the order can still be paid, and only after that calls pay().
 * pay() fetches payment parameters for the chosen method from the server and passes them to the
 * WeChat SDK or to AlipayManager. Both routes share one result listener that opens
 * AfterPayActivity on success.
 */
package com.melmetor.busproject.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.AlipayResponse;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.PayCheckResponse;
import com.melmetor.busproject.data.response.WXPayResponse;
import com.melmetor.busproject.data.responsedata.OrderDetailData;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.manager.AlipayManager;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.view.PayBottomView;
import com.melmetor.busproject.ui.view.PaymentView;
import com.melmetor.busproject.ui.view.TicketView;
import com.melmetor.busproject.util.Utils;
import com.melmetor.busproject.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;

/**
 * 支付页
 */
public class PayActivity extends BaseActivity {

    RelativeLayout mTicketLayout;
    RelativeLayout mPaymentLayout;
    RelativeLayout mPayLayout;

    TicketView ticketView;
    PaymentView mPaymentView;
    PayBottomView mPayBottomView;

    /**
     * Order details from the "data" extra: the ticket view shows them, the pay bar takes the
     * passenger count from them, and they are forwarded to AfterPayActivity after payment.
     */
    OrderDetailData orderDetailData;
    String orderNo;
    /**
     * Shown by plain string concatenation, so 25.0 is shown as "￥25.0".
     */
    double price;

    /**
     * Seconds left to pay, from the "time" extra; it defaults to 0 when absent.
     */
    int count;
    /**
     * Server-side order id sent with payCheck and with both payment requests; orderNo is only
     * displayed and forwarded.
     */
    int orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_layout);

        orderDetailData = (OrderDetailData) getIntent().getSerializableExtra("data");
        orderNo = getIntent().getStringExtra("orderNo");
        price = getIntent().getDoubleExtra("price", 0);
        count = getIntent().getIntExtra("time", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        // The timer must be built after count is read, because its constructor takes count * 1000
        // as its length. It is started only after initView, since onTick writes to the two text
        // views that initView looks up.
        timer = new Timer();
        initTitle();
        initView();
        timer.start();
    }

    Timer timer;

    /**
     * Every finish() here sets RESULT_OK for the caller, whichever path closes the page.
     */
    @Override
    public void finish() {
        this.setResult(RESULT_OK);
        super.finish();
        // Cancelling stops further onTick/onFinish callbacks, so the timeout dialog cannot open on
        // a page that has already closed.
        timer.cancel();
    }


    /**
     * Counts down count seconds and ticks once a second; with count 0 the total length is 0 ms.
     */
    private class Timer extends CountDownTimer {
        public Timer() {
            super(count * 1000, 1000);
        }

        @Override
        public void onFinish() {
            // The last onTick need not reach zero, so the seconds field is forced to "00" here.
            secondTextView.setText("00");
            Utils.showConfirmDialog(PayActivity.this, "提示", "订单超时，请重新下单", "确定", false, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    PayActivity.this.setResult(RESULT_OK);
                    PayActivity.this.finish();
                }
            });

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, split into minutes and seconds and zero-padded to two digits.
            // For example, 125000 ms gives size 125, min 2 and second 5, shown as "02" and "05".
            long size = millisUntilFinished / 1000;
            int min = (int) (size / 60);
            int second = (int) (size % 60);
            minTextView.setText(min < 10 ? "0" + min : "" + min);
            secondTextView.setText(second < 10 ? "0" + second : "" + second);
        }
    }



    TextView minTextView;
    TextView secondTextView;


    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.back_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("确认支付");
    }

    protected void initView() {
        mTicketLayout = (RelativeLayout) findViewById(R.id.ticket_layout);
        ticketView = new TicketView(this);
        mTicketLayout.addView(ticketView.getView());
        ticketView.setData(orderDetailData, orderNo);

        mPaymentLayout = (RelativeLayout) findViewById(R.id.payment_layout);
        mPaymentView = new PaymentView(this);
        mPaymentLayout.addView(mPaymentView.getView());

        mPayLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        mPayBottomView = new PayBottomView(this);
        mPayLayout.addView(mPayBottomView.getView());
        // The pay bar shows the price and orderDetailData.tickets as the passenger count; its
        // button starts the pre-payment check, not the payment itself.
        mPayBottomView.setPayValue("￥" + price, "(共" + orderDetailData.tickets + "人)", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payCheck();
            }
        });

        minTextView = (TextView) findViewById(R.id.min);
        secondTextView = (TextView) findViewById(R.id.second);
    }

    private void payCheck() {

        // With no WeChat token the user must be logged in, or LoginActivity opens. With a token, a
        // bound phone number is required instead, or ChangePhoneActivity opens with from=wx. In
        // both cases the user presses pay again after returning.
        if (PreferenceManager.getWXToken().equals("")) {
            if (!UserManager.isUserLogin()) {
                startActivity(new Intent(PayActivity.this, LoginActivity.class));
                return;
            }
        } else {
            if (PreferenceManager.getUserPhone().equals("")) {
                Intent intent = new Intent(this, ChangePhoneActivity.class);
                intent.putExtra("from", "wx");
                startActivity(intent);
                return;
            }
        }

        // The loading indicator is shown before the async check, and each callback hides it again.
        showLoading();
        TicketManager.payCheck(PayActivity.this, orderId, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {
                hideLoading();
                PayCheckResponse response = (PayCheckResponse) pResponse;
                // Payment goes ahead only when the server confirms the order is still payable; a
                // refusal or a failed call both end in the timeout dialog, which closes the page.
                if (response.result.success) {
                    pay();
                } else {
                    Utils.showConfirmDialog(PayActivity.this, "提示", "订单超时，请重新下单", "确定", false, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PayActivity.this.finish();
                        }
                    });

                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                hideLoading();
                Utils.showConfirmDialog(PayActivity.this, "提示", "订单超时，请重新下单", "确定", false, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayActivity.this.finish();
                    }
                });
            }
        });

    }

    private void pay() {
        showLoading();
        // One listener serves both providers. On success it opens AfterPayActivity with the order
        // data and closes this page; on failure it only hides the loading indicator, so the user
        // can try again.
        AlipayManager.PayResultListener payResultListener = new AlipayManager.PayResultListener() {

            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(PayActivity.this, AfterPayActivity.class);
                intent.putExtra("data", orderDetailData);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                PayActivity.this.setResult(RESULT_OK);
                PayActivity.this.hideLoading();
                PayActivity.this.finish();

            }

            @Override
            public void onFail(String result) {
                PayActivity.this.hideLoading();
            }
        };

        switch (mPaymentView.getPayType()) {
            case wx:
                // Without the WeChat client installed the request is never sent, and the loading
                // indicator shown at the top of pay() is hidden before returning.
                if (!App.wxApi.isWXAppInstalled()) {
                    Toast.makeText(PayActivity.this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    return;
                }
                // The static listener is cleared before the request and set again only once the
                // server returns parameters, so WXPayEntryActivity reports to the current attempt.
                WXPayEntryActivity.payResultListener = null;
                TicketManager.wxPay(PayActivity.this, orderId, new BaseHttpManager.BaseCallListener() {

                    @Override
                    public void onSuccess(BaseResponse pResponse) {
                        hideLoading();
                        WXPayEntryActivity.payResultListener = payResultListener;
                        WXPayResponse response = (WXPayResponse) pResponse;
                        // Apart from appId and the fixed packageValue, the request is built from
                        // fields of the server response and handed to the shared WeChat API
                        // instance.
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WX_APP_ID";
                        req.partnerId = response.result.partnerid;
                        req.prepayId = response.result.prepayid;
                        req.nonceStr = response.result.noncestr;
                        req.timeStamp = response.result.timestamp;
                        req.packageValue = "Sign=WXPay";
                        req.sign = response.result.sign;
                        App.wxApi.sendReq(req);
                    }

                    @Override
                    public void onFail(BaseResponse pResponse) {
                        hideLoading();
                    }
                });
                break;
            case alipay:
                // The Alipay client counts as installed when any installed package name contains
                // the substring; one match is enough.
                List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
                boolean has = false;
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    Log.i("test", "packageInfo.packageName" + packageInfo.packageName);
                    if (packageInfo.packageName.contains("lipay"))
                        has = true;
                }
                if (has) {

                    TicketManager.alipay(PayActivity.this, orderId, new BaseHttpManager.BaseCallListener() {

                        @Override
                        public void onSuccess(BaseResponse pResponse) {
                            hideLoading();
                            AlipayResponse response = (AlipayResponse) pResponse;
                            // The server's result string is passed unchanged to AlipayManager as
                            // the order info.
                            String payInfo = response.result;
                            AlipayManager manager = new AlipayManager(PayActivity.this, payResultListener);
                            manager.pay(payInfo);
                        }

                        @Override
                        public void onFail(BaseResponse pResponse) {
                            hideLoading();
                        }
                    });

                } else {
                    Toast.makeText(PayActivity.this, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                    hideLoading();
                    return;
                }
                break;
        }
    }
}
