/*
 * Shows a list of second-hand house projects under a row of sort tabs, with loading driven by the
 * presenter from BaseActivity2. onCreate builds the views, then asks the presenter for sort
 * options and projects; the presenter answers through setSortAdapter and
 * onInitSearchProjectAdapter, and the latter starts the first-page search. Tapping a sort tab
 * opens a filter fragment on the back stack; each choice made there renames its tab and starts a
 * new query. Results arrive in onParseSearchProjectSuccess or onSearchProjectDataFail, which end
 * the refresh or load-more indicator and the loading dialog, and the empty view appears whenever
 * the adapter holds no items.
 */
package com.dortavel.dongdong.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavel.mvp.contract.house.SearchProjectContract;
import com.dortavel.base.BaseActivity2;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.SecondHandHouseFilterFragment;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.house.HouseSearchProjectAdapter;
import com.dortavel.module.house.SelectableTextAdapter;
import com.dortavel.presenter.house.HouseSearchPresenter2;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.house.HouseListUtils;
import com.dortavel.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手房主页
 */
public class SecondHandHouseActivity extends BaseActivity2<SearchProjectContract.SearchProjectPresenter, SearchProjectContract.SearchProjectView> implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, SearchProjectContract.SearchProjectView, XRecyclerView.LoadingListener, SecondHandHouseFilterFragment.OnFilterClickListener {
    private static final String TAG = "SecondHandHouseActivity";
    private ImageView mBackImg;
    private TextView mTitleTv;
    private FrameLayout mContainer;
    private RecyclerView mSortRv;
    private ViewGroup mSearchLyt;
    private XRecyclerView mContentRv;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyText;
    private SelectableTextAdapter mSortAdapter;
    private HouseSearchProjectAdapter mProjectAdapter;
    /**
     * Holds the last transaction that added the filter fragment; it is only written in
     * showHouseFilterFragment.
     */
    private FragmentTransaction transaction;

    /**
     * Created on the first sort-tab tap and reused for every later tap.
     */
    private SecondHandHouseFilterFragment mFilterFragment;
    private LoadingDialog loadingDialog;

    @Override
    public SearchProjectContract.SearchProjectPresenter createPresenter() {
        return new HouseSearchPresenter2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhand_house);

