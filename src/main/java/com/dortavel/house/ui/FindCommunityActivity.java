/*
 * Shows a keyword-, area- and price-filtered list of communities and lets the user change the
 * filters and the sort order. onCreate reads the keyword, area ids and names, and price bounds
 * from the launching intent. An optional urlJson extra can replace them. The values are written
 * into the presenter's request parameters before the first load. The presenter answers through the
 * view callbacks, which replace or extend the list adapter's data and toggle the empty panel and
 * the loading dialog. A two-column tag strip shows the active filter labels. The area and price
 * filter fragments are built lazily, kept by tab index and hidden or shown in the content
 * container. A popup maps between its own item positions and the request's Order codes.
 */
package com.dortavel.house.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dongdong.R;
import com.dortavel.house.contract.FindCommunityContract;
import com.dortavel.house.adapter.CollectCommunityAdapter;
import com.dortavel.house.adapter.FilterTagAdapter;
import com.dortavel.house.presenter.FindCommunityPresenterImpl;
import com.dortavel.house.entity.CollectCommunityEntity;
import com.dortavel.house.entity.FindCommunityUrlJsonEntity;
import com.dortavel.house.ui.fragment.HouseListAreaFilterFragment;
import com.dortavel.house.ui.fragment.HouseListPriceFilterCommunityFragment;
import com.dortavel.house.ui.fragment.base.FilterFragment;
import com.dortavel.house.utils.PriceFormatUtils;
import com.dortavel.house.widget.OrderPopupWindow;
import com.dortavel.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own presenter view and as the listener for the sort popup, so the presenter and the
 * popup both call back into this instance.
 */
public class FindCommunityActivity extends BaseActivity2<FindCommunityContract.FindCommunityPresenter, FindCommunityContract.FindCommunityView> implements FindCommunityContract.FindCommunityView, OrderPopupWindow.OrderPopupListener {
    @BindView(R.id.iv_back)                                 ImageView ivBack;
    @BindView(R.id.tv_search)                               TextView tvSearch;
    @BindView(R.id.rv_ihf_filter)                           RecyclerView mSortRv;
    @BindView(R.id.rv_ihcv_content)                         XRecyclerView rvIhcvContent;
    @BindView(R.id.iv_iiev_empty_icon)                      ImageView ivIievEmptyIcon;
    @BindView(R.id.tv_iiev_empty_info)                      TextView tvIievEmptyInfo;
    @BindView(R.id.rlly_iiev_empty)                         RelativeLayout rllyIievEmpty;
    @BindView(R.id.tv_house_list_order)                     ImageView tvHouseListOrder;
    @BindView(R.id.flyt_ihcv_content_container)             FrameLayout flytIhcvContentContainer;

    /**
     * These are static, so each instance shares them. onCreate overwrites them from the intent,
     * setupViews reads them to label the area tab, and onDestroy resets both to empty.
     */
    public static String bigAreaName = "";
    public static String smallAreaName = "";

