/*
 * Loads an order's detail, lets the user choose which passengers to refund, and keeps the bottom
 * bar's refund total and count in step with the selection. The selection is a list of index
 * strings into the loaded subOrders; it is turned into prices for the total and into contact ids
 * for the refund request. A confirmed refund calls OrderManager.refund. If the server reports
 * success, the page opens RefundSuccessActivity with the returned message and closes with
 * RESULT_OK; otherwise the message is shown as a toast.
 */
package com.melmetor.busproject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.OrdreDetailResponse;
import com.melmetor.busproject.data.response.RefundResponse;
import com.melmetor.busproject.data.responsedata.OrderResponseData;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.OrderManager;
import com.melmetor.busproject.ui.view.BarcodeSelectView;
import com.melmetor.busproject.ui.view.PassengerInfoSelectView;
import com.melmetor.busproject.ui.view.PayBottomView;
import com.melmetor.busproject.ui.view.TicketHelpView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 退票页
 */
public class RefundActivity extends BaseActivity {

    RelativeLayout mBarcodeLayout;
    RelativeLayout mPassengerLayout;
    RelativeLayout mTipLayout;
    RelativeLayout mPayLayout;
    BarcodeSelectView mBarcodeSelectView;
    PassengerInfoSelectView mPassengerInfoSelectView;
    TicketHelpView mTicketHelpView;
    PayBottomView mPayBottomView;
    /**
     * Holds the detail from loadDetail; both the price total and the refund request look up
     * subOrders through it.
     */
    OrdreDetailResponse orderDetailResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_layout);
        data = (OrderResponseData) getIntent().getSerializableExtra("data");
        findViews();
        initTitle();
        loadDetail();
    }
    /**
     * Order from the "data" extra; its id keys both the detail request and the refund call.
     */
    OrderResponseData data;
    private void loadDetail() {
        OrderManager.loadOrderDetail(RefundActivity.this, data.id, new BaseHttpManager.BaseCallListener() {
            
            @Override
            public void onSuccess(BaseResponse pResponse) {
                orderDetailResponse = (OrdreDetailResponse) pResponse;
                // The passenger list is filled with the sub-orders and the order's insurance
                // price.
                mPassengerInfoSelectView.setData(orderDetailResponse.result.subOrders,orderDetailResponse.result.orderDetail.insurancePrice);
                // The bar is updated on each selection change. The total sums payablePrice over
                // the chosen indices with BigDecimal, so 12.5 and 30.0 show as "￥42.5" with no
                // double rounding noise.
                mPassengerInfoSelectView.setOnChangeListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> selects = mPassengerInfoSelectView.getSelects();
                        BigDecimal price = BigDecimal.ZERO;
                        if(selects!=null){
                            for(int i=0; i<selects.size(); i++){
                               price = price.add(BigDecimal.valueOf(orderDetailResponse.result.subOrders.get(Integer.parseInt(selects.get(i))).payablePrice));
                            }
                        }
                        // The pay button's listener is set again together with the new labels, and
                        // it still calls refund().
                        mPayBottomView.setRefundValue("￥"+price,"(共"+selects.size()+"人)" , new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                refund();
                            }
                        });
                    }
                });
            }
            
            @Override
            public void onFail(BaseResponse pResponse) {
                
            }
        });
    }

    protected void findViews() {

        mBarcodeLayout = (RelativeLayout) findViewById(R.id.barcode_layout);
        mBarcodeSelectView = new BarcodeSelectView(this);
        mBarcodeLayout.addView(mBarcodeSelectView.getView());

        mPassengerLayout = (RelativeLayout) findViewById(R.id.passenger_layout);
        mPassengerInfoSelectView = new PassengerInfoSelectView(this);
        mPassengerLayout.addView(mPassengerInfoSelectView.getView());

        mTipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        mTicketHelpView = new TicketHelpView(this);
        mTipLayout.addView(mTicketHelpView.getView());

        mPayLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        mPayBottomView = new PayBottomView(this);
        mPayLayout.addView(mPayBottomView.getView());
        // Placeholder labels "￥0" and "(共0人)" stay until the detail loads and a selection changes.
        mPayBottomView.setRefundValue("￥0", "(共0人)" , new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refund();
            }
        });

    }

    private void refund() {
        final ArrayList<String> selects = mPassengerInfoSelectView.getSelects();
        // An empty selection only shows a toast; no dialog opens and no request is sent.
        if(selects.size()==0){
            Toast.makeText(this, "请选择退票乘客", Toast.LENGTH_SHORT).show();
        }else{
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定退票吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        ArrayList<Integer> contactIds = new ArrayList<Integer>();
                        // Each selected index string is parsed back into a position in subOrders,
                        // and that sub-order's contact id is what the server receives.
                        for(String index:selects){
                            contactIds.add(orderDetailResponse.result.subOrders.get(Integer.parseInt(index)).contact.id);
                        }
                        OrderManager.refund(RefundActivity.this, data.id, contactIds, new BaseHttpManager.BaseCallListener() {
                            
                            @Override
                            public void onSuccess(BaseResponse pResponse) {
                                hideLoading();
                                RefundResponse refundResponse = (RefundResponse) pResponse;
                                if(refundResponse.result.success){
                                    Intent intent =new Intent(RefundActivity.this, RefundSuccessActivity.class)	;
                                    // The server's result message goes out under the "price" key;
                                    // RefundSuccessActivity shows it as the refunded amount.
                                    intent.putExtra("price", refundResponse.result.message);
                                    startActivity(intent );
                                    // RESULT_OK is set before finish() so the caller knows a
                                    // refund went through.
                                    setResult(RESULT_OK);
                                    finish();
                                }else{
                                    Toast.makeText(RefundActivity.this, refundResponse.result.message+"", Toast.LENGTH_SHORT).show();
                                }
                                
                            }
                            
                            @Override
                            public void onFail(BaseResponse pResponse) {
                                hideLoading();
                                
                            }
                        });
                    }
                }).setNegativeButton("取消", null)
                .show();
        }
    }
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
        titleText.setText("申请退款");
    }
}
