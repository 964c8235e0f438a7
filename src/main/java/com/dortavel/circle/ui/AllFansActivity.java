/*
 * Shows the fans of the user whose id arrives in the intent, as a list that grows by pulling up to
 * load more. onCreate reads the ids, initView wires the list, adapter and listeners, and loadFans
 * sends the request with the current start index to FansApi with a FansCallback holding this
 * activity; finishRefresh stops the list's indicators.
 */
package com.dortavel.circle.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dortavel.api.FansApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.circle.adapter.AttentionAdapter;
import com.dortavel.circle.entity.AttentionEntityt;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部粉丝页面
 */
public class AllFansActivity extends BaseActivity {
    AllFansActivity self = this;

    PullToRefreshListView listView;
    LoadingView emptyView;

    AttentionAdapter adapter;

    private int otherUserId;//别人用户号
    private int otherUserType;//别人角色
    /**
     * Sent as the Start parameter; its default of 0 makes the first request begin at the head of
     * the list.
     */
    int startIndex;
    List<AttentionEntityt> fans = new ArrayList<>();
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concerned);

        // Both ids default to 0 when the extra is missing, so isSelf then compares the logged-in
        // user's id with 0.
        otherUserId = getIntent().getIntExtra("OtherUserId", 0);
        otherUserType = getIntent().getIntExtra("OtherUserType", 0);
        initView();
        loadFans();
    }

    private boolean isSelf() {
        return getUser().getUserId() == otherUserId;
    }

    /**
     * 初始化Views
     */
    private void initView() {
        View imgbtnBack = findViewById(R.id.imgbtn_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
        emptyView = (LoadingView) findViewById(R.id.view_no_msg_data);
        emptyView.setMode(10);

        imgbtnBack.setOnClickListener(clickListener);
        // The title depends on whether the listed fans belong to the logged-in user.
        tvTitle.setText(isSelf() ? "全部粉丝" : "TA的粉丝");

        listView = (PullToRefreshListView) findViewById(R.id.plv_attention);
        // Pull-down refresh is off and pull-up load-more is on, so only load-more is offered to
        // the user.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setmListViewListener(listViewListener);

        adapter = new AttentionAdapter(self);
        adapter.setFansMode(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * These listener fields are initialised when the activity is constructed, before onCreate
     * runs, so they are set by the time initView attaches them.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FanItemClickListener(this);

    private PullToRefreshListView.RefreshLoadListener listViewListener = new FansListViewListener(this);

    private View.OnClickListener clickListener = new FansBackClickListener(this);


    /**
     * 查询所有粉丝
     */
    final void loadFans() {
        // 请求参数
        HashMap<String,Object> params = new HashMap<>();
        params.put("Start", startIndex);
        params.put("UserId",otherUserId);
        params.put("FansType", 1);
        FansApi.fansList(new FansCallback(this), params);
    }

    /**
     * Stops both indicators, so one call covers whichever of refresh or load-more was running.
     */
    final void finishRefresh(){
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
