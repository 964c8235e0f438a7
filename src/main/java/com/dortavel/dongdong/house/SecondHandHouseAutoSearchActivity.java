/*
 * Runs a two-stage search for second-hand housing projects. Each edit of the search box asks the
 * presenter for name suggestions, which are shown in a plain list. Tapping a suggestion with a
 * non-empty name stores it in mWymc and loads the first page of matching projects into the
 * pull-to-refresh list. The search box is then swapped for a result label with a delete button.
 * Refresh, load-more and the login-change reload in onResume all reuse mWymc. Opening a project
 * remembers its adapter index so onActivityResult can copy back the changed favourite flag.
 */
package com.dortavel.dongdong.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortavel.mvp.contract.house.SecondHandSearchContract;
import com.dortavel.base.BaseActivity2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.SecondHandHouseSearchEntity;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.module.SearchProjectAdapter;
import com.dortavel.module.SecondHandHouseSearchAdapter;
import com.dortavel.mvp.presenter.house.SecondHandSearchPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingDialog;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 二手房搜索自动补全界面
 */
public class SecondHandHouseAutoSearchActivity extends BaseActivity2<SecondHandSearchContract.SecondHandSearchPresenter, SecondHandSearchContract.SecondHandSearchView> implements TextWatcher, AdapterView.OnItemClickListener, SecondHandSearchContract.SecondHandSearchView, SearchProjectAdapter.OnChildClickListener, PullToRefreshListView.RefreshLoadListener {

    private static final String TAG = "NewHouseSearchActivity";
    private FontTextView tv_title, tv_action;
    private LinearLayout llyt_empty;


    private ImageView imgbtn_back;
    private EditText et_secondhand_house_search;
    private ListView lv_secondhand_house_search;
    private SecondHandHouseSearchAdapter mSecondHandHouseSearchAdapter;

    /**
     * Result label row shown in place of the search box once a suggestion is chosen; its delete
     * icon switches back to typing mode.
     */
    public LinearLayout llyt_secondhand_house_search_result;

    public FontTextView tv_secondhand_house_search_result;

