/*
 * Shows a store's service community list, with a title bar and a back button that closes the
 * screen. initViews binds the ListView to a CommunityAdapter over the communities list. initData
 * sets up a Gson instance and a reply handler, then calls loadData. The adapter holds the same
 * list object, so rows change by editing communities and then calling notifyDataSetChanged on the
 * adapter.
 */
package com.talmerix.cloudmall.home.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmerix.cloudmall.R;
import com.talmerix.cloudmall.base.BaseActivity;
import com.talmerix.cloudmall.common.utils.ActivityHandler;
import com.talmerix.cloudmall.home.adapter.CommunityAdapter;
import com.talmerix.cloudmall.home.vo.CommunitysVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面描述：门店点击的服务小区
 */
public class ServiceCommunityActivity extends BaseActivity{
    private TextView titleView;
    private ImageView backButton;
    private ListView communityList;
    /**
     * Shared by reference with the adapter; assigning a new list here would not change what the
     * adapter shows.
     */
    private List<CommunitysVo.Community> communities;
    private CommunityAdapter adapter;
    private ActivityHandler handler;
    private Gson gson;
    @Override
    public void initViews() {
        titleView= (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.str_service_community));
        backButton= (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(backClickListener);
        communityList= (ListView) findViewById(R.id.lv_community);
        communities=new ArrayList<CommunitysVo.Community>();
        adapter=new CommunityAdapter(ServiceCommunityActivity.this,communities);
        communityList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        gson=new Gson();
        // Drops messages that have no activity or no payload before msg.what is read.
        handler = new ActivityHandler(this){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mactivity.get() == null || msg == null || msg.obj == null)
                    return;
                switch (msg.what){

                }
            }
        };
        loadData();
    }

    private void loadData() {
    }

    /**
     * This field initializer runs at construction, so the listener already exists when initViews
     * attaches it; it reacts only to the img_back id.
     */
    View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switch (v.getId()){
               case R.id.img_back:
                   finish();
                   break;

           }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews looks up views, and initViews runs before initData.
        setContentView(R.layout.home_community_activity);
        initViews();
        initData();
    }
}
