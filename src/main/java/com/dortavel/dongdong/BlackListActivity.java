package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.BlackEntity;
import com.dortavel.module.BlackListAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the user's blacklist and lets one entry be removed. The list load and the removal both
 * report to the same listener, which tells them apart by action id.
 */
public class BlackListActivity extends BaseActivity{
    private final static String TAG="BlackListActivity";
    private ImageButton imgbtn_back;
    ArrayList<BlackEntity>mData=new ArrayList<BlackEntity>();
    PullToRefreshListView lv_black_list;
    BlackListAdapter mAdapter;
    private FontTextView tv_title,tv_action,tv_delete;
    /**
     * Set just before a removal request so the listener can drop the same id from the local
     * blacklist table once the server confirms it.
     */
    int selBrokerId=0;
    View llyt_empty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initUI();
    }

    void initUI(){
        imgbtn_back=(ImageButton) findViewById(R.id.imgbtn_back);
        tv_title=(FontTextView) findViewById(R.id.tv_title);
        tv_action=(FontTextView) findViewById(R.id.tv_action);
        tv_delete=(FontTextView)findViewById(R.id.tv_delete);
        lv_black_list=(PullToRefreshListView)findViewById(R.id.lv_black_list);
        llyt_empty=findViewById(R.id.llyt_empty);
        initData();
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        tv_delete.setOnClickListener(clickListener);
        // Both pull gestures stay off, and the list request carries no paging parameters.
        lv_black_list.setPullLoadEnable(false);
        lv_black_list.setPullRefreshEnable(false);
    }

    void initData(){
        tv_title.setText("黑名单");
        mAdapter=new BlackListAdapter(this);
        lv_black_list.setAdapter(mAdapter);
        GetBlackList();
    }

    /**
     * Also called after each successful removal to reload the list from the server.
     */
    final void GetBlackList(){
        HashMap<String,Object> params = new HashMap<String,Object>();
        ApiRequest.request(getApplicationContext(), 1504,params, listener, true);
    }

    private RequestListener listener = new BlackListActivity$1(this);

    @Override
    public void refresh(Object... params) {
        super.refresh(params);
        int method = Integer.parseInt(params[0].toString());
        int index = Integer.parseInt(params[1].toString());
        switch (method) {
            case 999://操作拉黑
                BlackListOperate(index);
                break;
        }
    }

    //拉黑/取消拉黑操作
    private void BlackListOperate(int index){
        // index must be a valid position in mData. BlackType is always sent as 0 from here.
        selBrokerId=mData.get(index).BlackUserId;
        HashMap<String,Object> params = new HashMap<String,Object>();
        LogUtil.debug("dongdong",mData.get(index).BlackUserId);
        params.put("BlackUserId", mData.get(index).BlackUserId);
        params.put("BlackUserType", mData.get(index).BlackUserType);
        params.put("BlackType", 0);
        ApiRequest.request(getApplicationContext(), 1511,params, listener, true);
    }

    private View.OnClickListener clickListener=new BlackListActivity$2(this);
}
