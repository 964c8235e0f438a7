/*
 * Shows a paged, filterable list of communities (小区) and opens an item's DetailUrl in a browser
 * when it is tapped. onCreate reads the starting filters from intent extras and an optional JSON
 * extra. It writes them into the presenter's search params and calls resetPage. The presenter
 * answers through loadDataComplete and loadmoreDataComplete. A sort bar of filter labels opens
 * area and price filter fragments inside the content container, toggling them on and off. A choice
 * in a fragment or in the order popup rewrites the search params, reloads from the first page and
 * relabels the bar. The static area names carry the intent's labels into initData and are cleared
 * in onDestroy.
 */
package com.dortavel.dongdong.house;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.dortavel.mvp.contract.house.CollectCommunityContract;
import com.dortavel.base.BaseActivity2;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.HouseListAreaFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListPriceFilterCommunityFragment;
import com.dortavel.dongdong.house.fragment.listener.HouseListFilterListener;
import com.dortavel.entity.house.CollectCommunityEntity;
import com.dortavel.entity.house.CommunitySearchEntity;
import com.dortavel.entity.house.FindCommunityUrlJsonEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.house.HouseFilterTextAdapter;
import com.dortavel.module.house.HouseListAdapter;
import com.dortavel.presenter.house.CommunitySearchPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.house.PriceFilterUtils;
import com.dortavel.widget.LoadingDialog;
import com.dortavel.widget.house.HouseListOrderPopup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 找小区
 */
public class FindCommunityActivity extends BaseActivity2<CollectCommunityContract.CollectCommunityPresenter, CollectCommunityContract.CollectCommunityView> implements CollectCommunityContract.CollectCommunityView, HouseListOrderPopup.OnOrderPopupClickListener {

