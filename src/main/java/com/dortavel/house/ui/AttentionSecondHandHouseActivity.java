/*
 * Lists followed second-hand houses, and the activity is its own listener for the back button,
 * item taps and pull gestures. A SecondHandHousePresenter holds the loading logic: each onResume
 * initialises it and loads with the current refreshing and loadingMore flags, and a
 * pull-to-refresh loads again. The presenter reaches the rows through getAdapter and reports back
 * through finishLoading and updateEmptyState. onLoadMore does nothing, and finishLoading turns
 * load-more off after every load.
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
import com.dortavel.house.adapter.SecondHandHouseAdapter;
import com.dortavel.house.contract.SecondHandHouseContract;
import com.dortavel.house.entity.AttentionSecondHandHouseEntity;
import com.dortavel.house.presenter.SecondHandHousePresenter;
import com.dortavel.widget.PullToRefreshListView;

public class AttentionSecondHandHouseActivity extends BaseActivity2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, SecondHandHouseContract.View2, PullToRefreshListView.RefreshLoadListener {

    private ImageButton backButton;
    private TextView titleView;
    private View emptyView;
    private PullToRefreshListView listView;

    private SecondHandHouseAdapter adapter;
    private  boolean refreshing = true;
    private boolean loadingMore = false;

    @Override
    public BasePresenter createPresenter() {
        return createContractPresenter();
    }

    @Override
    public BaseView getView() {
        return getContractView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_second_hand_house);

        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (PullToRefreshListView) findViewById(R.id.plv_secondhandhouse);
        listView.setDividerHeight(0);
        emptyView = findViewById(R.id.llyt_empty);
        // The empty view stays hidden until the presenter reports an empty result through
        // updateEmptyState.
        emptyView.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        listView.setmListViewListener(this);
        listView.setOnItemClickListener(this);

        initData();
    }

    private void initData() {
        titleView.setText("关注的二手房");
        // The adapter is created without data; the presenter fills it through getAdapter.
        adapter = new SecondHandHouseAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // init and loadData run on every resume, not only once, so the list is reloaded each time
        // the screen comes back to the front.
        super.onResume();
        ((SecondHandHouseContract.Presenter) getPresenter()).init();
        ((SecondHandHouseContract.Presenter) getPresenter()).loadData(refreshing, loadingMore);
    }

    @Override
    protected void onDestroy() {
        // After super.onDestroy the adapter is dropped, so getAdapter returns null from here on,
        // and the list is released before the presenter is detached.
        super.onDestroy();
        adapter = null;
        listView.release();
        ((SecondHandHouseContract.Presenter) getPresenter()).detach();
    }

    public SecondHandHouseContract.Presenter createContractPresenter() {
        return new SecondHandHousePresenter();
    }

    public SecondHandHouseContract.View2 getContractView() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Back is passed to the presenter rather than finishing here.
            case R.id.imgbtn_back:
                ((SecondHandHouseContract.Presenter) getPresenter()).back();
                break;
        }
    }

    @Override
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Load-more is switched off after every load, so only a pull-to-refresh fetches again.
        listView.setPullLoadEnable(false);
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        if (isEmpty){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SecondHandHouseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Only refreshing is set here; loadingMore keeps its value, which is false unless changed
        // elsewhere.
        refreshing = true;
        ((SecondHandHouseContract.Presenter) getPresenter()).loadData(refreshing, loadingMore);
    }

    @Override
    public void onLoadMore() {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of list indexes, so position 0 is ignored and position 3
        // opens item 2; taps on an empty or missing list are dropped as well.
        if (position < 1 || adapter.getList() == null || adapter.getList().isEmpty())
            return;
        // The cast requires the adapter's list to hold AttentionSecondHandHouseEntity items.
        AttentionSecondHandHouseEntity item = (AttentionSecondHandHouseEntity) adapter.getList().get(position - 1);
        ((SecondHandHouseContract.Presenter) getPresenter()).openDetail(item);
    }
}
