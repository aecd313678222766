/*
 * Shows the user's bus-ticket orders in a pull-to-refresh list split across four tabs, and opens
 * an order's detail screen when a row is tapped. The selected tab index (position) and the page
 * number (page) are shared state: every load sends both to OrderManager, and each trigger resets
 * or advances page before calling loadData. Results build up in allDatas, which feeds the adapter;
 * page 1 replaces it and later pages append. Each response is checked against the page and tab it
 * was requested for, so a late answer from an older request cannot overwrite newer rows.
 */
package com.melmetor.busproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.OrderResponse;
import com.melmetor.busproject.data.responsedata.OrderResponseData;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.OrderManager;
import com.melmetor.busproject.ui.adapter.OrderItemAdapter;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity {
    TextView mAllTextView, mWaitingTextView, mHandingTextView, mDoneTextView;
    View mAllLineView, mWaitingLineView, mHandingLineView, mDoneLineView;
    /**
     * Index of the tab whose orders are loaded, 0 to 3; -1 means none yet, so the first setTab(0)
     * differs from it and triggers the initial load.
     */
    int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_layout);
        initTitle();
        initTab();
        // Must run before setTab(0), because that load's callbacks use mAdapter, mPullListView and
        // mEmptyTextView.
        findViews();
        setTab(0);
    }

    private void initTitle() {
        ImageView backImageView = (ImageView) findViewById(R.id.back_image);
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.finish();
            }
        });
        backImageView.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("汽车票订单");
        // An optional "name" extra replaces the default title; a missing or empty value keeps the
        // default.
        if(getIntent().getStringExtra("name")!=null&&getIntent().getStringExtra("name").length()>0){
            titleTextView.setText(getIntent().getStringExtra("name"));
        }
    }

    /**
     * The four labels map in layout order to the indexes 0, 1, 2 and 3 given to setTab, and that
     * same index is sent with every order request.
     */
    private void initTab() {
        mAllTextView = (TextView) findViewById(R.id.all);
        mWaitingTextView = (TextView) findViewById(R.id.waitting);
        mHandingTextView = (TextView) findViewById(R.id.handeng);
        mDoneTextView = (TextView) findViewById(R.id.done);
        mAllLineView = findViewById(R.id.v1);
        mWaitingLineView = findViewById(R.id.v2);
        mHandingLineView = findViewById(R.id.v3);
        mDoneLineView = findViewById(R.id.v4);
        mAllTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTab(0);

            }
        });
        mWaitingTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTab(1);

            }
        });
        mHandingTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTab(2);

            }
        });
        mDoneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTab(3);

            }
        });
    }

    /**
     * Resets all four underlines and label colours before highlighting the chosen tab; an index
     * outside 0–3 leaves every tab unhighlighted but still loads if it differs from position.
     */
    private void setTab(int tab) {
        mAllLineView.setVisibility(View.INVISIBLE);
        mWaitingLineView.setVisibility(View.INVISIBLE);
        mHandingLineView.setVisibility(View.INVISIBLE);
        mDoneLineView.setVisibility(View.INVISIBLE);
        mAllTextView.setTextColor(getResources().getColor(R.color.text_black));
        mWaitingTextView.setTextColor(getResources().getColor(R.color.text_black));
        mHandingTextView.setTextColor(getResources().getColor(R.color.text_black));
        mDoneTextView.setTextColor(getResources().getColor(R.color.text_black));
        switch (tab) {
            case 0:
                mAllLineView.setVisibility(View.VISIBLE);
                mAllTextView.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case 1:
                mWaitingLineView.setVisibility(View.VISIBLE);
                mWaitingTextView.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case 2:
                mHandingLineView.setVisibility(View.VISIBLE);
                mHandingTextView.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case 3:
                mDoneLineView.setVisibility(View.VISIBLE);
                mDoneTextView.setTextColor(getResources().getColor(R.color.text_blue));
                break;
        }
        // Reselecting the current tab only redraws. A different tab restarts at page 1 with the
        // loading indicator; moving from tab 0 page 3 to tab 2 requests page 1 of tab 2.
        if (position != tab) {
            position = tab;
            page = 1;
            loadData(true);
        }
    }

    PullToRefreshListView mPullListView;
    OrderItemAdapter mAdapter;
    TextView mEmptyTextView;

    private void findViews() {
        mEmptyTextView = (TextView) findViewById(R.id.empty_text);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
        mAdapter = new OrderItemAdapter(this);
        mPullListView.getRefreshableView().setAdapter(mAdapter);
        // BOTH enables pull-down to reload and pull-up to fetch the next page; these loads pass
        // false because the list already shows its own refresh indicator.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; if that request fails, onFail steps it
                // back.
                page = page + 1;
                loadData(false);
            }
        });
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies the first row
                int index = position - 1;
                // The adapter is fed allDatas, so the header-adjusted index picks the tapped
                // order; its id reaches the detail screen as "orderId".
                OrderResponseData orderResponseData = allDatas.get(index);
                Intent intent = new Intent(OrderActivity.this, BusOrderDetailActivity.class);
                intent.putExtra("orderId", orderResponseData.id);
                startActivity(intent);
            }
        });
        // The adapter can ask for a full reload, which starts over at page 1 of the current tab
        // with the loading indicator.
        mAdapter.setRefreshListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                page = 1;
                loadData(true);
            }
        });
    }

    int page = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 100 that comes back RESULT_OK reloads the current tab from
        // page 1; other results only go on to the superclass.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                page = 1;
                loadData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Orders of the current tab from every page loaded so far, in the order the pages arrived;
     * cleared whenever page 1 answers.
     */
    ArrayList<OrderResponseData> allDatas = new ArrayList<OrderResponseData>();

    /**
     * Sends the current page and tab. A response that comes back after the page or tab has changed
     * again is dropped, because a newer request is then on its way.
     */
    private void loadData(boolean isShowLoading) {
        if (isShowLoading) {

            showLoading();
        }
        Log.i("test","orderActivty loaddata");
        // Snapshot of what this request asks for, compared in both callbacks with the live fields.
        // Example: on tab 0 the user pulls up (page 2), then taps tab 1 (page 1); when the page-2
        // answer arrives, loadPage 2 differs from page 1, so it is ignored and the tab-1 request
        // finishes the loading state.
        final int loadPage = page, loadPosition = position;
        OrderManager.loadOrders(this, page, position, new BaseHttpManager.BaseCallListener() {

            @Override
            public void onSuccess(BaseResponse pResponse) {
                if (loadPage != page || loadPosition != position) {
                    return;
                }
                hideLoading();
                OrderResponse data = (OrderResponse) pResponse;
                // The first page replaces the list; later pages append, and a null or empty result
                // appends nothing, so pulling past the last page leaves the rows unchanged.
                if (page == 1) {
                    allDatas.clear();
                }
                if (null != data.result && data.result.size() > 0) {
                    allDatas.addAll(data.result);
                }
                mAdapter.setData(allDatas);
                mAdapter.notifyDataSetChanged();
                mPullListView.onRefreshComplete();
                // The empty text shows only when no orders are held after this response.
                if (allDatas.size() == 0) {
                    mEmptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                if (loadPage != page || loadPosition != position) {
                    return;
                }
                hideLoading();
                mPullListView.onRefreshComplete();
                // A failed first page empties the list, which shows the empty text. A failed later
                // page keeps the rows already loaded and is asked for again by the next pull-up.
                if (page == 1) {
                    allDatas.clear();
                } else {
                    page = page - 1;
                }
                // The adapter is refreshed even when only the page number changed, so a cleared
                // first page is redrawn as empty.
                mAdapter.setData(allDatas);
                mAdapter.notifyDataSetChanged();
                mPullListView.onRefreshComplete();
                if (allDatas.size() == 0) {
                    mEmptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTextView.setVisibility(View.GONE);
                }
            }
        });
    }
}