    public ImageView imgv_secondhand_house_search_result_del;
    private PullToRefreshListView lv_secondhand_house;
    private SearchProjectAdapter mAdapter;
    /**
     * Adapter index of the project last opened from the list or its sell/rent buttons, -1 until
     * one is opened; nothing here resets it after the result arrives.
     */
    private int mByClickItemOldPosition = -1;
    /**
     * Name of the chosen suggestion, null until one is picked and set only in onItemClick; it is
     * the key for every project page request.
     */
    private String mWymc;
    LoadingDialog mLoadingDialog;
    /**
     * Login state recorded at the last onResume, false before the first one.
     */
    boolean mLoginState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhandhosue_outosearch);
        // Must follow setContentView, because InitUI looks every view up with findViewById.
        InitUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored state is kept current even while no project is selected, so only a real
        // login change reloads the results.
        boolean tmpLoginState = UserSessionUtil.isLoggedIn(this);
        if (mWymc != null) {
            if (mLoginState != tmpLoginState) {
                onRefresh();
            }
        }
        mLoginState = tmpLoginState;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Results are applied only after a project was opened from this screen, so a result
            // with no remembered index is ignored.
            if (mByClickItemOldPosition != -1) {
                try {
                    if (mAdapter == null || data == null) return;

                    // Defaulting to the current IsFavorite means a result without the "attention"
                    // extra leaves the row unchanged, while true/false overwrites it.
                    boolean needUpdateFavStatus = data.getBooleanExtra("attention",
                            mAdapter.getEntity(mByClickItemOldPosition).IsFavorite);
                    mAdapter.getEntity(mByClickItemOldPosition).IsFavorite = needUpdateFavStatus;
                    mAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public SecondHandSearchContract.SecondHandSearchPresenter createPresenter() {
        return new SecondHandSearchPresenter();
    }


    @Override
    public SecondHandSearchContract.SecondHandSearchView getUiRealization() {
        return this;
    }

    @Override
    public void createLoadingDialog() {
        try {
            // Each call builds and shows a fresh dialog and keeps only the newest one for
            // cancleLoadingDialog.
            mLoadingDialog = new LoadingDialog(this, "加载中…");
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void cancleLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void autoSearchNotifyDataSetChanged(ArrayList<SecondHandHouseSearchEntity> autoSearchEntities) {
        mSecondHandHouseSearchAdapter.setEntities(autoSearchEntities);
    }

    @Override
    public void secondHandHouseListNotifyDataSetChanged(ArrayList<SecondHouseSearchProjectDataEntity> secondHandHouseList) {
        mAdapter.setEntities(secondHandHouseList);
    }

    @Override
    public void showEmptyView(boolean show) {
        // Toggles the empty layout against the suggestion list, not the project list.
        llyt_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        lv_secondhand_house_search.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pullLoadEnable(boolean enable) {
        lv_secondhand_house.setPullLoadEnable(enable);
    }

    @Override
    public void stopLoad() {
        // The presenter uses this to end both refresh and load-more, and only stopRefresh is
        // called for either.
        lv_secondhand_house.stopRefresh();
    }

    @Override
    public void onClickChildren(View view, int id, int position) {
        switch (id) {
            case R.id.tv_attention:
                // When requireLogin reports false, nothing is toggled; otherwise the presenter
                // flips the favourite for the adapter index it receives.
                if (!UserSessionUtil.requireLogin(this)) return;

                getPresenter().toggleFavorite(position);
                break;
            case R.id.tv_sell:
                SecondHouseSearchProjectDataEntity item = mAdapter.getEntity(position);
                mByClickItemOldPosition = position;
                // Sell and rent open the same container and differ only in the last argument, 0
                // here and 1 for rent; the row click uses 0.
                IntentNavigator.startHouseContainerWithTab(this, item.ProjectId, 1, 0);
                break;
            case R.id.tv_rent:
                SecondHouseSearchProjectDataEntity item_rent = mAdapter.getEntity(position);
                mByClickItemOldPosition = position;
                IntentNavigator.startHouseContainerWithTab(this, item_rent.ProjectId, 1, 1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Also invoked from onResume, so a login change reloads the first page for the current
        // mWymc.
        getPresenter().loadFirstPage(mWymc);
    }

    @Override
    public void onLoadMore() {
        getPresenter().loadNextPage(mWymc);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof PullToRefreshListView) {
            // position 0 is the pull-to-refresh header
            if (position < 1) return;

            // The header shifts list positions by one, so list position 3 maps to adapter index 2.
            mByClickItemOldPosition = position - 1;
            IntentNavigator.startHouseContainerWithTab(SecondHandHouseAutoSearchActivity.this, mAdapter.getEntity(mByClickItemOldPosition).ProjectId, 1, 0);
        } else {
            // The suggestion list has no header, so the position is used as the adapter index
            // directly.
            SecondHandHouseSearchEntity item = mSecondHandHouseSearchAdapter.getEntity(position);
            if (!StringUtils.isEmpty(item.WYMC)) {
                mWymc = item.WYMC;
                // Starts the first page before the views switch, and the suggestions are then
                // cleared so the hidden list holds no stale entries.
                getPresenter().loadFirstPage(mWymc);
                tv_secondhand_house_search_result.setText(item.WYMC);
                llyt_secondhand_house_search_result.setVisibility(View.VISIBLE);
                et_secondhand_house_search.setVisibility(View.GONE);
                mSecondHandHouseSearchAdapter.setEntities(null);
                lv_secondhand_house_search.setVisibility(View.GONE);
                lv_secondhand_house.setVisibility(View.VISIBLE);
            } else {
                IntentNavigator.showToast(this, "你所选楼盘的名称不能为空，请重试");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit returns to suggestion mode and hides the empty view, even before a request is
        // made.
        llyt_empty.setVisibility(View.GONE);
        lv_secondhand_house_search.setVisibility(View.VISIBLE);

        String keywords = et_secondhand_house_search.getText().toString().trim();
        // Blank or whitespace-only input sends no request, so earlier suggestions stay in the
        // list.
        if (!"".equals(keywords)) {
            getPresenter().searchHouses(keywords);
        }
    }


    /**
     * Caches every view and then wires listeners and adapters in InitData.
     */
    private void InitUI() {
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        et_secondhand_house_search = (EditText) findViewById(R.id.et_secondhand_house_search);
        llyt_empty = (LinearLayout) findViewById(R.id.llyt_empty);
        lv_secondhand_house_search = (ListView) findViewById(R.id.lv_secondhand_house_search);
        lv_secondhand_house = (PullToRefreshListView) findViewById(R.id.lv_secondhand_house);
        llyt_secondhand_house_search_result = (LinearLayout) findViewById(R.id.llyt_secondhand_house_search_result);
        tv_secondhand_house_search_result = (FontTextView) findViewById(R.id.tv_secondhand_house_search_result);
        imgv_secondhand_house_search_result_del = (ImageView) findViewById(R.id.imgv_secondhand_house_search_result_del);
        InitData();
    }

    private void InitData() {
        imgbtn_back.setOnClickListener(clickListener);
        imgv_secondhand_house_search_result_del.setOnClickListener(clickListener);
        lv_secondhand_house_search.setOnItemClickListener(this);
        et_secondhand_house_search.addTextChangedListener(this);
        lv_secondhand_house.setOnItemClickListener(this);
        tv_title.setText(R.string.secondhand_house_search);
        tv_action.setVisibility(View.GONE);
        llyt_empty.setVisibility(View.GONE);
        // Both adapters start empty and are filled only through the presenter callbacks.
        mSecondHandHouseSearchAdapter = new SecondHandHouseSearchAdapter(this, new ArrayList<SecondHandHouseSearchEntity>(0));
        lv_secondhand_house_search.setAdapter(mSecondHandHouseSearchAdapter);
        lv_secondhand_house.setPullRefreshEnable(true);
        // Load-more starts off; the presenter turns it on through pullLoadEnable once a page shows
        // more data exists.
        lv_secondhand_house.setPullLoadEnable(false);
        lv_secondhand_house.setmListViewListener(this);
        mAdapter = new SearchProjectAdapter(this, new ArrayList<SecondHouseSearchProjectDataEntity>(0));
        mAdapter.setOnChildClickListener(this);
        lv_secondhand_house.setAdapter(mAdapter);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgv_secondhand_house_search_result_del:
                    llyt_secondhand_house_search_result.setVisibility(View.GONE);
                    // Clearing the text fires afterTextChanged, which sends no request for empty
                    // input and only shows the suggestion list.
                    et_secondhand_house_search.setText("");
                    et_secondhand_house_search.setVisibility(View.VISIBLE);
                    // The project rows are dropped, but mWymc keeps the old name until another
                    // suggestion is chosen.
                    mAdapter.setEntities(null);

                    lv_secondhand_house.setVisibility(View.GONE);
                    lv_secondhand_house_search.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
