/*
 * Order form for one bus trip: it shows the chosen trip, the passengers, the contact and the
 * insurance, works out the total price, and submits the order. The trip comes in as an intent
 * extra. The origin station comes from TicketManager's static state. The passenger list and
 * insurance choice are static fields that other screens can also reach. onResume re-renders
 * everything through loadData and refreshOrderInfo, fetching insurance first when none is held.
 * pay() validates the input, submits through TicketManager, then opens PayActivity for a result; a
 * successful payment makes this screen return RESULT_OK and close.
 */
package com.melmetor.busproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.requestdata.ContactorData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.SubmitResponse;
import com.melmetor.busproject.data.responsedata.InsuranceData;
import com.melmetor.busproject.data.responsedata.StationInfoData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.view.ContectorView;
import com.melmetor.busproject.ui.view.LocationView;
import com.melmetor.busproject.ui.view.PassengerView;
import com.melmetor.busproject.ui.view.PriceTipView;
import com.melmetor.busproject.ui.view.SafeView;
import com.melmetor.busproject.util.Utils;

import java.util.ArrayList;

public class BuyBusActivity extends BaseActivity {
    /**
     * Passengers for the current order; their ids become the contacts sent by pay() and their
     * count is the ticket count. It is static, so it outlives this instance until finish() clears
     * it.
     */
    public static ArrayList<ContactorData> contactorList = new ArrayList<>();
    /**
     * Selected insurance, static and shared. Null makes loadData fetch insurance first; an id of 0
     * adds no cost in refreshOrderInfo.
     */
    public static InsuranceData insuranceData;

    RelativeLayout mPricetipLayout;
    RelativeLayout mPassengerLayout;
    RelativeLayout mContectorLayout;
    RelativeLayout mSafeLayout;
    RelativeLayout mLocationLayout;

    PriceTipView mPriceTipView;
    PassengerView mPassengerView;
    ContectorView mContectorView;
    SafeView mSafeView;
    LocationView mLocationView;

    TextView mPayTextView;