        // initView must run before initData, because the presenter's callbacks use mSortRv,
        // mContentRv and loadingDialog.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume right after onCreate, so the presenter hears about the
        // login state on every return to this screen.
        getPresenter().onLoginChanged();
    }

    private void initView() {
        mContentRv = (XRecyclerView) findViewById(R.id.rv_ihcv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mContentRv.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh and load-more gestures on the list arrive in onRefresh and onLoadMore
        // below.
        mContentRv.setLoadingListener(this);

        mContainer = (FrameLayout) findViewById(R.id.flyt_ihcv_content_container);
        mBackImg = (ImageView) findViewById(R.id.iv_ish_back);
        mTitleTv = (TextView) findViewById(R.id.iv_ish_title);
        mSearchLyt = (ViewGroup) findViewById(R.id.llyt_ihs_search);
        mSortRv = (RecyclerView) findViewById(R.id.rv_ihf_filter);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.rlly_iiev_empty);
        mEmptyText = (TextView) findViewById(R.id.tv_iiev_empty_info);

        mBackImg.setOnClickListener(this);
        mSearchLyt.setOnClickListener(this);

        // One column per SortType value, so all tabs sit on one row; for example, three sort types
        // give three equal columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, HouseListUtils.SortType.values().length);
        mSortRv.setLayoutManager(gridLayoutManager);
        mTitleTv.setText(R.string.second_hand_house_title);
        loadingDialog = new LoadingDialog(this, "正在加载...");
        // Touching outside does not hide it; only cancelLoadingDialog does.
        loadingDialog.setCanceledOnTouchOutside(false);
        mEmptyText.setText(R.string.house_null_info);
    }

    private void initData() {
        // The sort tabs are requested first, so the tab adapter normally exists before filter
        // callbacks try to rename tabs.
        getPresenter().showSortOptions();
        getPresenter().loadSearchProjects();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ish_back:
                finish();
                break;
            case R.id.llyt_ihs_search:
                IntentNavigator.startSecondHandAutoSearch(this);
                break;
        }
    }

    @Override
    public void setSortAdapter(List<String> sorts) {

        // The first call creates the adapter and attaches the tab listener; later calls replace
        // the contents in place, so the listener and the adapter stay the same.
        if (mSortAdapter == null) {
            mSortAdapter = new SelectableTextAdapter(this, R.layout.listitem_second_hand_house_filter, sorts);
            mSortAdapter.setOnItemClickListener(sortItemClickListener);
            mSortRv.setAdapter(mSortAdapter);
        } else {
            mSortAdapter.getDatas().clear();
            mSortAdapter.getDatas().addAll(sorts);
            mSortAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInitSearchProjectAdapter(ArrayList<SecondHouseSearchProjectDataEntity> data) {
        // Only the first non-null list creates the adapter; later calls do nothing, so the
        // first-page search starts at most once per activity.
        if (mProjectAdapter == null && data != null) {
            mProjectAdapter = new HouseSearchProjectAdapter(this, R.layout.listitem_secondhandhouse_v3, data);
            mProjectAdapter.setListener(onItemWidgetClickListener);
            mProjectAdapter.setOnItemClickListener(projectItemClickListener);
            mContentRv.setAdapter(mProjectAdapter);

            // When offline, no search runs and the empty view shows the load-failure text if the
            // list has no items.
            if (NetworkUtils.isNetworkAvailable(this)) {
                showLoadingDialog();
                getPresenter().searchFirstPage();
            } else {
                showEmptyView(getString(R.string.house_load_fail));
            }
        }
    }

    private MultiItemAdapter.OnItemClickListener sortItemClickListener = new MultiItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            // Offline taps are ignored completely: the tab is not highlighted and no filter opens.
            if (NetworkUtils.isNetworkAvailable(SecondHandHouseActivity.this)) {
                mSortAdapter.setSelectedPosition(position);
                mSortAdapter.notifyDataSetChanged();
                showHouseFilterFragment(position);
            }
        }

        @Override
        public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    private MultiItemAdapter.OnItemClickListener projectItemClickListener = new MultiItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            if (mProjectAdapter.getDatas() != null) {
                SecondHouseSearchProjectDataEntity searchProjectDataEntity = mProjectAdapter.getEntity(position);
                // Remembering the tapped row lets onActivityResult update that same row when the
                // detail screen returns.
                mProjectAdapter.setSelectedPosition(position);
                if (null != searchProjectDataEntity) {
                    // Opens the project with the same arguments that onSaleClick uses.
                    IntentNavigator.startHouseContainerWithTab(SecondHandHouseActivity.this, searchProjectDataEntity.ProjectId, 1, 0);
                }
            }
        }

        @Override
        public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    private HouseSearchProjectAdapter.ProjectActionListener onItemWidgetClickListener = new HouseSearchProjectAdapter.ProjectActionListener() {
        @Override
        public void onAttentionClick(boolean isFavorite, int projectId, int position) {
            // Without a logged-in session, the method returns before sending any request or
            // touching the row.
            if (!UserSessionUtil.requireLogin(SecondHandHouseActivity.this)) {
                return;
            }
            // the presenter follows when asked for attention: a followed project is unfollowed
            getPresenter().requestAttention(!isFavorite, projectId, position);
            // The row's favorite flag is toggled at once, without waiting for the request to
            // finish.
            upDateAttentionUiState(position);
        }

        @Override
        public void onRentClick(int projectId) {
            // Differs from onSaleClick only in its last argument.
            IntentNavigator.startHouseContainerWithTab(SecondHandHouseActivity.this, projectId, 1, 1);
        }

        @Override
        public void onSaleClick(int projectId) {
            IntentNavigator.startHouseContainerWithTab(SecondHandHouseActivity.this, projectId, 1, 0);
        }
    };

    private void showHouseFilterFragment(int position) {
        // The class name serves both to instantiate the fragment and as the back stack entry name.
        String back_stack_navigator = SecondHandHouseFilterFragment.class.getName();
        if (mFilterFragment == null) {
            mFilterFragment = (SecondHandHouseFilterFragment) Fragment.instantiate(this, back_stack_navigator);
            // Registered only together with the one-time creation of the fragment, so the back
            // stack listener is never added twice.
            getSupportFragmentManager().addOnBackStackChangedListener(this);
            mFilterFragment.setOnFilterClickListener(this);
        }
        HouseListUtils.SortType sortType = HouseListUtils.sortTypeAt(position);
        if (!mFilterFragment.isAdded()) {
            // The primary type is set before the fragment is added, so the fragment already has it
            // when it is attached.
            mFilterFragment.setPrimaryType(sortType);//提前赋值
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.flyt_ihcv_content_container, mFilterFragment);
            transaction.addToBackStack(back_stack_navigator);
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // was saved, but the addition may then be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        } else {
            // While the fragment is already shown, only its contents switch to the new type, and
            // no second copy is added.
            mFilterFragment.notifyAdapter(sortType);
        }
    }

    @Override
    public void onBackPressed() {

        // Because the filter was added with addToBackStack, back first pops the filter, and only
        // finishes the activity when the back stack is empty.
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // An empty back stack means the filter was closed, so -1 removes the highlight from every
        // tab.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && mSortAdapter != null) {
            mSortAdapter.setSelectedPosition(-1);
            mSortAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void upDateAttentionUiState(int position) {
        if (mProjectAdapter != null) {
            mProjectAdapter.toggleFavorite(position);
        }

    }

    @Override
    public void onRefresh() {
        // When offline, the refresh spinner is stopped at once so it does not keep spinning with
        // no request behind it.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mContentRv.refreshComplete();
            showEmptyView(getString(R.string.house_load_fail));
            return;
        }
        // An empty list triggers searchWithCurrentFilter; a list that already has items triggers
        // searchFirstPage.
        if (!hasProjectData()) {
            Logger2.log(TAG, "onRefresh------null data");
            getPresenter().searchWithCurrentFilter();
        } else {
            getPresenter().searchFirstPage();
        }
    }

    @Override
    public void onLoadMore() {
        if (mProjectAdapter == null) {
            return;
        }
        // The page requested is one past getPageCount; for example, a count of 2 asks for page 3.
        int pageIndex = mProjectAdapter.getPageCount();
        Logger2.log(TAG, "getPageIndex:" + pageIndex);
        getPresenter().filterBySort(pageIndex + 1);
    }

    @Override
    public void onParseSearchProjectSuccess(ArrayList<SecondHouseSearchProjectDataEntity> datalist, boolean hasMore, int pageCount, boolean fromLoadMore) {
        // Ends whichever indicator, load-more or refresh, started this request.
        if (fromLoadMore) {
            mContentRv.loadMoreComplete();
        } else {
            mContentRv.refreshComplete();
        }
        // When there is no more data, load-more is both disabled and switched off; when there is
        // more, setLoadingMoreEnabled turns it back on.
        if (!hasMore) {
            mContentRv.disableLoadMore();
        }
        mContentRv.setLoadingMoreEnabled(hasMore);
        cancelLoadingDialog();
        Logger2.log(TAG, "onParseSearchProjectSuccess:" + "----hasMore" + hasMore + "-----------pagesize:" + pageCount + "-----size:" + mProjectAdapter.getDatas().size());
        if (mProjectAdapter != null) {
            mProjectAdapter.setPageSize(pageCount);
            mProjectAdapter.notifyDataSetChanged();
            // filterToTop scrolls to the first row only when the adapter reports a page count of 0
            // and the list has items.
            filterToTop();
            showEmptyView();
        }
    }

    private void filterToTop() {
        if (hasProjectData()) {
            if (mProjectAdapter.getPageCount() == 0) {
                mContentRv.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onSearchProjectDataFail() {
        mContentRv.refreshComplete();
        mContentRv.loadMoreComplete();
        cancelLoadingDialog();
        showEmptyView();
    }

    @Override
    public void onAreaSecondaryItemClick(int position, String name) {
        showLoadingDialog();
        changeSortAdapterName(0, name);
        Logger2.log(TAG, "onAreaSecondaryItemClick_:" + position + "-----name:" + name);
        // Names containing "km" are treated as distance choices and go to queryNearbyArea; for
        // example, "3km" takes that branch, while any other name goes to queryByArea.
        if (name.contains("km")) {
            getPresenter().queryNearbyArea(position);
        } else {
            getPresenter().queryByArea(position);
        }
    }

    @Override
    public void onAreaPrimaryFirstItemClick(int position, String name) {
        showLoadingDialog();
        // The second showLoadingDialog inside onAreaSecondaryItemClick does nothing, because the
        // dialog is already showing.
        onAreaSecondaryItemClick(position, name);
    }

    @Override
    public void onPricePrimaryItemClick(int id, String text) {
        showLoadingDialog();
        // Tab slots are fixed: area uses slot 0, price slot 1 and order slot 2, so the chosen text
        // replaces the label on the matching tab.
        changeSortAdapterName(1, text);
        getPresenter().filterByDistrict(id);
    }

    @Override
    public void onOrderPrimaryItemClick(int id, String text) {
        showLoadingDialog();
        changeSortAdapterName(2, text);
        getPresenter().filterByPrice(id);
    }

    @Override
    public void queryAreaFail(int areaId) {
        // Only hides the dialog; the list and the tab labels stay as they were.
        cancelLoadingDialog();
    }

    private void changeSortAdapterName(int position, String name) {
        // The index must already exist in the tab list, and setSortAdapter must have run first,
        // otherwise mSortAdapter is null.
        mSortAdapter.getDatas().set(position, name);
        mSortAdapter.notifyDataSetChanged();
    }

    private void showEmptyView() {
        showEmptyView(getString(R.string.house_null_info));
    }

    private void showEmptyView(String text) {
        // Visibility depends only on whether the list has items; the text is updated either way.
        int isVisible = hasProjectData() ? View.GONE : View.VISIBLE;
        mEmptyLayout.setVisibility(isVisible);
        mEmptyText.setText(text);

    }

    private boolean hasProjectData() {
        // True only for a non-null, non-empty list; it needs the project adapter to exist already.
        return mProjectAdapter.getDatas() != null && mProjectAdapter.getDatas().size() > 0;
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            // The isShowing checks make repeated show or cancel calls harmless no-ops.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void cancelLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSetLocation(String latitude, String longitude) {
        Logger2.log(TAG, "onSetLocation:lat-----:" + latitude + "--------lng:" + longitude);
        // Stored in static fields of HouseListUtils, so the location is shared by every reader of
        // those fields rather than kept by this activity.
        HouseListUtils.latitude = latitude;
        HouseListUtils.longitude = longitude;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 123 are handled; other codes are left to the superclass.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                int projectId = data.getIntExtra("projectId", 0);
                data.getIntExtra("topicId", 0);
                boolean isAttention = data.getBooleanExtra("attention", false);
                // -1 means no row was selected, so there is no row to update.
                if (mProjectAdapter != null && mProjectAdapter.getSelectedPosition() != -1) {
                    SecondHouseSearchProjectDataEntity datasEntity = mProjectAdapter.getItem(mProjectAdapter.getSelectedPosition());
                    // The row is redrawn only when the returned project id matches the selected
                    // row and its favorite flag actually changed.
                    if (datasEntity.ProjectId == projectId && datasEntity.IsFavorite != isAttention) {
                        datasEntity.IsFavorite = isAttention;
                        mProjectAdapter.notifyItemChanged(mProjectAdapter.getSelectedPosition());
                        Logger2.log(TAG, "onActivityResult____notifyItemChanged:_____projectId:" + projectId + "_____isFavorite:" + isAttention);
                    }
                }
            } else {
                Logger2.log(TAG, "onActivityResult____null");
            }
        }
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context and, below, as the view implementation.
        return this;
    }

    @Override
    public SearchProjectContract.SearchProjectView getUiRealization() {
        return this;
    }
}