    CollectCommunityAdapter listAdapter;
    private Unbinder unbinder;
    private OrderPopupWindow sortPopup;
    private LoadingDialog loadingDialog;
    FilterTagAdapter sortAdapter;
    /**
     * Holds the parsed urlJson extra, or null when the extra is absent or fails to parse. When it
     * is set, it can take priority over the intent values when the filter fragments are seeded and
     * when the popup's initial selection is chosen.
     */
    private FindCommunityUrlJsonEntity urlEntity;
    private int bigAreaId;
    private int smallAreaId;
    int priceFrom;
    int priceTo;
    private String selectedItems;
    /**
     * Holds filter fragments by tab index (0 area, 1 price). Each is created on first open in
     * switchFragment, then reused through hide and show.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private String keyWord = "";

    @Override
    public FindCommunityContract.FindCommunityPresenter newPresenter() {
        return new FindCommunityPresenterImpl();
    }

    @Override
    public FindCommunityContract.FindCommunityView asView() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_community);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        unbinder = ButterKnife.bind(this);
        keyWord = getIntent().getStringExtra("key");
        bigAreaName = getIntent().getStringExtra("bigAreaName");
        smallAreaName = getIntent().getStringExtra("smallAreaName");
        bigAreaId = getIntent().getIntExtra("bigAreaId", 0);
        smallAreaId = getIntent().getIntExtra("smallAreadId", 0);
        priceFrom = getIntent().getIntExtra("priceFrom", 0);
        priceTo = getIntent().getIntExtra("priceTo", 0);
        // setupViews must run before applyUrlJson and before any call to updateFilterTab, because
        // it creates sortAdapter, which updateFilterTab uses without a null check. Tab labels
        // taken from the intent can then be overwritten by the JSON.
        setupViews();
        applyUrlJson(getIntent().getStringExtra("urlJson"));
        // keyWord may already have been replaced by the JSON's KeyWord at this point.
        setSearchText(keyWord);
        // The small area wins over the big one. For example, bigAreaId 5 and smallAreaId 12 send
        // AreaId "12". Since applyUrlJson replaces both id fields, these are the JSON ids whenever
        // the JSON parsed. The write replaces the AreaId set there, and when both ids are zero the
        // JSON's value stays.
        if (smallAreaId != 0) {
            getPresenter().getRequestParams().AreaId = String.valueOf(smallAreaId);
        }else if(bigAreaId > 0){
            getPresenter().getRequestParams().AreaId = String.valueOf(bigAreaId);
        }
        // The bounds are only sent when at least one is positive, and a zero bound is sent as "0".
        // For example, 8 and 0 send "8" and "0". This replaces the JSON's price values whenever
        // the intent carries a positive bound.
        if (priceFrom > 0 || priceTo > 0) {
            getPresenter().getRequestParams().PriceFrom = String.valueOf(priceFrom);
            getPresenter().getRequestParams().PriceTo = String.valueOf(priceTo);
        }
        getPresenter().getRequestParams().Key = keyWord;
        // Makes the first load once every request parameter is in place.
        getPresenter().loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Resets the shared static names so that a later instance does not label its area tab from
        // stale values.
        smallAreaName = bigAreaName = "";
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible filter fragment (indices 0 and 1). The activity finishes
        // only when neither is showing.
        boolean finish = true;
        if (fragments.size() > 0) {
            for (int i = 0; i < 2; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && !fragment.isHidden()) {
                    finish = false;
                    // A FilterFragment hides itself with its own animation. Any other fragment is
                    // hidden through a transaction with the push animations.
                    if (fragment instanceof FilterFragment) {
                        FilterFragment filterFragment = (FilterFragment) fragment;
                        filterFragment.setAnimationEnabled(true);
                        filterFragment.hideWithAnimation();
                    } else {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out)
                                .hide(fragment)
                                .commit();
                    }
                }
            }
            // Clears the tab highlight once any fragment has ever been created, even if none was
            // visible.
            clearSortSelection();
        }
        if (finish) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSortItemSelected(int position, String title) {
        // popup positions 1 and 2 map to orders 2 and 1
        int order = 0;
        switch (position) {
            case 0:
                order = 0;
                break;
            case 1:
                order = 2;
                break;
            case 2:
                order = 1;
                break;
            case 3:
                order = 3;
                break;
        }
        // The chosen order is sent and the list reloaded. showOrderMenu applies the reverse
        // mapping to preselect the item.
        getPresenter().getRequestParams().Order = order;
        getPresenter().loadData();
    }

    @Override
    public void showLoading() {
        // loadingDialog is null until setupViews runs. The isShowing checks keep show and dismiss
        // from repeating.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showCommunities(ArrayList<CollectCommunityEntity> modelList) {
        // A null list keeps the current data. The empty panel is still re-evaluated, and the list
        // scrolls back to the top.
        if (modelList != null) {
            listAdapter.setData(modelList);
        }
        showNullInfo();
        rvIhcvContent.refreshComplete();
        rvIhcvContent.scrollToPosition(0);
    }

    @Override
    public void appendCommunities(ArrayList<CollectCommunityEntity> modelList) {
        // A null page leaves the data unchanged but still ends the load-more state. The empty
        // panel is not rechecked here.
        if (modelList != null) {
            listAdapter.appendData(modelList);
        }
        rvIhcvContent.loadMoreComplete();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        rvIhcvContent.setLoadingMoreEnabled(enable);
    }

    @Override
    public void showEmptyInfo(String text) {
        // The panel is visible only when the adapter holds no items. The message text is set
        // either way.
        rllyIievEmpty.setVisibility(listAdapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
        tvIievEmptyInfo.setText(text);
        tvIievEmptyInfo.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_2));
    }

    private void setupViews() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mSortRv.setLayoutManager(manager);
        mSortRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        String[] sorts = getResources().getStringArray(R.array.find_community_list_filter);
        ArrayList<String> sortList = new ArrayList<>(Arrays.asList(sorts));
        // When the adapter already exists, its tag list is refilled in place so that the click
        // listener and the selection set survive.
        if (sortAdapter == null) {
            sortAdapter = new FilterTagAdapter(this, sortList);
            sortAdapter.setOnItemClickListener(new FilterTabClickListener(this));
            mSortRv.setAdapter(sortAdapter);
        } else {
            sortAdapter.getDataList().clear();
            sortAdapter.getDataList().addAll(sortList);
            sortAdapter.refresh();
        }
        rvIhcvContent.setLayoutManager(new LinearLayoutManager(this));
        rvIhcvContent.setLoadingListener(new CommunityLoadingListener(this));
        // Each call builds a fresh, empty list adapter.
        listAdapter = new CollectCommunityAdapter(this, new ArrayList<CollectCommunityEntity>());
        rvIhcvContent.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new CommunityItemClickListener(this));
        loadingDialog = new LoadingDialog(this, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        // The small area name takes priority as the area tab label.
        if (!StringUtils.isEmpty(smallAreaName)) {
            updateFilterTab(0, smallAreaName, true);
        } else if (!StringUtils.isEmpty(bigAreaName)) {
            updateFilterTab(0, bigAreaName, true);
        }
        if (!StringUtils.isEmpty(selectedItems)) {
            String[] items = selectedItems.split(",");
            if (items != null && items.length > 0) {
                updateFilterTab(2, items.length + "个", true);
            }
        }
        // A price of 8 with no upper bound gets the "以上" style label. A pair of positive bounds is
        // shown as a range, for example 3 and 5 give "3-5万". A single positive bound in any other
        // case leaves the price tab unchanged.
        if (priceFrom == 8 && priceTo == 0) {
            updateFilterTab(1, priceFrom + "万以上", true);
        } else if (priceFrom > 0 && priceTo > 0) {
            updateFilterTab(1, priceFrom + "-" + priceTo + "万", true);
        }
    }

    private void applyUrlJson(String json) {
        if (json != null) {
            FindCommunityUrlJsonEntity entity = null;
            // A parse failure is printed and treated like an absent extra, which leaves urlEntity
            // null.
            try {
                entity = new Gson().fromJson(json,
                        new TypeToken<FindCommunityUrlJsonEntity>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            urlEntity = entity;
            if (entity != null) {
                // The JSON replaces the keyword and both area ids, even when they are zero or
                // null.
                keyWord = entity.KeyWord;
                bigAreaId = entity.LargeAreaId;
                smallAreaId = entity.SmallAreaId;
                if (entity.SmallAreaId != 0 || entity.LargeAreaId != 0) {
                    updateFilterTab(0, entity.AreaName, true);
                }
                // A value of -1 marks an unset price bound. The tab is marked selected only when a
                // bound is nonzero, so 0 and 0 still get a formatted label but stay unselected.
                if (entity.PriceFrom != -1 || entity.PriceTo != -1) {
                    updateFilterTab(1, PriceFormatUtils.formatRange(this, entity.PriceFrom, entity.PriceTo), entity.PriceFrom != 0 || entity.PriceTo != 0);
                }
                /** 映射参数 */
                getPresenter().getRequestParams().AreaId = entity.SmallAreaId != 0 ? entity.SmallAreaId + "" : (entity.LargeAreaId != 0 ? entity.LargeAreaId + "" : "");
                getPresenter().getRequestParams().Order = entity.Order;
                // Both bounds are written as text, including -1.
                getPresenter().getRequestParams().PriceFrom = entity.PriceFrom + "";
                getPresenter().getRequestParams().PriceTo = entity.PriceTo + "";
            }
        }
    }

    private void showNullInfo() {
        showEmptyInfo(getString(R.string.house_null_info));
    }

    final void clearSortSelection() {
        if (sortAdapter != null) {
            // A selected position of -1 means no tab is highlighted. The per-index selected set
            // that updateFilterTab keeps is not affected.
            sortAdapter.setSelectedPosition(-1);
            sortAdapter.refresh();
        }
    }

    @OnClick({ R.id.iv_back, R.id.tv_search, R.id.tv_house_list_order })
    public void onHeadViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Opens the house search screen with mode 3.
                IntentNavigator.startSearchHouse(this, 3);
                break;
            case R.id.tv_house_list_order:
                showOrderMenu(view);
                break;
        }
    }

    private void updateFilterTab(int index, String title, boolean selected) {
        if (selected) {
            // Adds or removes the index in the adapter's selected set, relabels that tab, and
            // drops any highlight.
            sortAdapter.addSelected(index);
        } else {
            sortAdapter.removeSelected(index);
        }
        sortAdapter.setItemText(index, title);
        clearSortSelection();
    }

    private void showOrderMenu(View view) {
        String[] orders = getResources().getStringArray(R.array.house_list_order_community);
        if (sortPopup == null) {
            sortPopup = new OrderPopupWindow(this);
        }
        // A zero Order in the request falls back to the JSON's Order, so a sort that came from the
        // JSON is still preselected.
        int order = getPresenter().getRequestParams().Order;
        if (urlEntity != null && order == 0) {
            order = urlEntity.Order;
        }
        // Turns an Order code into a popup index, for example Order 1 gives index 2. Unknown codes
        // select the first item.
        switch (order) {
            case 0:
                order = 0;
                break;
            case 1:
                order = 2;
                break;
            case 2:
                order = 1;
                break;
            case 3:
                order = 3;
                break;
            default:
                order = 0;
                break;
        }
        sortPopup.setBuilder(new OrderPopupWindow.Builder()
                        .setItems(new ArrayList<>(Arrays.asList(orders)))
                        .setListener(this)
                        .setSelectedIndex(order)
        ).show(view);
    }

    private void setSearchText(String text) {
        if (text == null) {
            text = "";
        }
        // Null or empty text shows the input hint instead.
        tvSearch.setText("".equals(text) ? getString(R.string.input_area) : text);
    }

    private void switchFragment(int position, int selectedPosition, boolean showAnim) {
        if (position >= 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment targetFragment = fragments.get(position);
            // Tapping the tab whose fragment is already open closes it and clears the highlight.
            if (targetFragment != null && position == selectedPosition) {
                if (targetFragment instanceof FilterFragment) {
                    FilterFragment filterFragment = (FilterFragment) targetFragment;
                    filterFragment.setAnimationEnabled(true);
                    filterFragment.hideWithAnimation();
                } else {
                    transaction.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out)
                            .hide(targetFragment)
                            .commit();
                }
                clearSortSelection();
            } else {
                boolean shouldAdd = false;
                if (targetFragment == null) {
                    shouldAdd = true;
                    // Only positions 0 and 1 create a fragment. Any other position leaves
                    // targetFragment null.
                    switch (position) {
                        case 0:
                            targetFragment = createAreaFragment(position);
                            break;
                        case 1:
                            targetFragment = createPriceFragment(position);
                            break;
                    }
                }
                // When showAnim is set and another tab is selected, the previously selected
                // fragment is hidden in the same transaction.
                if (showAnim && position != selectedPosition) {
                    transaction.hide(fragments.get(selectedPosition));
                }
                if (targetFragment instanceof FilterFragment) {
                    FilterFragment filterFragment = (FilterFragment) targetFragment;
                    filterFragment.setAnimationEnabled(true);
                } else {
                    transaction.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out);
                }
                if (shouldAdd) {
                    fragments.put(position, targetFragment);
                    transaction.add(R.id.flyt_ihcv_content_container, targetFragment);
                } else if (targetFragment.isHidden()) {
                    if (targetFragment instanceof FilterFragment) {
                        FilterFragment filterFragment = (FilterFragment) targetFragment;
                        filterFragment.prepareShow();
                    }
                    transaction.show(targetFragment);
                } else {
                    clearSortSelection();
                }
                transaction.commit();
            }
        }
    }

    private Fragment createPriceFragment(final int index) {
        Fragment fragment = Fragment.instantiate(this, HouseListPriceFilterCommunityFragment.class.getName());
        HouseListPriceFilterCommunityFragment filterFragment = (HouseListPriceFilterCommunityFragment) fragment;
        // The JSON price range is preferred over the intent's bounds.
        if (urlEntity != null) {
            filterFragment.selectPriceRange(urlEntity.PriceFrom, urlEntity.PriceTo);
        } else {
            filterFragment.selectPriceRange(priceFrom,priceTo);
        }
        filterFragment.setListener(new OnPriceFilterChangedListener(this, index));
        return fragment;
    }

    private Fragment createAreaFragment(final int index) {
        Fragment fragment = Fragment.instantiate(this, HouseListAreaFilterFragment.class.getName());
        HouseListAreaFilterFragment filterFragment = (HouseListAreaFilterFragment) fragment;
        // The JSON area is used only when it has at least one nonzero id. Otherwise the fields
        // filled from the intent or the JSON are used.
        if (urlEntity == null || (urlEntity.LargeAreaId == 0 && urlEntity.SmallAreaId == 0)) {
            filterFragment.setSelectedPositions(bigAreaId, smallAreaId);
        } else {
            filterFragment.setSelectedPositions(urlEntity.LargeAreaId, urlEntity.SmallAreaId);
        }
        filterFragment.setListener(new OnAreaFilterChangedListener(this, index));
        return fragment;
    }
}
