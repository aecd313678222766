/*
 * Lets the user pick one insurance option from a server-loaded list, with a "不购买" row (id 0) added
 * at the end, and passes the choice back through the static BuyBusActivity.insuranceData when the
 * right title button is pressed. loadInsurance fills the shared datas list and restores any
 * earlier choice by id. The confirm listener reads the adapter's checked index against that same
 * list. A tap on the description text opens WebViewActivity with Config.insureURL.
 */
package com.melmetor.busproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.InsuranceResponse;
import com.melmetor.busproject.data.responsedata.InsuranceData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.ui.adapter.SingleChoiceListAdapter;

import java.util.ArrayList;

public class SelectInsuranceActivity extends BaseFragmentActivity{
    
    ListView mInsuranceList;
    TextView mInsuranceDesc;
    SingleChoiceListAdapter mAdapter;
    /**
     * One list instance is shared by the load callback, the adapter and the confirm listener, so a
     * row index means the same item in all three.
     */
    ArrayList<InsuranceData> datas=new ArrayList<InsuranceData>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_layout);
    }

    @Override
    protected void findViews() {
        mInsuranceList=(ListView) findViewById(R.id.insurance_list);
        mInsuranceDesc=(TextView) findViewById(R.id.insurance_desc);
        mAdapter=new SingleChoiceListAdapter(this);
        mInsuranceList.setAdapter(mAdapter);
        // The load starts only after mAdapter is created and attached, because the success
        // callback calls setData and setSelectPosition on it.
        loadInsurance();
        mInsuranceDesc.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SelectInsuranceActivity.this,WebViewActivity.class);
                intent.putExtra("name", "保险说明");
                intent.putExtra("url", Config.insureURL);
                SelectInsuranceActivity.this.startActivity(intent);
            }
        });
        
    }

    @Override
    protected void addListeners() {
        setRightTitleListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            int index= mAdapter.getCheckedIndex();
            // The adapter was given this same datas list, so the checked position indexes the
            // matching InsuranceData. Before the list loads the earlier choice stays.
            if(index<datas.size()){
                InsuranceData data=datas.get(index);
                // The choice goes back only through this static field. No result Intent is set
                // before finish().
                BuyBusActivity.insuranceData=data;
            }
            finish();
            }
        });
        
    }

    @Override
    protected void init() {
        
    }
    protected void configActionbar(){
        setNavTitle(R.string.insurance);
        setNavRightTitle("确定");
    }
    private void loadInsurance(){
        
        TicketManager.loadInsurance(this, new BaseHttpManager.BaseCallListener() {
            
            @Override
            public void onSuccess(BaseResponse pResponse) {
                InsuranceResponse response=(InsuranceResponse) pResponse;
                // Clearing first keeps a repeated load from adding the server rows twice.
                datas.clear();
                if(response.result!=null){
                
                datas.addAll(response.result);
                }
                // The "不购买" row is always added last. With 3 server options it sits at index 3,
                // and its id 0 lets a stored "不购买" choice be found by the id loop below.
                InsuranceData data=new InsuranceData();
                data.id=0;
                data.name="不购买";
                data.description="";
                datas.add(data);
                mAdapter.setData(datas);
                // Row 0 is the default. It changes below only when an earlier choice, the id 0
                // row included, matches an id in the new list.
                mAdapter.setSelectPosition(0);
                Log.i("test", ""+datas.size());
                // If several rows share the stored id, the last match wins.
                if(BuyBusActivity.insuranceData!=null){
                  for(int i=0;i<datas.size();i++){
                      if(datas.get(i).id==BuyBusActivity.insuranceData.id){
                          mAdapter.setSelectPosition(i);
                      }
                  }
                }
                mAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFail(BaseResponse pResponse) {
                
            }
        });
    }

}
