/*
 * Shows the second-hand house list: a grid sort bar of filter titles, a pull-to-refresh list that
 * loads more pages, and a filter fragment laid over the list. A SecondHandHouseContract presenter
 * supplies the data. This activity asks it for filter and project data at creation, for refresh,
 * reload or the next page on list gestures, and for a new query on each filter choice. The
 * presenter calls back with titles, the house list and the success or failure of each search. When
 * a distance query cannot run, queryAreaFail starts a Baidu location request. The fix is stored in
 * ListViewUtils' static coordinates, and the distance query is then retried with the saved filter
 * position.
 */
package com.dortavel.house.ui;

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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.common.util.ErrorPageUtils;
import com.dortavel.common.util.Logger;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.house.adapter.SecondHandHouseAdapter;
import com.dortavel.house.adapter.SecondHandHouseFilterAdapter;
import com.dortavel.house.contract.SecondHandHouseContract;
import com.dortavel.house.presenter.SecondHandHousePresenter;
import com.dortavel.house.ui.fragment.SecondHandHouseFilterFragment;
import com.dortavel.house.utils.ListViewUtils;
import com.dortavel.module.adapter.CommonAdapter;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, the list's refresh and load-more listener, the filter fragment's
 * selection listener and the back-stack observer that resets the sort bar.
 */
public class SecondHandHouseActivity extends BaseActivity2 implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, XRecyclerView.LoadingListener, SecondHandHouseContract.IView, SecondHandHouseFilterFragment.FilterSelectListener {

    private ImageView backView;
    private TextView titleView;
    private ViewGroup searchLayout;
    private RecyclerView sortRecyclerView;
    private XRecyclerView contentRecyclerView;
    private FrameLayout contentContainer;
    private SecondHandHouseFilterFragment filterFragment;
    SecondHandHouseAdapter houseAdapter;
    SecondHandHouseFilterAdapter sortAdapter;
    private CommonAdapter.ItemClickListener sortItemListener = new SortItemClickListener(this);
    private CommonAdapter.ItemClickListener houseItemListener = new HouseItemClickListener(this);
    private FragmentTransaction transaction;
    private SecondHandHouseAdapter.OnHouseClickListener houseClickListener = new HouseActionClickListener(this);

    private LoadingDialog loadingDialog;
    private RelativeLayout emptyView;
    private TextView emptyInfoView;

    private LocationClient locationClient;
    private LocationReceiver locationReceiver;

    /**
     * 百度定位结果监听器
     */
    private class LocationReceiver implements BDLocationListener {

