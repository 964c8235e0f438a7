/*
 * Shows the user's followed new houses in a pull-to-refresh list, with loading done by a
 * NewHousePresenter through the NewHouseContract.View2 callbacks. onCreate builds the views first,
 * then asks the presenter to init and load. Results arrive through setData, which replaces or
 * extends houseList depending on isRefresh, pushes it into the adapter and stops both the refresh
 * and load-more indicators. Item taps and pull gestures go to separate listener objects built
 * around this activity, and the presenter is detached in onDestroy.
 */
package com.dortavel.house.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.BasePresenter;
import com.dortavel.base.mvp.contract.BaseView;
import com.dortavel.dongdong.R;
import com.dortavel.house.adapter.NewHouseAdapter;
import com.dortavel.house.contract.NewHouseContract;
import com.dortavel.house.entity.NewHourseStatusEntity;
import com.dortavel.house.presenter.NewHousePresenter;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 关注的新房列表
 */
public class AttentionNewHouseActivity extends BaseActivity2 implements View.OnClickListener, NewHouseContract.View2 {

    private AttentionNewHouseActivity self = this;
    private PullToRefreshListView listView;
    private View emptyView;

    private NewHouseAdapter adapter;
    int pageCount;
    int pageIndex = 0;
    boolean isRefresh = true;

    ArrayList<NewHourseStatusEntity> houseList = new ArrayList<>();

    /**
     * self is declared above, so it is already assigned when these listeners are built; moving
     * these fields above it would hand them null.
     */
    private AdapterView.OnItemClickListener itemClickListener = new NewHouseItemClickListener(self);
    private PullToRefreshListView.RefreshLoadListener refreshListener = new NewHouseRefreshListener(self);

    @Override
    public BasePresenter createPresenter() {
        return createContractPresenter();
    }

    @Override
    public BaseView getView() {
        return getContractView();
    }

    public NewHouseContract.Presenter createContractPresenter() {
        return new NewHousePresenter();
    }

    public NewHouseContract.View2 getContractView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_newhouse);
        // Views and the adapter must exist before the presenter starts, because setData writes
        // straight into adapter and listView.
        initViews();
        ((NewHouseContract.Presenter) getPresenter()).init();
        ((NewHouseContract.Presenter) getPresenter()).loadData();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("关注的新房");
        ((ImageButton)findViewById(R.id.imgbtn_back)).setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.plv_newhouse);
        emptyView = findViewById(R.id.llyt_empty);
        listView.setmListViewListener(refreshListener);
        // The adapter starts with the initial list object; a refresh later replaces houseList with
        // a new object, so the adapter stays in sync only through updateData.
        adapter = new NewHouseAdapter(AttentionNewHouseActivity.this,houseList);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    public Context getContext() {
        return self;
    }

    @Override
    public void setData(ArrayList<NewHourseStatusEntity> houses) {

        // On refresh the received list becomes houseList itself, and later appends grow that same
        // object; otherwise the page is appended to what is shown.
        if(isRefresh)
        {
            this.houseList = houses;
        }
        else {
            this.houseList.addAll(houses);
        }
        adapter.updateData(houseList);
        listView.setEmptyView(emptyView);
        // Load-more stays on only when this page held at least 20 items, e.g. 20 keeps it on and
        // 12 turns it off, so a short page is taken as the last.
        listView.setPullLoadEnable(houses.size() >= 20);
        stopRefreshing();
    }

    @Override
    protected void onDestroy() {
        ((NewHouseContract.Presenter) getPresenter()).detach();
        super.onDestroy();
    }


}