    /**
     * Trip being ordered, read from the "data" extra; supplies shift number, terminal, date, time,
     * distance and unit price.
     */
    StationInfoData mStationData;
    TextView from_city;
    TextView to_city;
    TextView from_station;
    TextView to_station;
    TextView day_text;
    TextView time_text;
    TextView distance_text;
    TextView total_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_bus);
        // The intent must carry a StationInfoData under "data": the log line below dereferences it
        // at once.
        mStationData = (StationInfoData) getIntent().getSerializableExtra("data");
        Log.i("test", "mStationData" + mStationData.terminal);
        initTitle();
        findViews();
        addListeners();

        // Runs once, 100 ms after onCreate on the main thread, and hides the soft keyboard using
        // mPayTextView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.closeInputMethod(BuyBusActivity.this, mPayTextView);
            }
        }, 100);
    }

    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.back_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("填写订单");
    }

    private void findViews() {
        mPricetipLayout = (RelativeLayout) findViewById(R.id.pricetip_layout);
        mPassengerLayout = (RelativeLayout) findViewById(R.id.passenger_layout);
        mContectorLayout = (RelativeLayout) findViewById(R.id.contector_layout);
        mSafeLayout = (RelativeLayout) findViewById(R.id.safe_layout);
        mLocationLayout = (RelativeLayout) findViewById(R.id.location_layout);

        mPriceTipView = new PriceTipView(this);
        mPassengerView = new PassengerView(this);
        mContectorView = new ContectorView(this);
        mSafeView = new SafeView(this);
        mLocationView = new LocationView(this);

        mPricetipLayout.addView(mPriceTipView.getView());
        mPassengerLayout.addView(mPassengerView.getView());
        mContectorLayout.addView(mContectorView.getView());
        mSafeLayout.addView(mSafeView.getView());
        mLocationLayout.addView(mLocationView.getView());

        mPayTextView = (TextView) findViewById(R.id.pay);

        from_city = (TextView) findViewById(R.id.from_city);
        to_city = (TextView) findViewById(R.id.to_city);
        from_station = (TextView) findViewById(R.id.from_station);
        to_station = (TextView) findViewById(R.id.to_station);
        day_text = (TextView) findViewById(R.id.day_text);
        time_text = (TextView) findViewById(R.id.time_text);
        distance_text = (TextView) findViewById(R.id.distance_text);
        total_price = (TextView) findViewById(R.id.total_price);
    }

    @Override
    protected void onResume() {
        // loadData runs on every return to the foreground, so changes made on other screens show
        // up here.
        loadData();
        super.onResume();
    }

    /**
     * Shows "无" and fetches insurance while insuranceData is null; the view is redrawn only on
     * success, and a failure just hides the spinner. With insurance already set, it shows its name
     * and redraws at once.
     */
    private void loadData() {
        if (insuranceData == null) {
            mSafeView.setInsuranceName("无");
            showLoading();
            TicketManager.loadInsurance(this, new BaseHttpManager.BaseCallListener() {
                @Override
                public void onSuccess(BaseResponse pResponse) {
                    refreshOrderInfo();
                    hideLoading();
                }

                @Override
                public void onFail(BaseResponse pResponse) {
                    hideLoading();
                }
            });
        } else {
            mSafeView.setInsuranceName(insuranceData.name);
            refreshOrderInfo();
        }
    }

    /**
     * Both to_city and to_station show the terminal, while the origin fields come from
     * TicketManager.fromStationData, which must be set before this screen opens.
     */
    private void refreshOrderInfo() {
        refreshContactor();
        from_city.setText(TicketManager.fromStationData.city);
        to_city.setText(mStationData.terminal);
        from_station.setText(TicketManager.fromStationData.name);
        to_station.setText(mStationData.terminal);
        day_text.setText(Utils.getDateString(mStationData.departureDate));
        time_text.setText(Utils.getDateTip(mStationData.departureDate) + " " + Utils.getTime(mStationData.departureTime));
        distance_text.setText(mStationData.distance + "km");
        mPriceTipView.setPrice(mStationData.price);
        // Total is passengers × unit price, plus passengers × insurance cost when an insurance id
        // is non-zero; e.g. 2 passengers at 50 with insurance costing 5 gives 110.0, shown as
        // "￥110.0".
        double allPrice = contactorList.size() * mStationData.price;
        if (insuranceData != null && insuranceData.id != 0) {
            allPrice += insuranceData.costs * contactorList.size();
        }
        total_price.setText("￥" + allPrice);
        mLocationView.setValue(TicketManager.fromStationData.address);
    }

    private void addListeners() {
        mPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: at least one passenger, a
     * valid contact name, then a phone that passes isValidInput and has exactly 11 characters.
     */
    private void pay() {
        if (contactorList.size() == 0) {
            Toast.makeText(this, "请添加乘车人", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserManager.isValidInput(this, mContectorView.getName())) {
            Toast.makeText(this, "仅支持长度2-20字以内的中文", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserManager.isValidInput(this, mContectorView.getPhone()) || mContectorView.getPhone().length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String shiftNo = mStationData.shiftNo;
        int startId = TicketManager.fromStationData.id;
        int terminalId = TicketManager.toCity.id;
        int tickets = contactorList.size();
        String contactName = mContectorView.getName();
        String contactPhone = mContectorView.getPhone();
        ArrayList<Integer> contacts = new ArrayList<>();
        if (tickets > 0) {
            for (ContactorData data : contactorList) {
                contacts.add(data.id);
            }
        }
        // 0 is sent when no insurance is held; salesId is always 0 here.
        int insuranceId = 0;
        if (insuranceData != null) {
            insuranceId = insuranceData.id;
        }
        int salesId = 0;
        showLoading();
        TicketManager.submitOrder(this, mStationData.departureTime, shiftNo, startId, terminalId, tickets,
                contactName, contactPhone, contacts, insuranceId, salesId, new BaseHttpManager.BaseCallListener() {
                    @Override
                    public void onSuccess(BaseResponse pResponse) {
                        // The cast assumes submitOrder delivers a SubmitResponse on success. Order
                        // number, price, remaining time and id go to PayActivity, whose result
                        // arrives in onActivityResult under Config.OrderCode.
                        SubmitResponse response = (SubmitResponse) pResponse;
                        hideLoading();
                        Intent intent = new Intent(BuyBusActivity.this, PayActivity.class);
                        intent.putExtra("data", response.result.orderDetail);
                        intent.putExtra("orderNo", response.result.orderNo);
                        intent.putExtra("price", response.result.totalPrice);
                        intent.putExtra("time", response.result.remaining);
                        intent.putExtra("orderId", response.result.id);
                        startActivityForResult(intent, Config.OrderCode);
                    }

                    @Override
                    public void onFail(BaseResponse pResponse) {
                        hideLoading();
                    }
                });

    }

    private void refreshContactor() {
        mPassengerView.refresh();
    }

    /**
     * The passenger list is cleared after the activity finishes, whether by back, title arrow or a
     * completed payment, so the next order starts with no passengers.
     */
    @Override
    public void finish() {
        super.finish();
        contactorList.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 4 together carry a "name" extra; only the insurance label is
        // updated, and insuranceData is left unchanged.
        if (requestCode == 4 && resultCode == 4) {
            String insurance = data.getStringExtra("name");
            mSafeView.setInsuranceName(insurance);
        } else if (requestCode == Config.OrderCode && resultCode == RESULT_OK) {
            // Passes the successful payment back to whoever started this screen, then closes it.
            setResult(RESULT_OK);
            finish();
        }
    }
}