    /**
     * Intent extra holding the search keyword, which is also written into the search params' Key.
     */
    public static final String EXTRA_KEY = "key";
    /**
     * Intent extra holding a JSON filter string, parsed in initUrlJsonData into a
     * FindCommunityUrlJsonEntity.
     */
    public static final String EXTRA_URL_JSON = "urlJson";
    public static final String EXTRA_SOURCE_TYPE = "source_type";//来源类别
    /**
     * Source type passed to the search screen when the search box is tapped.
     */
    public static final int SOURCE_TYPE_COMMUNITY = 3;//找小区
    /**
     * Static, so the value is shared by every instance: it is set from the intent in onCreate,
     * read by initData to label sort slot 0, and reset to empty in onDestroy.
     */
    public static String selBigAreaName = "";
    public static String selSmallName = "";
    private Unbinder mUnbinder;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_house_list_order)
    ImageView tvHouseListOrder;
    @BindView(R.id.rv_sort)
    RecyclerView mSortRv;
    @BindView(R.id.rv_ihcv_content)
    XRecyclerView rvIhcvContent;
    @BindView(R.id.flyt_ihcv_content_container)
    FrameLayout flytIhcvContentContainer;
    @BindView(R.id.rlly_iiev_empty)
    RelativeLayout rllyIievEmpty;
    @BindView(R.id.iv_iiev_empty_icon)
    ImageView ivIievEmptyIcon;
    @BindView(R.id.tv_iiev_empty_info)
    TextView tvIievEmptyInfo;
    /**
     * Used both as the sort grid's span count and as the number of fragment slots onBackPressed
     * scans, so only positions 0 and 1 are checked there.
     */
    private final static int FILTRATE_COUNT = 2;
    private HouseFilterTextAdapter mSortAdapter;
    private HouseListOrderPopup mHouseListOrderPopupView;
    private HouseListAdapter mAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Filter fragments keyed by sort bar position, created lazily the first time that position is
     * tapped and reused afterwards.
     */
    private SparseArray<Fragment> mFilterFragments = new SparseArray<>();

    private String defaultUnitTypeStr;
    private int defaultBigAreaId;
    private int defaultSmallAreadId;
    /**
     * Price bounds in 万 as the labels show them; 0 means no bound, and priceFrom 8 with priceTo 0
     * means "8万以上".
     */
    private int priceFrom;
    private int priceTo;
    private int defaultPrice;
    private String mSearchKey = "";
    /**
     * Null when no JSON extra was given or it failed to parse; several methods fall back to the
     * intent values in that case.
     */
    private FindCommunityUrlJsonEntity mUrlJsonEntity;//url携带过来的条件json封装

    @Override
    public CollectCommunityContract.CollectCommunityPresenter createPresenter() {
        return new CommunitySearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_community);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);  // 开启硬件加速
        // Views must be bound before initData, which configures the bound RecyclerViews.
        mUnbinder = ButterKnife.bind(this);

        //接收参数
        mSearchKey = getIntent().getStringExtra(FindCommunityActivity.EXTRA_KEY);
        selBigAreaName = getIntent().getStringExtra("bigAreaName");
        selSmallName = getIntent().getStringExtra("smallAreaName");
        defaultBigAreaId = getIntent().getIntExtra("bigAreaId", 0);
        defaultSmallAreadId = getIntent().getIntExtra("smallAreadId", 0);
        priceFrom = getIntent().getIntExtra("priceFrom", 0);
        priceTo = getIntent().getIntExtra("priceTo", 0);

        // initData runs before initUrlJsonData, so labels set from the JSON replace those set from
        // the intent names.
        initData();
        initUrlJsonData(getIntent().getStringExtra(EXTRA_URL_JSON));

        // mSearchKey may already have been replaced by the JSON KeyWord here.
        isShowSearch(mSearchKey);
        // A small area id wins over a big area id. Because initUrlJsonData overwrote both ids from
        // the JSON, this reassigns AreaId from the same values it just set.
        if (defaultSmallAreadId != 0) {
            getPresenter().getSearchParams().AreaId = String.valueOf(defaultSmallAreadId);
        } else if (defaultBigAreaId > 0) {
            getPresenter().getSearchParams().AreaId = String.valueOf(defaultBigAreaId);
        }
        // priceFrom/priceTo are never taken from the JSON. For example, intent prices 2 and 3
        // replace JSON prices -1/-1 in the params with "2" and "3", while zero intent prices leave
        // the JSON prices in place.
        if (priceFrom > 0 || priceTo > 0) {
            getPresenter().getSearchParams().PriceFrom = String.valueOf(priceFrom);
            getPresenter().getSearchParams().PriceTo = String.valueOf(priceTo);
        }
        getPresenter().getSearchParams().Key = mSearchKey;
        // Starts the first page load with every filter gathered above.
        getPresenter().resetPage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Clears the shared static labels so the next instance does not show stale area names.
        selBigAreaName = "";
        selSmallName = "";
    }

    /**
     * Back first closes any visible filter fragment and is consumed when one was open; the
     * activity finishes only when none was visible.
     */
    @Override
    public void onBackPressed() {
        boolean canCallSuper = true;
        if (mFilterFragments.size() > 0) {
            for (int key = 0; key < FILTRATE_COUNT; key++) {
                Fragment fragment = mFilterFragments.get(key);
                if (fragment != null && !fragment.isHidden()) {
                    // Fragments implementing HouseListFilterListener run their own exit animation;
                    // any other fragment is hidden with a push-out transaction.
                    if (fragment instanceof HouseListFilterListener) {
                        ((HouseListFilterListener) fragment).isShowAnimation(true);
                        ((HouseListFilterListener) fragment).showExitAnimation();
                    } else {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out)
                                .hide(fragment)
                                .commit();
                    }
                    canCallSuper = false;
                }
            }
            // Clears the sort bar highlight whenever any filter fragment has been created, even if
            // none was visible.
            resetSortData();
        }

        if (canCallSuper) {
            super.onBackPressed();
        }
    }

    /**
     * Builds the sort bar, the result list with its refresh/load-more hooks, and the loading
     * dialog, then puts the intent's starting filters onto the bar labels.
     */
    private void initData() {
        GridLayoutManager layoutManager = new GridLayoutManager(FindCommunityActivity.this, FILTRATE_COUNT);
        mSortRv.setLayoutManager(layoutManager);
        mSortRv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Labels come from a string array. On a second call the existing adapter's data is
        // refilled instead of a new adapter being created.
        final ArrayList<String> mSortList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.find_community_list_filter)));
        if (mSortAdapter == null) {
            mSortAdapter = new HouseFilterTextAdapter(this, mSortList);
            mSortAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {

                // Per-listener debounce time: a tap within 300 ms of the last accepted tap is
                // ignored. For example, taps at 1000, 1200 and 1350 ms give accepted, ignored,
                // accepted, since 1350 - 1000 > 300.
                private long oldTime = 0;

                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - oldTime <= 300) {
                        return;
                    }
                    oldTime = nowTime;
                    // Offline taps do nothing; the highlight and the fragments stay as they were.
                    if (NetworkUtils.isNetworkAvailable(FindCommunityActivity.this)) {
                        int oldSelectedPosition = mSortAdapter.getSelectedPosition();
                        mSortAdapter.setSelectedPosition(position);
                        mSortAdapter.notifyDataSetChanged();
                        // hasHidden is true when some position was highlighted before, meaning its
                        // fragment may be open and must be hidden first.
                        showHouseFilterFragment(position, oldSelectedPosition, (oldSelectedPosition != -1));
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }

            });
            mSortRv.setAdapter(mSortAdapter);
        } else {
            mSortAdapter.getDatas().clear();
            mSortAdapter.getDatas().addAll(mSortList);
            mSortAdapter.notifyDataSetChanged();
        }

        rvIhcvContent.setLayoutManager(new LinearLayoutManager(FindCommunityActivity.this));
        rvIhcvContent.setLoadingListener(new XRecyclerView.LoadingListener() {

            // Pull-to-refresh restarts from the first page; the presenter replies through
            // loadDataComplete.
            @Override
            public void onRefresh() {
                getPresenter().resetPage();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks the presenter for the next page, which arrives through
                // loadmoreDataComplete.
                getPresenter().loadNextPage();
            }
        });

        mAdapter = new HouseListAdapter(FindCommunityActivity.this, new ArrayList<>());
        rvIhcvContent.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                String url = "";
                if (mAdapter.getDatas() != null) {
                    // The click position is treated as one past the data index, so position 3
                    // opens item 2 and position 0 opens nothing.
                    int pos = position - 1;
                    if (pos >= 0 && mAdapter.getDatas().get(pos) != null) {
                        url = mAdapter.getDatas().get(pos).DetailUrl;
                        IntentNavigator.startBrowser(FindCommunityActivity.this, url);
                    }
                }
                Logger2.e("devuser", "=====2018/1/22-10:18====>com.szhome.dongdong.ui.FindCommunityActivity.onItemClick======url==>" + url);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        loadingDialog = new LoadingDialog(FindCommunityActivity.this, getString(R.string.loading));
        // The dialog cannot be dismissed by touching outside; only cancelLoadingDialog closes it.
        loadingDialog.setCanceledOnTouchOutside(false);

        // The small area name takes priority over the big area name for the area slot's label.
        if (!StringUtils.isEmpty(selSmallName)) {
            changeSortAdapterName(0, selSmallName, true);
        } else if (!StringUtils.isEmpty(selBigAreaName)) {
            changeSortAdapterName(0, selBigAreaName, true);
        }

        if (!StringUtils.isEmpty(defaultUnitTypeStr)) {
            String[] unitArr = defaultUnitTypeStr.split(",");
            if (unitArr != null && unitArr.length > 0) {
                changeSortAdapterName(2, unitArr.length + "个", true);
            }
        }
        // Only two intent price shapes get a label. From 8 with to 0 gives "8万以上"; from 2 with to
        // 3 gives "2-3万". A range starting at 0 keeps the default label.
        if (priceFrom == 8 && priceTo == 0) {
            changeSortAdapterName(1, priceFrom + "万以上", true);
        } else if (priceFrom > 0 && priceTo > 0) {
            changeSortAdapterName(1, priceFrom + "-" + priceTo + "万", true);
        }
    }

    /**
     * 解析url携带过来的筛选条件
     *
     * @param urlJson url携带过来的条件json字符串
     */
    private void initUrlJsonData(String urlJson) {
        // A null string leaves every field as it is. A parse failure is caught, leaving
        // mUrlJsonEntity null, so nothing else changes.
        if (urlJson != null) {
            mUrlJsonEntity = null;
            try {
                Gson gson = new Gson();
                mUrlJsonEntity = gson.fromJson(urlJson, new TypeToken<FindCommunityUrlJsonEntity>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mUrlJsonEntity != null) {
                mSearchKey = mUrlJsonEntity.KeyWord;
                defaultBigAreaId = mUrlJsonEntity.LargeAreaId;
                defaultSmallAreadId = mUrlJsonEntity.SmallAreaId;
                // The area label is set and marked selected only when the JSON carries a small or
                // large area id.
                if (mUrlJsonEntity.SmallAreaId != 0 || mUrlJsonEntity.LargeAreaId != 0) {
                    changeSortAdapterName(0, mUrlJsonEntity.AreaName, true);
                }

                // -1 on both bounds means no price filter. The label is marked selected only if a
                // bound is non-zero.
                if (mUrlJsonEntity.PriceFrom != -1 || mUrlJsonEntity.PriceTo != -1) {
                    changeSortAdapterName(1, PriceFilterUtils.formatCommunityPriceLabel(this, mUrlJsonEntity.PriceFrom, mUrlJsonEntity.PriceTo), (mUrlJsonEntity.PriceFrom != 0 || mUrlJsonEntity.PriceTo != 0));
                }

                // The small area id is used if non-zero, otherwise the large id, otherwise an
                // empty string. For example, Small 0 and Large 5 give "5".
                getPresenter().getSearchParams().AreaId = mUrlJsonEntity.SmallAreaId != 0 ? mUrlJsonEntity.SmallAreaId + "" : mUrlJsonEntity.LargeAreaId == 0 ? "" : mUrlJsonEntity.LargeAreaId + "";
                getPresenter().getSearchParams().Order = mUrlJsonEntity.Order;
                // Prices are copied as text even when they are -1, giving "-1".
                getPresenter().getSearchParams().PriceFrom = mUrlJsonEntity.PriceFrom + "";
                getPresenter().getSearchParams().PriceTo = mUrlJsonEntity.PriceTo + "";
            }
        }
    }


    @Override
    public void showLoadingDialog() {
        // Guards against showing the dialog twice or dismissing one that is not showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void loadDataComplete(ArrayList<CollectCommunityEntity> mCommunityList) {
        if (mCommunityList != null) {
            mAdapter.setData(mCommunityList);
        }
        this.showEmptyView();
        rvIhcvContent.refreshComplete();
        rvIhcvContent.scrollToPosition(0);
    }

    @Override
    public void loadmoreDataComplete(ArrayList<CollectCommunityEntity> mCommunityList) {
        if (mCommunityList != null) {
            mAdapter.appendData(mCommunityList);
        }
        rvIhcvContent.loadMoreComplete();
    }

    @Override
    public void setLoadingMoreEnabled(boolean isLoadMore) {
        rvIhcvContent.setLoadingMoreEnabled(isLoadMore);
    }

    @Override
    public void dismiss() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showEmptyView(String tip) {
        // The empty view is shown only while the adapter reports zero items, so a failed refresh
        // over existing items keeps them visible.
        rllyIievEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        tvIievEmptyInfo.setText(tip);
        tvIievEmptyInfo.setTextColor(getResources().getColor(R.color.color_2));
    }

    private void showEmptyView() {
        this.showEmptyView(getString(R.string.house_null_info));
    }

    @Override
    public CollectCommunityContract.CollectCommunityView getUiRealization() {
        return this;
    }

    /**
     * Clears the highlighted ("open") position, which is separate from the per-slot selected marks
     * set by changeSortAdapterName.
     */
    private void resetSortData() {
        if (mSortAdapter != null) {
            mSortAdapter.setSelectedPosition(-1);
            mSortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 修改排序工具栏上的显示文字
     *
     * @param pos        位置
     * @param name       名称
     * @param isSelected 是否选中
     */
    private void changeSortAdapterName(int pos, String name, boolean isSelected) {
        if (isSelected) {
            mSortAdapter.addSelected(pos);
        } else {
            mSortAdapter.removeSelected(pos);
        }
        mSortAdapter.replaceDataAt(pos, name);

        resetSortData();
    }

    /**
     * Opens the order popup with the current order preselected. When the params' order is 0, the
     * JSON's order is used instead.
     */
    private void showOrderList(View view) {
        String[] mSortList_ = getResources().getStringArray(R.array.house_list_order_community);
        if (mHouseListOrderPopupView == null) {
            mHouseListOrderPopupView = new HouseListOrderPopup(FindCommunityActivity.this);
        }
        int order = getPresenter().getSearchParams().Order;

        if (mUrlJsonEntity != null && order == 0) {
            order = mUrlJsonEntity.Order;
        }

        // Order values map to popup positions with 1 and 2 swapped: Order 1 preselects position 2,
        // Order 3 stays 3, and anything else selects 0.
        switch (order) {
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

        HouseListOrderPopup.Builder builder = new HouseListOrderPopup.Builder().setItems(new ArrayList<String>(Arrays.asList(mSortList_))).setOnPopupClickListener(FindCommunityActivity.this).setSelectedPosition(order);
        mHouseListOrderPopupView.init(builder).show(view);
    }

    /**
     * Applies the inverse of the mapping in showOrderList, so popup position 1 stores Order 2 and
     * round trips stay consistent. It then reloads from the first page.
     */
    @Override
    public void onPopupClick(int type, String name) {
        int orderType = 0;
        switch (type) {
            case 1:
                orderType = 2;
                break;
            case 2:
                orderType = 1;
                break;
            case 3:
                orderType = 3;
                break;
            default:
                orderType = 0;
                break;
        }
        getPresenter().getSearchParams().Order = orderType;
        getPresenter().resetPage();
    }

    private void isShowSearch(String searchStr) {
        if (searchStr == null) {
            searchStr = "";
        }
        // A null or empty key shows the input hint string instead.
        tvSearch.setText("".equals(searchStr) ? getString(R.string.input_area) : searchStr);
    }

    /**
     * Toggles the filter fragment for a sort bar position inside one transaction. It closes the
     * fragment if that position was already open; otherwise it hides the previously open one and
     * adds or shows the tapped one.
     */
    private void showHouseFilterFragment(int position, final int oldSelectedPosition, boolean hasHidden) {
        if (position < 0) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = mFilterFragments.get(position);
        // Tapping the open position again closes its fragment and clears the highlight.
        if (fragment != null && position == oldSelectedPosition) {//传入的数据与旧的索引一致，当前索引所在fragment已显示，则隐藏
            if (fragment instanceof HouseListFilterListener) {
                HouseListFilterListener filterListener = (HouseListFilterListener) fragment;
                filterListener.isShowAnimation(true);
                filterListener.showExitAnimation();
            } else {
                ft.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out);
                ft.hide(fragment);
                ft.commit();
            }
            resetSortData();
            return;
        }

        boolean isNotExist = fragment == null;

        if (isNotExist) {
            // Only positions 0 (area) and 1 (price) create a fragment here.
            switch (position) {
                case 0:
                    fragment = createAreaFilterFragment(position);
                    break;
                case 1:
                    fragment = createSecondHandHousePriceFilterFragment(position);
                    break;
            }
        }

        // Another position was open, so its fragment is hidden in the same transaction before the
        // new one appears.
        if (hasHidden && position != oldSelectedPosition) {//之前打开的是其它筛选条件，先隐藏
            Fragment fg = mFilterFragments.get(oldSelectedPosition);
            ft.hide(fg);
        }

        // Listener fragments animate themselves; other fragments get the push-in/push-out
        // transaction animations.
        if (fragment instanceof HouseListFilterListener) {
            ((HouseListFilterListener) fragment).isShowAnimation(true);
        } else {
            ft.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out);
        }
        // A new fragment is cached and added to the content container. A hidden one is shown
        // again. One already visible only has the highlight cleared.
        if (isNotExist) {
            mFilterFragments.put(position, fragment);
            ft.add(R.id.flyt_ihcv_content_container, fragment);
        } else if (fragment.isHidden()) {
            if (fragment instanceof HouseListFilterListener)
                ((HouseListFilterListener) fragment).showEnterAnimation();
            ft.show(fragment);
        } else {
            resetSortData();
        }
        ft.commit();
    }


    /**
     * 获取价格筛选的fragment
     *
     * @return fragment
     */
    private Fragment createSecondHandHousePriceFilterFragment(final int position) {
        Fragment fragment = Fragment.instantiate(FindCommunityActivity.this, HouseListPriceFilterCommunityFragment.class.getName());
        HouseListPriceFilterCommunityFragment priceFilterFragment = (HouseListPriceFilterCommunityFragment) fragment;

        if (mUrlJsonEntity != null) {
            priceFilterFragment.initData(mUrlJsonEntity.PriceFrom, mUrlJsonEntity.PriceTo);
        } else {
            priceFilterFragment.initData(priceFrom, priceTo);
        }

        priceFilterFragment.setOnPriceFilterClickListener(new HouseListPriceFilterCommunityFragment.OnPriceFilterClickListener() {
            @Override
            public void onPriceItemClick(final String name, int pos, int from, int to) {
                // Preset bracket index to bounds in 万. Index 0 clears both bounds, index 3 gives 3
                // to 4, and index 7 gives 8 with no upper bound. Any other index uses the custom
                // from/to supplied by the fragment.
                switch (pos) {
                    case 0:
                        priceFrom = 0;
                        priceTo = 0;
                        break;
                    case 1:
                        priceFrom = 0;
                        priceTo = 2;
                        break;
                    case 2:
                        priceFrom = 2;
                        priceTo = 3;
                        break;
                    case 3:
                        priceFrom = 3;
                        priceTo = 4;
                        break;
                    case 4:
                        priceFrom = 4;
                        priceTo = 5;
                        break;
                    case 5:
                        priceFrom = 5;
                        priceTo = 6;
                        break;
                    case 6:
                        priceFrom = 6;
                        priceTo = 8;
                        break;
                    case 7:
                        priceFrom = 8;
                        priceTo = 0;
                        break;
                    default:
                        priceFrom = from;
                        priceTo = to;
                        break;
                }

                // The bounds are captured as strings now, so the delayed task writes the values
                // picked by this click.
                final String fromStr = priceFrom + "", toStr = priceTo + "";
                // The filter is applied 300 ms later through a Handler posting to the thread that
                // created it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().getSearchParams().PriceFrom = fromStr;
                        getPresenter().getSearchParams().PriceTo = toStr;
                        getPresenter().resetPage();
                        // Cleared prices restore the default label "均价". The slot counts as
                        // selected if either bound is positive or a non-zero preset was picked.
                        changeSortAdapterName(position, (pos == 0 || (priceFrom == 0 && priceTo == 0)) ? "均价" : name, priceFrom > 0 || priceTo > 0 || pos > 0);
                    }
                }, 300);

            }
        });
        return fragment;
    }

    /**
     * 区域筛选的fragment
     *
     * @return fragment
     */
    private Fragment createAreaFilterFragment(final int position) {
        Fragment fragment = Fragment.instantiate(FindCommunityActivity.this, HouseListAreaFilterFragment.class.getName());
        HouseListAreaFilterFragment areaFilterFragment = (HouseListAreaFilterFragment) fragment;

        if (mUrlJsonEntity != null && (mUrlJsonEntity.LargeAreaId != 0 || mUrlJsonEntity.SmallAreaId != 0)) {
            areaFilterFragment.initData(mUrlJsonEntity.LargeAreaId, mUrlJsonEntity.SmallAreaId);
        } else {
            areaFilterFragment.initData(defaultBigAreaId, defaultSmallAreadId);
        }

        areaFilterFragment.setOnFilterClickListener(new HouseListAreaFilterFragment.OnFilterClickListener() {
            @Override
            public void onAreaItemClick(final int id, final String name, boolean isSmallArea) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Id 0 means no area restriction. AreaId becomes empty, and the label
                        // returns to "区域" unselected.
                        getPresenter().getSearchParams().AreaId = id == 0 ? "" : id + "";
                        getPresenter().resetPage();
                        changeSortAdapterName(position, (id == 0 ? "区域" : name), (id > 0));
                    }
                }, 300);
            }

            @Override
            public void onCancelClick() {
                // Cancelling only clears the sort bar highlight; the search params stay unchanged.
                resetSortData();
            }
        });

        return fragment;
    }


    @OnClick({R.id.iv_back, R.id.tv_search, R.id.tv_house_list_order})
    public void onHeadViewClicked(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search://搜索
                // Opens the house search screen tagged with this screen's source type.
                IntentNavigator.startSearchHouse(this, FindCommunityActivity.SOURCE_TYPE_COMMUNITY);
                break;
            case R.id.tv_house_list_order:
                showOrderList(v);
                break;
        }
    }
}