        /**
         * Filter index saved by queryAreaFail and passed back to queryByDistance once a location
         * callback arrives.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getLocType() != 161 && location.getLocType() != BDLocation.TypeGpsLocation) {// 161: 网络定位结果
                if (getPresenter() != null) {
                    ((SecondHandHouseContract.IPresenter) getPresenter()).onLocationFailed();
                }
            } else {// 接收回调地图定位
                double lat = location.getLatitude();// 纬度
                double lng = location.getLongitude();// 经度
                if (locationClient != null)
                    locationClient.stop();
                onSetLocation(String.valueOf(lat), String.valueOf(lng));
            }
            // This runs after both branches, so a failed fix still retries the distance query,
            // using whatever coordinates ListViewUtils already holds.
            if (getPresenter() != null) {
                ((SecondHandHouseContract.IPresenter) getPresenter()).queryByDistance(position);
            }
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        // newPresenter and getPresenterView are public hooks, so overriding them changes what
        // createPresenter and getMvpView return.
        return newPresenter();
    }

    @Override
    public MvpView getMvpView() {
        return getPresenterView();
    }

    public SecondHandHouseContract.IPresenter newPresenter() {
        return new SecondHandHousePresenter();
    }

    public SecondHandHouseContract.IView getPresenterView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhand_house);
        // initViews runs before initData because presenter callbacks such as showFilterTitles and
        // initHouseList use the views it finds.
        initViews();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        ((SecondHandHouseContract.IPresenter) getPresenter()).onViewResume();
    }

    private void initViews() {

        contentRecyclerView = (XRecyclerView) findViewById(R.id.rv_ihcv_content);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        contentRecyclerView.setLayoutManager(manager);
        // This activity receives onRefresh and onLoadMore from the list.
        contentRecyclerView.setLoadingListener(this);// 上拉刷新或加载更多监听器

        contentContainer = (FrameLayout) findViewById(R.id.flyt_ihcv_content_container);

        backView = (ImageView) findViewById(R.id.iv_ish_back);
        titleView = (TextView) findViewById(R.id.iv_ish_title);

        searchLayout = (ViewGroup) findViewById(R.id.llyt_ihs_search);

        sortRecyclerView = (RecyclerView) findViewById(R.id.rv_ihf_filter);
        emptyView = (RelativeLayout) findViewById(R.id.rlly_iiev_empty);
        emptyInfoView = (TextView) findViewById(R.id.tv_iiev_empty_info);

        backView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        // The span count is the number of FilterType constants, so with three constants each title
        // takes one third of a row.
        GridLayoutManager gridManager = new GridLayoutManager(this, ListViewUtils.FilterType.values().length);
        sortRecyclerView.setLayoutManager(gridManager);

        titleView.setText(R.string.second_hand_house_title);
        loadingDialog = new LoadingDialog(this, "正在加载...");
        loadingDialog.setCanceledOnTouchOutside(false);

        emptyInfoView.setText(R.string.house_null_info);
    }

    private void initData() {
        // The location client is only created and registered here; it is started on demand in
        // queryAreaFail.
        locationClient = new LocationClient(this);
        locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);
        ((SecondHandHouseContract.IPresenter) getPresenter()).initFilterData();
        ((SecondHandHouseContract.IPresenter) getPresenter()).initProjectData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_ihs_search:
                IntentNavigator.startSecondHandAutoSearch(this);
                break;
            case R.id.iv_ish_back:
                finish();
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showFilterTitles(List<String> names) {
        // The first call builds the adapter and attaches the click listener. Later calls replace
        // the titles in place, keeping the adapter and its current selection state.
        if (sortAdapter == null) {
            sortAdapter = new SecondHandHouseFilterAdapter(this, R.layout.listitem_second_hand_house_filter, names);
            sortAdapter.setOnItemClickListener(sortItemListener);
            sortRecyclerView.setAdapter(sortAdapter);
        } else {
            sortAdapter.getDatas().clear();
            sortAdapter.getDatas().addAll(names);
            sortAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void initHouseList(ArrayList<SecondHouseSearchProjectDataEntity> projects) {
        // Only the first non-null list builds the adapter, and later calls do nothing. The first
        // page is requested only when the network is available; otherwise the load-failure message
        // is set.
        if (houseAdapter == null && projects != null) {
            houseAdapter = new SecondHandHouseAdapter(this, R.layout.listitem_secondhandhouse_v3, projects);
            houseAdapter.setOnHouseClickListener(houseClickListener);
            houseAdapter.setOnItemClickListener(houseItemListener);

            contentRecyclerView.setAdapter(houseAdapter);
            if (ErrorPageUtils.isNetworkAvailable(this)) {
                showLoading();
                ((SecondHandHouseContract.IPresenter) getPresenter()).refresh();
            } else {
                showEmptyMessage(getString(R.string.house_load_fail));
            }
        }
    }

    /**
     * Maps type to a FilterType. The fragment is created once, and the back-stack listener is
     * registered with it. If the fragment is not yet shown, it is added over the list on the back
     * stack, so Back removes it; if it is already shown, only its filter type changes.
     * commitAllowingStateLoss lets the commit go through even after the state is saved.
     */
    final void showFilterFragment(int type) {
        final String tag = SecondHandHouseFilterFragment.class.getName();
        if (filterFragment == null) {
            filterFragment = (SecondHandHouseFilterFragment) Fragment.instantiate(this, tag);
            getSupportFragmentManager().addOnBackStackChangedListener(this);
            filterFragment.setListener(this);
        }

        ListViewUtils.FilterType filterType = ListViewUtils.getFilterType(type);
        if (!filterFragment.isAdded()) {
            filterFragment.setFilterType(filterType);

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.flyt_ihcv_content_container, filterFragment);
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
        } else
            filterFragment.changeFilterType(filterType);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // An empty back stack means the filter fragment was popped, so the sort bar's highlighted
        // title is cleared.
        if (backStackCount == 0) {
            if (sortAdapter != null) {
                sortAdapter.setSelectedIndex(-1);// 非选中
                sortAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateProjectItem(int position) {
        if (houseAdapter != null) {
            houseAdapter.updateItem(position);
        }
    }

    @Override
    public void onRefresh() {
        // Without network, the refresh indicator is stopped at once and the failure message is
        // set; the empty view appears only if no houses are held.
        if (ErrorPageUtils.isNetworkAvailable(this)) {
            // With nothing loaded, reload is asked for; otherwise refresh keeps the current
            // filters.
            if (!hasHouseData()) { // 本地没有数据
                Logger.d("SecondHandHouseActivity", "onRefresh------null data");
                ((SecondHandHouseContract.IPresenter) getPresenter()).reload();
            } else { // 本地有数据
                ((SecondHandHouseContract.IPresenter) getPresenter()).refresh();
            }
        } else {
            contentRecyclerView.refreshComplete();
            showEmptyMessage(getString(R.string.house_load_fail));
        }
    }

    @Override
    public void onLoadMore() {
        if (houseAdapter != null) {
            // The next page is the adapter's page index plus one: an index of 2 asks for page 3.
            int pageIndex = houseAdapter.getPageIndex();
            Logger.d("SecondHandHouseActivity", "getPageIndex:" + pageIndex);
            ((SecondHandHouseContract.IPresenter) getPresenter()).loadPage(pageIndex + 1);
        }
    }

    @Override
    public void onParseSearchProjectSuccess(ArrayList<SecondHouseSearchProjectDataEntity> projects, boolean hasMore, int pageSize, boolean isRefresh) {
        if (isRefresh) {
            contentRecyclerView.loadMoreComplete();
        } else {
            contentRecyclerView.refreshComplete();
        }
        // When there are no more pages, the footer shows its no-more state and load-more is also
        // turned off. When hasMore is true, load-more is turned back on.
        if (!hasMore) {
            contentRecyclerView.noMoreLoading();
        }
        contentRecyclerView.setLoadingMoreEnabled(hasMore);

        hideLoading();

        Logger.d("SecondHandHouseActivity", "onParseSearchProjectSuccess:----hasMore" + hasMore + "-----------pagesize:" + pageSize + "-----size:" + (houseAdapter == null ? 0 : houseAdapter.getDatas().size()));
        if (houseAdapter != null) {
            // The page size is handed to the adapter before the redraw.
            houseAdapter.setPageSize(pageSize);
            houseAdapter.notifyDataSetChanged();

            loadMoreIfEmpty();
            showEmptyInfo();
        }
    }

    private void loadMoreIfEmpty() {
        // Scrolls back to the top when houses are held and the adapter's page index is 0.
        if (hasHouseData() && houseAdapter.getPageIndex() == 0)
            contentRecyclerView.scrollToPosition(0);

    }

    @Override
    public void onSearchProjectFailed() {
        // Both indicators are closed because either a pull-to-refresh or a load-more could have
        // started the failed request.
        contentRecyclerView.refreshComplete();
        contentRecyclerView.loadMoreComplete();
        hideLoading();
        showEmptyInfo();
    }

    @Override
    public void onAreaSelected(int selectIndex, String item) {
        // Each selection shows the loading dialog, writes the chosen label into its sort-bar slot
        // and then asks the presenter for a new query.
        showLoading();
        updateSortItem(0, item);
        Logger.d("SecondHandHouseActivity", "onAreaSecondaryItemClick_:" + selectIndex + "-----name:" + item);
        // A label containing "km" is a distance choice; any other label is treated as a district.
        if (item.contains("km")) {// 距离排序
            ((SecondHandHouseContract.IPresenter) getPresenter()).queryByDistance(selectIndex);
        } else {// 行政区域排序
            ((SecondHandHouseContract.IPresenter) getPresenter()).queryByDistrict(selectIndex);
        }
    }

    @Override
    public void onPriceSelected(int selectIndex, String item) {
        showLoading();
        updateSortItem(1, item);
        ((SecondHandHouseContract.IPresenter) getPresenter()).selectPrice(selectIndex);
    }

    @Override
    public void onOrderSelected(int selectIndex, String item) {
        showLoading();
        updateSortItem(2, item);
        ((SecondHandHouseContract.IPresenter) getPresenter()).selectOrder(selectIndex);
    }

    @Override
    public void onSecondarySelected(int selectIndex, String item) {
        showLoading();
        // A secondary choice writes into slot 0, the same slot as an area choice.
        updateSortItem(0, item);
        ((SecondHandHouseContract.IPresenter) getPresenter()).selectSecondary(selectIndex);
    }

    @Override
    public void queryAreaFail(int position) {
        // Saves position for LocationReceiver. It then starts the client, or asks for another fix
        // if the client is already running; the result arrives in onReceiveLocation.
        showLoading();
        Logger.d("SecondHandHouseActivity", "queryAreaFail__________mLocClient:" + locationClient + "---------isStarted:" + locationClient.isStarted());
        if (locationClient != null) {
            locationReceiver.setPosition(position);// 以location回调position
            if (!locationClient.isStarted()) {
                locationClient.start();
            } else {
                locationClient.requestLocation();// 再次请求定位
            }
        }
    }

    /**
     * Overwrites one sort-bar title: 0 for an area or a part of one, 1 for price, 2 for order.
     * This requires showFilterTitles to have built sortAdapter with at least index + 1 titles.
     */
    private void updateSortItem(int index, String item) {
        sortAdapter.getDatas().set(index, item);
        sortAdapter.notifyDataSetChanged();
    }

    private void showEmptyInfo() {
        showEmptyMessage(getString(R.string.house_null_info));
    }

    private void showEmptyMessage(String message) {
        // The empty view is visible only while the adapter holds no houses. The text is set either
        // way, so with data present the new message stays hidden.
        boolean showEmpty = !hasHouseData();
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        emptyInfoView.setText(message);
    }

    private boolean hasHouseData() {
        // Requires houseAdapter to exist, which happens only after initHouseList gets a non-null
        // list.
        return houseAdapter.getDatas() != null && houseAdapter.getDatas().size() > 0;
    }

    private void showLoading() {
        // The isShowing checks keep a repeated show or hide from acting twice on the same dialog.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null) {
            // Stopping the client here ends location updates while the activity is not visible;
            // queryAreaFail starts it again when needed.
            locationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.unRegisterLocationListener(locationReceiver);
    }

    @Override
    public void onSetLocation(String lat, String lng) {
        Logger.d("SecondHandHouseActivity", "onSetLocation:lat-----:" + lat + "--------lng:" + lng);
        // The coordinates are kept as strings in static ListViewUtils fields, so they outlive this
        // activity and are seen by any code that reads those fields.
        ListViewUtils.latitude = lat;
        ListViewUtils.longitude = lng;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, the favorite flag of the last clicked row is synced with the returned
        // attention value. This happens only if that row still holds the same projectId. For
        // example, if row 4 is shown as not favorite and true comes back, the row is set to true
        // and only item 4 is redrawn.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                int projectId = data.getIntExtra("projectId", 0);
                data.getIntExtra("topicId", 0);
                boolean isFavorite = data.getBooleanExtra("attention", false);
                if (houseAdapter != null) {
                    // A click position of -1 means the adapter has no remembered row to update.
                    if (houseAdapter.getClickPosition() != -1) {
                        SecondHouseSearchProjectDataEntity dataEntity = houseAdapter.getItem(houseAdapter.getClickPosition());
                        if (dataEntity.ProjectId == projectId) {
                            if (dataEntity.IsFavorite != isFavorite) {
                                dataEntity.IsFavorite = isFavorite;
                                houseAdapter.notifyItemChanged(houseAdapter.getClickPosition());
                                Logger.d("SecondHandHouseActivity", "onActivityResult____notifyItemChanged:_____projectId:" + projectId + "_____isFavorite:" + isFavorite);
                            }
                        }
                    }
                }
            } else {
                Logger.d("SecondHandHouseActivity", "onActivityResult____null");
            }
        }
    }
}
