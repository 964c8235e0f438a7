/*
 * Lists the user's followed second-hand houses, with loading, closing and detail navigation all
 * delegated to an MVP presenter while the activity wires views and relays events. onCreate sets up
 * the list, the empty layout and the back button. Each onResume re-initialises the presenter's
 * model and requests houses again, so every return to the screen reloads. getUiRealization hands
 * this activity to the presenter as its view; through it, stopLoad ends the pull animations,
 * setLyoutShow swaps in the empty layout and getAdapter exposes the adapter. Row taps pass the
 * selected entity to the presenter.
 */
package com.dortavel.dongdong.house;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.mvp.contract.house.AttentionHouseContract;
import com.dortavel.presenter.house.AttentionHousePresenter;
import com.dortavel.base.BaseActivity2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.AttentionSecondHandHouseEntity;
import com.dortavel.module.house.AttentionHouseAdapter;
import com.dortavel.widget.PullToRefreshListView;

/**
 * 关注的二手房
 */

public class AttentionSecondHandHouseActivity extends BaseActivity2<AttentionHouseContract.AttentionHousePresenter,
        AttentionHouseContract.AttentionHouseView> implements View.OnClickListener, AdapterView.OnItemClickListener,
        AttentionHouseContract.AttentionHouseView, PullToRefreshListView.RefreshLoadListener {

    private ImageButton imgbtn_back;
    private TextView tv_title;
    private PullToRefreshListView plv_second_hand_house;
    private View llyt_empty;
    /**
     * Sent with isCache on each load request; onRefresh sets it to true before asking again.
     */
    private boolean isRefresh = true;
    private boolean isCache = false;
    private AttentionHouseAdapter houseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_second_hand_house);
        initUI();
    }

    private void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        plv_second_hand_house = (PullToRefreshListView) findViewById(R.id.plv_secondhandhouse);
        plv_second_hand_house.setDividerHeight(0);
        llyt_empty = findViewById(R.id.llyt_empty);
        // Hidden at start so the empty layout is not shown before any data arrives; setLyoutShow
        // toggles it afterwards.
        llyt_empty.setVisibility(View.GONE);
        imgbtn_back.setOnClickListener(this);
        plv_second_hand_house.setmListViewListener(this);
        plv_second_hand_house.setOnItemClickListener(this);
        initDate();
    }

    private void initDate() {
        tv_title.setText("关注的二手房");
        houseAdapter = new AttentionHouseAdapter(getContext());
        plv_second_hand_house.setAdapter(houseAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The model is set up before the load request on every resume, so each return to this
        // screen issues a fresh load with the current flags.
        getPresenter().initModel();
        getPresenter().loadHouses(isRefresh, isCache);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after the base class's destroy: the adapter reference is dropped and the
        // list's layout listener removed before the presenter is released.
        super.onDestroy();
        houseAdapter = null;
        plv_second_hand_house.removeLayoutListener();
        getPresenter().release();
    }

    @Override
    public AttentionHouseContract.AttentionHousePresenter createPresenter() {
        return new AttentionHousePresenter();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                // Closing is routed through the presenter instead of calling finish here.
                getPresenter().finishActivity();
                break;
        }

    }

    @Override
    public void stopLoad() {
        plv_second_hand_house.stopLoadMore();
        plv_second_hand_house.stopRefresh();
        // Load-more is switched off after every load, leaving only pull-to-refresh available on
        // the list.
        plv_second_hand_house.setPullLoadEnable(false);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public AttentionHouseContract.AttentionHouseView getUiRealization() {
        return this;
    }

    @Override
    public void setLyoutShow(boolean isShow) {
        // true shows the empty layout in place of the list; false restores the list and hides the
        // empty layout.
        if (isShow) {
            llyt_empty.setVisibility(View.VISIBLE);
            plv_second_hand_house.setVisibility(View.GONE);
        } else {
            llyt_empty.setVisibility(View.GONE);
            plv_second_hand_house.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AttentionHouseAdapter getAdapter() {
        return houseAdapter;
    }

    @Override
    public void onRefresh() {//刷新
        isRefresh = true;
        getPresenter().loadHouses(isRefresh, isCache);
    }

    @Override
    public void onLoadMore() {//加载

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is not a data row; row i maps to adapter data index i - 1, so position 3
        // opens the entity at index 2.
        if (i < 1) {
            return;
        }
        if (houseAdapter.getData() != null && !houseAdapter.getData().isEmpty()) {
            AttentionSecondHandHouseEntity entity = houseAdapter.getData().get(i - 1);
            getPresenter().openHouseDetail(entity);
        }

    }
}
