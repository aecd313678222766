/*
 * Lists the user's saved passengers from the server and lets the user add new ones on a separate
 * edit screen. When opened with the "MineActivity" extra equal to 1 the screen only manages the
 * list; otherwise a confirm button copies the adapter's chosen entries into
 * BuyBusActivity.contactorList and closes. allPassenger is the list handed to the adapter, and
 * each load clears and refills it in place before notifying the adapter.
 */
package com.melmetor.busproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.requestdata.ContactorData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.ContactorResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.ContactorManager;
import com.melmetor.busproject.ui.adapter.PassengerListAdapter;
import com.melmetor.busproject.ui.view.SlideCutListView;

import java.util.ArrayList;
import java.util.List;

public class PassengerActivity extends BaseFragmentActivity {
    public SlideCutListView mPassengerList;

    RelativeLayout mAddPassenger;

    PassengerListAdapter adapter;
    List<ContactorData> allPassenger = new ArrayList<ContactorData>();
    /**
     * Mode read from the "MineActivity" extra in configActionbar: 1 for manage-only, -1 when the
     * extra is absent. It is passed to the adapter in init and checked in addListeners, so it must
     * be set before both run.
     */
    int tag=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_layout);
    }

    @Override
    protected void findViews() {
        mPassengerList = (SlideCutListView) findViewById(R.id.passenger_list);
        mAddPassenger = (RelativeLayout) findViewById(R.id.add_passenger);
    }

    @Override
    protected void init() {
        loadAllContactor();
        adapter = new PassengerListAdapter(this, allPassenger,tag);
        mPassengerList.setAdapter(adapter);
    }

    @Override
    protected void addListeners() {
        mAddPassenger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PassengerActivity.this,
                        EditPassengerActivity.class);
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        if(tag!=1){
            setRightTitleListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refills the static list in place instead of assigning a new one, so code
                    // holding that list object sees the chosen passengers.
                    BuyBusActivity.contactorList.clear();
                    BuyBusActivity.contactorList.addAll(adapter.getContactorListtemp());
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A saved passenger (RESULT_OK from request 1) triggers a reload; onResume also reloads on
        // return, so both requests may run.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            loadAllContactor();
        }
    }

    @Override
    protected void onResume() {
        loadAllContactor();
        super.onResume();
    }

    public void loadAllContactor() {
        showLoading();
        ContactorManager.loadAllContactor(this,
                new BaseHttpManager.BaseCallListener() {

                    @Override
                    public void onSuccess(BaseResponse pResponse) {
                        hideLoading();
                        ContactorResponse contactorResponse = (ContactorResponse) pResponse;
                        allPassenger.clear();
                        // The server result fully replaces the shown passengers; on failure the
                        // previous list stays as it was.
                        allPassenger.addAll(contactorResponse.result);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(BaseResponse pResponse) {
                        hideLoading();
                    }
                });
    }

    @Override
    protected void configActionbar() {
        setNavTitle("添加乘车人");
        // opened from the profile page: manage passengers only, no selection to confirm
        tag=this.getIntent().getIntExtra("MineActivity",-1);
        if(tag==1){
            setNavRightTitle("");
        }else {
            setNavRightTitle(R.string.confirm);
        }
    }
}
