/*
 * Shows a paged list of sale (sourceType 1) or rental (sourceType 2) houses under a four-tab
 * filter bar: area, price, unit type and more. onCreate reads filter values from intent extras,
 * lets parseUrlJson override them from a JSON extra, copies them into the presenter's search
 * params and then requests the first page. Each tab lazily builds a panel fragment cached in
 * fragmentArray by tab index. A panel's listener relabels its tab, updates the search params and
 * reloads. The presenter reports back through showFirstPage, showNextPage and showEmptyState. The
 * static area names are shared by every instance and are cleared in onDestroy.
 */
package com.dortavel.house.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.house.adapter.FilterTagAdapter;
import com.dortavel.house.adapter.HouseListAdapter;
import com.dortavel.house.contract.houselist.HouseListPresenter;
import com.dortavel.house.contract.houselist.HouseListView;
import com.dortavel.house.entity.DealInfoEntity;
import com.dortavel.house.entity.HouseSearchData;
import com.dortavel.house.entity.HouseUnitTypeData;
import com.dortavel.house.entity.SecondHandAndRentingHouseUrlJsonEntity;
import com.dortavel.house.presenter.HouseListPresenterImpl;
import com.dortavel.house.ui.fragment.HouseListAreaFilterFragment;
import com.dortavel.house.ui.fragment.HouseListMoreFilterFragment;
import com.dortavel.house.ui.fragment.HouseListPriceFilterFragment;
import com.dortavel.house.ui.fragment.HouseListSimpleListFilterFragment;
import com.dortavel.house.ui.fragment.HouseListUnitTypeListFilterFragment;
import com.dortavel.house.ui.fragment.base.FilterFragment;
import com.dortavel.house.utils.PriceFormatUtils;
import com.dortavel.house.widget.OrderPopupWindow;
import com.dortavel.router.PageRouter;
import com.dortavel.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Description:二手房、出租房
 */
public class SecondHandAndRentingHouseListActivity extends BaseActivity2 implements HouseListView, OrderPopupWindow.OrderPopupListener {

    @BindView(R.id.tv_iiev_empty_info)
    TextView tv_iiev_empty_info;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.mContentXRecyclerView)
    XRecyclerView mContentXRecyclerView;

    @BindView(R.id.mDataEmptyView)
    View mDataEmptyView;

    /**
     * Four-column grid of filter tabs; index 0 is area, 1 price, 2 unit type and 3 more.
     */
    @BindView(R.id.rv_ihcv_sort)
    RecyclerView mSortRv;

    private Unbinder unbinder;

    private OrderPopupWindow orderPopup;//排序popup

    private LoadingDialog loadingDialog;

    /**
     * Null when no urlJson extra was given or it failed to parse; when set, panels preselect from
     * it instead of the intent values.
     */
    private SecondHandAndRentingHouseUrlJsonEntity urlJsonEntity;

    /**
     * Zero means no area chosen; smallAreaId wins over bigAreaId wherever both are checked.
     */
    private int bigAreaId, smallAreaId;//搜索的区域ID
    /**
     * Read only to preselect a rental price bucket when there is no urlJson.
     */
    private int price;//价格
    /**
     * Zero means that bound is open.
     */
    int priceFrom, priceTo;//高级筛选价格区间
    /**
     * Comma-separated unit type indices, for example "1,3"; empty or null means no unit type
     * filter.
     */
    private String unitTypeStr;//高级筛选户型

    FilterTagAdapter sortAdapter;//顶部筛选适配器
    HouseListAdapter houseListAdapter;

    /**
     * Filled on the first click of each tab and reused afterwards, so a panel keeps its state
     * while hidden.
     */
    private SparseArray<Fragment> fragmentArray = new SparseArray<>();//顶部筛选的展开层

    //用来区分是二手房还是租房，1表示二手房，2表示租房
    int sourceType = 1;

    /**
     * Static, so a value left by one instance is visible to the next until onDestroy resets it to
     * "".
     */
    public static String bigAreaName = "", smallAreaName = "";//用来记录选择的是哪个区域
    private String key = "";//区域或其他地址的名字用于搜索

    @Override
    public MvpPresenter providePresenter() {
        return createPresenter();
    }

    @Override
    public MvpView provideView() {
        return getView();
    }

    public HouseListPresenter createPresenter() {
        return new HouseListPresenterImpl();
    }

    public HouseListView getView() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * A null list keeps the current rows. The empty check runs after the replace so it sees the
     * new data, and the list jumps back to the top for each new first page.
     */
    @Override
    public void showFirstPage(ArrayList<Object> houseInfoEntityArrayList) {
        if (houseInfoEntityArrayList != null) {
            houseListAdapter.replaceData(houseInfoEntityArrayList);
        }
        showNullInfo();

        mContentXRecyclerView.refreshComplete();
        mContentXRecyclerView.scrollToPosition(0);
    }

    /**
     * Appends to the current rows and ends the load-more spinner; it does not recheck the empty
     * state.
     */
    @Override
    public void showNextPage(ArrayList<Object> houseInfoEntityArrayList) {
        if (houseInfoEntityArrayList != null) {
            houseListAdapter.addData(houseInfoEntityArrayList);
        }
        mContentXRecyclerView.loadMoreComplete();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        mContentXRecyclerView.setLoadingMoreEnabled(enabled);
    }

    /**
     * Passes follow toggles to the presenter, tagged with the current sourceType so the request
     * matches the listed kind of house.
     */
    private HouseListAdapter.OnItemClickListener adapterListener = new HouseListAdapter.OnItemClickListener() {
        @Override
        public void onFollowHouseClick(int houseId, String projectName, boolean isFollowed) {
            ((HouseListPresenter) getPresenter()).postFollowHouse(houseId, sourceType, projectName, isFollowed);
        }
    };

    /**
     * The order of steps matters. initViews must run before parseUrlJson because updateSortItem
     * uses sortAdapter without a null check. setSearchText runs after parsing so a Key from the
     * JSON is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhand_and_renting_house_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        unbinder = ButterKnife.bind(this);

        sourceType = getIntent().getIntExtra("source_type", 1);
        key = getIntent().getStringExtra("key");
        bigAreaName = getIntent().getStringExtra("bigAreaName");
        smallAreaName = getIntent().getStringExtra("smallAreaName");
        bigAreaId = getIntent().getIntExtra("bigAreaId", 0);
        smallAreaId = getIntent().getIntExtra("smallAreadId", 0);
        price = getIntent().getIntExtra("price", 0);
        priceFrom = getIntent().getIntExtra("priceFrom", 0);
        priceTo = getIntent().getIntExtra("priceTo", 0);
        unitTypeStr = getIntent().getStringExtra("unitTypeStr");

        initViews();
        String urlJson = getIntent().getStringExtra("urlJson");
        com.dortavel.common.util.Logger.e("devuser", "=====2017/11/21-11:34====>com.dortavel.house.ui.SecondHandAndRentingHouseListActivity.onCreate========>" + urlJson);
        parseUrlJson(urlJson);
        setSearchText(key);
        // These lines run after parseUrlJson, so any non-zero value here replaces what the JSON
        // wrote. The area ids may themselves already come from the JSON.
        if (smallAreaId != 0) {
            ((HouseListPresenter) getPresenter()).getSearchParams().AreaId = String.valueOf(this.smallAreaId);
        } else if (bigAreaId > 0) {
            ((HouseListPresenter) getPresenter()).getSearchParams().AreaId = String.valueOf(this.bigAreaId);
        }
        // If either bound is positive both are written, so the other goes out as "0". These are
        // the intent values, not the JSON ones.
        if (priceFrom > 0 || priceTo > 0) {
            ((HouseListPresenter) getPresenter()).getSearchParams().PriceFrom = String.valueOf(this.priceFrom);
            ((HouseListPresenter) getPresenter()).getSearchParams().PriceTo = String.valueOf(this.priceTo);
        }
        if (!StringUtils.isEmpty(unitTypeStr)) {
            ((HouseListPresenter) getPresenter()).getSearchParams().UnitTypeStr = unitTypeStr;
        }
        ((HouseListPresenter) getPresenter()).getSearchParams().SourceType = sourceType;
        ((HouseListPresenter) getPresenter()).getSearchParams().Key = key;
        ((HouseListPresenter) getPresenter()).loadHouseList();
    }

    /**
     * Clears the static area names so a later instance does not start with this one's area label.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        bigAreaName = "";
        smallAreaName = "";
    }

    /**
     * Back first closes any open filter panel and is consumed. Only when no panel of tabs 0 to 3
     * is visible does it reach super and leave the screen.
     */
    @Override
    public void onBackPressed() {

        boolean handled = true;
        if (fragmentArray.size() > 0) {
            handled = true;//true表示没有展开的筛选层，交由父类处理返回
            for (int i = 0; i < 4; i++) {
                Fragment fragment = fragmentArray.get(i);
                if (fragment != null) {
                    if (!fragment.isHidden()) {
                        handled = false;
                        if (fragment instanceof FilterFragment) {
                            FilterFragment filterFragment = (FilterFragment) fragment;
                            filterFragment.setNoAnimation(true);
                            filterFragment.hide();
                        } else {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out)
                                    .hide(fragment)
                                    .commit();
                        }
                    }
                }
            }
            // Runs whenever any panel exists, even if all were already hidden, so no tab stays
            // marked as open.
            resetSortSelection();
        }

        if (handled) {
            super.onBackPressed();
        }
    }

    /**
     * The popup item id is used directly as the Order value, and the list reloads with the other
     * filters unchanged.
     */
    @Override
    public void onPopupClick(int Id, String item) {
        com.dortavel.common.util.Logger.e("devuser", "=====2017/10/13-11:10====>com.szhome.house.ui.SecondHandAndRentingHouseListActivity.onPopupClick========>排序==>" + item + "==>id:" + Id);
        ((HouseListPresenter) getPresenter()).getSearchParams().Order = Id;
        ((HouseListPresenter) getPresenter()).loadHouseList();
    }

    /**
     * 显示加载提示框
     */
    @Override
    public void showLoading() {
        // The dialog is created in initViews; the null check covers calls made before that.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载提示框
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * && binds tighter than ||, so the empty view shows when there are no rows, or when the only
     * row is a DealInfoEntity. For example, a list holding just one DealInfoEntity still counts as
     * empty.
     */
    @Override
    public void showEmptyState(String description) {
        mDataEmptyView.setVisibility(houseListAdapter.getDataCount() == 0 || houseListAdapter.getDataCount() == 1 && houseListAdapter.getDataList().get(0) instanceof DealInfoEntity ? View.VISIBLE : View.GONE);
        tv_iiev_empty_info.setText(description);
        tv_iiev_empty_info.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_2));
    }

    /**
     * Runs with the intent's sourceType, before any JSON override, so parseUrlJson may swap the
     * tab titles afterwards.
     */
    private void initViews() {
        int columnCount = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnCount);
        mSortRv.setLayoutManager(gridLayoutManager);
        mSortRv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        String[] filters = getResources().getStringArray(sourceType == 1 ? R.array.second_hand_list_house_filter : R.array.renting_list_house_filter);
        ArrayList<String> filterList = new ArrayList<>(Arrays.asList(filters));

        // A second call refills the existing adapter instead of replacing it, which keeps its
        // click listener.
        if (sortAdapter == null) {
            sortAdapter = new FilterTagAdapter(this, filterList);
            // The adapter's selected position is passed as the last open tab; -1 means none is
            // open, so there is nothing to hide first.
            sortAdapter.setOnSortItemClickListener(position -> {
                showFilterFragment(position, sortAdapter.getSelectedPosition(), sortAdapter.getSelectedPosition() != -1);
            });
            mSortRv.setAdapter(sortAdapter);
        } else {
            sortAdapter.getDataList().clear();
            sortAdapter.getDataList().addAll(filterList);
            sortAdapter.notifyDataChanged();
        }

        mContentXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh resets paging in the presenter before loading. Load-more just asks for
        // the next page with the same params.
        mContentXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((HouseListPresenter) getPresenter()).reset();
                ((HouseListPresenter) getPresenter()).loadHouseList();
            }

            @Override
            public void onLoadMore() {
                ((HouseListPresenter) getPresenter()).loadHouseList();
            }
        });
        houseListAdapter = new HouseListAdapter(this, new ArrayList<>(), adapterListener);
        mContentXRecyclerView.setAdapter(houseListAdapter);
        // Row taps go to the presenter, which opens the detail page for that entity.
        houseListAdapter.setOnItemClickListener((position, entity) -> {
            ((HouseListPresenter) getPresenter()).openHouseDetail(entity);
        });

        loadingDialog = new LoadingDialog(this, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        // The small area name is the more specific label, so it wins when both are set.
        if (!StringUtils.isEmpty(smallAreaName)) {
            updateSortItem(0, smallAreaName, true);
        } else if (!StringUtils.isEmpty(bigAreaName)) {
            updateSortItem(0, bigAreaName, true);
        }
        // The tab shows how many unit types are chosen: "1,3" splits into 2 items and reads "2个".
        if (!StringUtils.isEmpty(unitTypeStr)) {
            String[] unitTypeArray = unitTypeStr.split(",");
            if (unitTypeArray != null && unitTypeArray.length > 0) {
                updateSortItem(2, unitTypeArray.length + "个", true);
            }
        }

        // A lower bound with no upper bound reads as open-ended, in 万 for sales and 元 for rent.
        // Example: 300 to 500 for sale reads "300-500万".
        String priceUnit = sourceType == 1 ? "万" : "元";
        // When only priceTo is positive neither branch matches, so the price tab keeps its default
        // title.
        if (priceFrom > 0 && priceTo == 0) {
            updateSortItem(1, priceFrom + priceUnit + "以上", true);
        } else if (priceFrom > 0 && priceTo > 0) {
            updateSortItem(1, priceFrom + "-" + priceTo + priceUnit, true);
        }
    }

    /**
     * 根据url的json字符串参数对列表进行初始化筛选
     */
    private void parseUrlJson(String urlJson) {
        // A null string changes nothing. A parse failure leaves urlJsonEntity null, so no JSON
        // override is applied and panels fall back to the intent values.
        if (urlJson != null) {
            SecondHandAndRentingHouseUrlJsonEntity urlJsonEntity = null;
            try {
                urlJsonEntity = new com.google.gson.Gson().fromJson(urlJson, SecondHandAndRentingHouseUrlJsonEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.urlJsonEntity = urlJsonEntity;
            if (urlJsonEntity != null) {
                // The tabs were titled for the intent's sourceType; if the JSON names the other
                // type, their titles are reloaded for that type.
                if (sortAdapter != null && urlJsonEntity.SourceType != sourceType) {
                    String[] filters = getResources().getStringArray(urlJsonEntity.SourceType == 1 ? R.array.second_hand_list_house_filter : R.array.renting_list_house_filter);
                    sortAdapter.getDataList().clear();
                    sortAdapter.getDataList().addAll(Arrays.asList(filters));
                    sortAdapter.notifyDataChanged();
                }
                sourceType = urlJsonEntity.SourceType;
                key = urlJsonEntity.Key;
                bigAreaId = urlJsonEntity.LargeAreaId;
                smallAreaId = urlJsonEntity.SmallAreaId;
                // The area tab is relabelled only when the JSON carries an area id, using its
                // AreaName.
                if (urlJsonEntity.SmallAreaId != 0 || urlJsonEntity.LargeAreaId != 0) {
                    updateSortItem(0, urlJsonEntity.AreaName, true);
                }
                // -1 marks a bound as unset. When either bound is set the tab is relabelled, but
                // it is highlighted only if the bounds are not both 0.
                if (sourceType == 1) {
                    if (urlJsonEntity.PriceFrom != -1 || urlJsonEntity.PriceTo != -1) {
                        updateSortItem(1, PriceFormatUtils.formatSecondHandPrice(this, urlJsonEntity.PriceFrom, urlJsonEntity.PriceTo), !(urlJsonEntity.PriceFrom == 0 && urlJsonEntity.PriceTo == 0));
                    }
                } else {
                    if (sourceType == 2) {
                        if (urlJsonEntity.PriceFrom != -1 || urlJsonEntity.PriceTo != -1) {
                            updateSortItem(1, PriceFormatUtils.formatRentingPrice(this, urlJsonEntity.PriceFrom, urlJsonEntity.PriceTo), !(urlJsonEntity.PriceFrom == 0 && urlJsonEntity.PriceTo == 0));
                        }
                    }
                }

                // RentType counts as one choice, and each other field counts its comma-separated
                // items. Example: Decoration "1,2" plus Feature "4" gives 3, read as the count
                // label on tab 3.
                int selectedCount = 0;
                selectedCount += (urlJsonEntity.RentType == null || "".equals(urlJsonEntity.RentType)) ? 0 : 1;
                selectedCount += (urlJsonEntity.Decoration == null || "".equals(urlJsonEntity.Decoration)) ? 0 : urlJsonEntity.Decoration.split(",").length;
                selectedCount += (urlJsonEntity.Direct == null || "".equals(urlJsonEntity.Direct)) ? 0 : urlJsonEntity.Direct.split(",").length;
                selectedCount += (urlJsonEntity.Feature == null || "".equals(urlJsonEntity.Feature)) ? 0 : urlJsonEntity.Feature.split(",").length;
                selectedCount += (urlJsonEntity.HouseType == null || "".equals(urlJsonEntity.HouseType)) ? 0 : urlJsonEntity.HouseType.split(",").length;

                updateSortItem(3, selectedCount == 0 ? getString(R.string.more) : String.format(getString(R.string.count_ge), selectedCount), selectedCount != 0);

                // Feature values are added together, so "1,4" is sent as "5". No features sends
                // "0". A non-numeric item stops the loop and keeps the sum so far.
                int sumFeature = 0;
                if (urlJsonEntity.Feature != null && !"".equals(urlJsonEntity.Feature)) {
                    try {
                        for (String feature : urlJsonEntity.Feature.split(",")) {
                            sumFeature += Integer.parseInt(feature);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((HouseListPresenter) getPresenter()).getSearchParams().Feature = "" + sumFeature;
                ((HouseListPresenter) getPresenter()).getSearchParams().AreaId = urlJsonEntity.SmallAreaId != 0 ? ("" + urlJsonEntity.SmallAreaId) : ((urlJsonEntity.LargeAreaId != 0) ? ("" + urlJsonEntity.LargeAreaId) : "");
                // UnitType bits 1, 2, 4 and 8 map to indices "1" to "4", comma-joined in ascending
                // order. Example: UnitType 5 (bits 1 and 4) becomes "1,3". Higher bits are
                // ignored.
                StringBuilder stringBuilder = new StringBuilder();
                boolean unitTypeSelected_1 = false;
                boolean unitTypeSelected_2 = false;
                boolean unitTypeSelected_3 = false;
                if ((urlJsonEntity.UnitType & 1) == 1) {
                    stringBuilder.append("1");
                    unitTypeSelected_1 = true;
                }
                if ((urlJsonEntity.UnitType & 2) == 2) {
                    stringBuilder.append(unitTypeSelected_1 ? ",2" : "2");
                    unitTypeSelected_2 = true;
                }
                if ((urlJsonEntity.UnitType & 4) == 4) {
                    stringBuilder.append(unitTypeSelected_1 || unitTypeSelected_2 ? ",3" : "3");
                    unitTypeSelected_3 = true;
                }
                if ((urlJsonEntity.UnitType & 8) == 8) {
                    stringBuilder.append(unitTypeSelected_1 || unitTypeSelected_2 || unitTypeSelected_3 ? ",4" : "4");
                }
                // Stored on the field so the unit type panel, when first built, preselects the
                // same indices.
                this.unitTypeStr = stringBuilder.toString();
                if (!StringUtils.isEmpty(this.unitTypeStr)) {
                    String[] unitTypeArray = this.unitTypeStr.split(",");
                    if (unitTypeArray != null && unitTypeArray.length > 0) {
                        updateSortItem(2, unitTypeArray.length + "个", true);
                    }
                }
                ((HouseListPresenter) getPresenter()).getSearchParams().UnitTypeStr = this.unitTypeStr;
                ((HouseListPresenter) getPresenter()).getSearchParams().Order = urlJsonEntity.Order;
                ((HouseListPresenter) getPresenter()).getSearchParams().Decoration = urlJsonEntity.Decoration;
                ((HouseListPresenter) getPresenter()).getSearchParams().Direct = urlJsonEntity.Direct;
                ((HouseListPresenter) getPresenter()).getSearchParams().HouseType = urlJsonEntity.HouseType;
                ((HouseListPresenter) getPresenter()).getSearchParams().RentType = urlJsonEntity.RentType;
                ((HouseListPresenter) getPresenter()).getSearchParams().PriceFrom = "" + urlJsonEntity.PriceFrom;
                ((HouseListPresenter) getPresenter()).getSearchParams().PriceTo = "" + urlJsonEntity.PriceTo;
            }
        }
    }

    private void showNullInfo() {
        showEmptyState(getString(R.string.house_null_info));
    }

    /**
     * Sets the open-tab position to -1, which the tab click handler reads as no panel open. Items
     * marked by selectItem keep that mark.
     */
    final void resetSortSelection() {
        if (sortAdapter != null) {
            sortAdapter.setSelectedPosition(-1);
            sortAdapter.notifyDataChanged();
        }
    }

    /**
     * Index is the tab position (0 area, 1 price, 2 unit type, 3 more). Needs sortAdapter to
     * exist, so it may only run after initViews. It always ends with no tab marked open.
     */
    private void updateSortItem(int index, String title, boolean selected) {
        if (selected) {
            sortAdapter.selectItem(index);
        } else {
            sortAdapter.deselectItem(index);
        }
        sortAdapter.setItemText(index, title);
        resetSortSelection();
    }

    /**
     * The popup is built once and reused. The checked item is the current Order, or the JSON Order
     * while the params still hold 0.
     */
    private void showOrderPopup(View v) {
        String[] items;
        if (sourceType == 2) {
            items = getResources().getStringArray(R.array.house_list_order_renting);
        } else {
            items = getResources().getStringArray(R.array.house_list_order_second_hand);
        }
        if (orderPopup == null) {
            orderPopup = new OrderPopupWindow(this);
        }
        int selectedOrder = ((HouseListPresenter) getPresenter()).getSearchParams().Order;
        // Order 0 is treated as not chosen yet, so the JSON's order is shown in its place.
        if (urlJsonEntity != null && selectedOrder == 0) {
            selectedOrder = urlJsonEntity.Order;
        }
        orderPopup.apply(new OrderPopupWindow.Builder().setItems(new ArrayList<String>(Arrays.asList(items))).setListener(this).setSelected(selectedOrder)).showAt(v);
    }

    private void setSearchText(String text) {
        if (text == null) {
            text = "";
        }
        // A null or empty key shows the input hint text instead of a blank box.
        tv_search.setText("".equals(text) ? getString(R.string.input_area) : text);
    }

    /**
     * Clicking the open tab again closes its panel. Otherwise the clicked panel is created or
     * reshown, and a different open panel is hidden in the same transaction. Negative positions
     * are ignored.
     */
    private void showFilterFragment(int clickPosition, int lastPosition, boolean needHide) {
        if (clickPosition >= 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = fragmentArray.get(clickPosition);
            // FilterFragment panels hide themselves without animation. Other fragments are hidden
            // by a committed, animated transaction.
            if (fragment != null && clickPosition == lastPosition) {
                //再次点击同一项时收起展开层
                if (fragment instanceof FilterFragment) {
                    FilterFragment filterFragment = (FilterFragment) fragment;
                    filterFragment.setNoAnimation(true);
                    filterFragment.hide();
                } else {
                    transaction.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out);
                    transaction.hide(fragment);
                    transaction.commit();
                }
                resetSortSelection();
            } else {
                boolean isNew = fragment == null;
                if (fragment == null) {
                    switch (clickPosition) {
                        case 0://区域
                            fragment = createAreaFragment(clickPosition);
                            break;
                        case 1://售价
                            // Sale houses get a from/to range picker, while rentals pick from a
                            // fixed list of price buckets.
                            if (sourceType == 1) {
                                fragment = createPriceRangeFragment(clickPosition);
                            } else {
                                fragment = createPriceListFragment(clickPosition);
                            }
                            break;
                        case 2://户型
                            fragment = createUnitTypeFragment(clickPosition);
                            break;
                        case 3://更多
                            fragment = createMoreFilterFragment(clickPosition);
                            break;
                    }
                }
                com.dortavel.common.util.Logger.e("devuser", "=====2017/10/20-9:36====>com.dortavel.house.ui.SecondHandAndRentingHouseListActivity.showHouseFilterFragment========>" + clickPosition);
                // Hides the previously open panel only when another tab was open, so just one
                // panel shows at a time.
                if (needHide && (clickPosition != lastPosition)) {
                    transaction.hide(fragmentArray.get(lastPosition));
                }
                if (fragment instanceof FilterFragment) {
                    ((FilterFragment) fragment).setNoAnimation(true);
                } else {
                    transaction.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out);
                }
                // A new panel is cached before being added so later clicks find it in
                // fragmentArray.
                if (isNew) {
                    fragmentArray.put(clickPosition, fragment);
                    transaction.add(R.id.flyt_ihcv_content_container, fragment);
                } else {
                    // A hidden FilterFragment first restores its saved selection before it is
                    // shown again. If the panel is already visible, only the open-tab mark is
                    // cleared.
                    if (fragment.isHidden()) {
                        if (fragment instanceof FilterFragment) {
                            ((FilterFragment) fragment).restoreSelection();
                        }
                        transaction.show(fragment);
                    } else {
                        resetSortSelection();
                    }
                }
                transaction.commit();
            }
        }
    }

    /**
     * The panel is given urlJsonEntity to preselect from. Its listener only relabels tab 3 with
     * "more" or a count and reloads; the params argument is not read here, so the reload uses the
     * presenter's current search params.
     */
    private Fragment createMoreFilterFragment(int clickPosition) {
        final HouseListMoreFilterFragment fragment = HouseListMoreFilterFragment.newInstance(sourceType == 2);
        fragment.setUrlJsonEntity(urlJsonEntity);
        fragment.setListener((params, selectedCount) -> {
            updateSortItem(clickPosition,
                    selectedCount == 0 ? getString(R.string.more) : String.format(getString(R.string.count_ge), selectedCount),
                    selectedCount != 0);
            ((HouseListPresenter) getPresenter()).loadHouseList();
        });
        return fragment;
    }

    /**
     * Each option's unitType is its index in the string array. Indices listed in unitTypeStr start
     * checked; with no string, item 0 alone is checked.
     */
    private Fragment createUnitTypeFragment(int clickPosition) {
        ArrayList<HouseUnitTypeData> unitTypeDataArrayList = new ArrayList<>();
        String[] unitTypes = getResources().getStringArray(R.array.house_list_house_type);
        for (int i = 0; i < unitTypes.length; i++) {
            HouseUnitTypeData unitTypeData = new HouseUnitTypeData();
            unitTypeData.unitType = i;
            unitTypeData.unitName = unitTypes[i];
            unitTypeData.isSelect = false;
            unitTypeDataArrayList.add(unitTypeData);
        }
        if (!StringUtils.isEmpty(unitTypeStr)) {
            String[] supportsUnitType = unitTypeStr.split(",");
            if (supportsUnitType.length > 0) {
                for (int j = 0; j < supportsUnitType.length; j++) {
                    for (int i = 0; i < unitTypeDataArrayList.size(); i++) {
                        if (String.valueOf(unitTypeDataArrayList.get(i).unitType).equals(supportsUnitType[j])) {
                            unitTypeDataArrayList.get(i).isSelect = true;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < unitTypeDataArrayList.size(); i++) {
                if (unitTypeDataArrayList.get(i).unitType == 0) {
                    unitTypeDataArrayList.get(i).isSelect = true;
                }
            }
        }
        HouseListUnitTypeListFilterFragment unitTypeListFilterFragment = HouseListUnitTypeListFilterFragment.newInstance(unitTypeDataArrayList);
        unitTypeListFilterFragment.setListener(new HouseListUnitTypeListFilterFragment.FilterEvents() {
            @Override
            public void onSupportUnitTypeFilterChange(ArrayList<HouseUnitTypeData> list) {
                // If item 0 is checked, or the list is null or empty, unitTypeStr becomes "" and
                // the filter is cleared. Otherwise the checked indices are joined: items 2 and 3
                // give "2,3" and the label "2个".
                StringBuilder stringBuilder = new StringBuilder();
                if (list != null && !list.isEmpty() && !list.get(0).isSelect) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect) {
                            stringBuilder.append(stringBuilder.length() == 0 ? "" + list.get(i).unitType : "," + list.get(i).unitType);
                        }
                    }
                }
                unitTypeStr = stringBuilder.toString();
                if (StringUtils.isEmpty(unitTypeStr)) {
                    // An empty choice shows item 0's name, unhighlighted, or "" when there is no
                    // list.
                    updateSortItem(clickPosition, list != null && !list.isEmpty() ? list.get(0).unitName : "", false);
                } else {
                    updateSortItem(clickPosition, unitTypeStr.split(",").length + "个", true);
                }
                ((HouseListPresenter) getPresenter()).getSearchParams().UnitTypeStr = unitTypeStr;
                ((HouseListPresenter) getPresenter()).loadHouseList();
            }
        });
        return unitTypeListFilterFragment;
    }

    /**
     * Rental price buckets, each identified by its index in the string array.
     */
    private Fragment createPriceListFragment(int clickPosition) {
        ArrayList<HouseSearchData> houseSearchDataList = new ArrayList<HouseSearchData>();
        String[] priceRangeStrArray = getResources().getStringArray(R.array.house_list_price);
        for (int i = 0; i < priceRangeStrArray.length; i++) {
            HouseSearchData searchData = new HouseSearchData();
            searchData.Key = priceRangeStrArray[i];
            searchData.Value = i;
            houseSearchDataList.add(searchData);
        }
        final HouseListSimpleListFilterFragment fragment = HouseListSimpleListFilterFragment.newInstance(houseSearchDataList);
        // Preselection comes from the JSON bounds, else from the intent's single price mapped to
        // its bucket, else from index 0. Example: price 2500 falls in 2000 to 3000.
        if (urlJsonEntity != null) {
            fragment.setSelectedIndex(PriceFormatUtils.getPriceRangeIndex(urlJsonEntity.PriceFrom, urlJsonEntity.PriceTo));
        } else {
            if (price > 0) {
                if ((price > 0 && price < 1000)) {
                    fragment.setSelectedIndex(PriceFormatUtils.getPriceRangeIndex(0, 1000));
                } else if (price >= 1000 && price < 2000) {
                    fragment.setSelectedIndex(PriceFormatUtils.getPriceRangeIndex(1000, 2000));
                } else if (price >= 2000 && price < 3000) {
                    fragment.setSelectedIndex(PriceFormatUtils.getPriceRangeIndex(2000, 3000));
                } else if (price >= 3000 && price < 5000) {
                    fragment.setSelectedIndex(PriceFormatUtils.getPriceRangeIndex(3000, 5000));
                } else if (price >= 5000 && price < 8000) {
                    fragment.setSelectedIndex(PriceFormatUtils.getPriceRangeIndex(5000, 8000));
                } else if (price >= 8000 && price < 10000) {
                    fragment.setSelectedIndex(PriceFormatUtils.getPriceRangeIndex(8000, 10000));
                } else if (price >= 10000) {
                    fragment.setSelectedIndex(PriceFormatUtils.getPriceRangeIndex(10000, 0));
                }
            } else {
                fragment.setSelectedIndex(0);
            }
        }
        fragment.setListener(new HouseListSimpleListFilterFragment.SimpleFilterEvents() {
            @Override
            public void onFilterChange(int selectedIndex) {
                // getPrices turns the bucket index into [from, to]. If both are 0 there is no
                // price filter, so both params become "" and the tab shows its default title.
                int prices[] = PriceFormatUtils.getPrices(selectedIndex);
                boolean selected = prices[0] != 0 || prices[1] != 0;
                updateSortItem(clickPosition,
                        selected ? PriceFormatUtils.formatRentingPrice(SecondHandAndRentingHouseListActivity.this, prices[0], prices[1]) : getString(R.string.price),
                        selected);
                ((HouseListPresenter) getPresenter()).getSearchParams().PriceFrom = selected ? String.valueOf(prices[0]) : "";
                ((HouseListPresenter) getPresenter()).getSearchParams().PriceTo = selected ? String.valueOf(prices[1]) : "";
                ((HouseListPresenter) getPresenter()).loadHouseList();
            }
        });
        return fragment;
    }

    /**
     * Sale price range panel, preselected from the JSON bounds when a JSON was parsed, else from
     * the intent's priceFrom and priceTo.
     */
    private Fragment createPriceRangeFragment(int clickPosition) {
        Fragment fragment = Fragment.instantiate(this, HouseListPriceFilterFragment.class.getName());
        HouseListPriceFilterFragment priceFilter = (HouseListPriceFilterFragment) fragment;
        if (urlJsonEntity != null) {
            priceFilter.selectPriceRange(urlJsonEntity.PriceFrom, urlJsonEntity.PriceTo);
        } else {
            priceFilter.selectPriceRange(priceFrom, priceTo);
        }
        priceFilter.setListener(new HouseListPriceFilterFragment.FilterEvents() {
            @Override
            public void onPriceRangeChanged(int from, int to) {
                // Both bounds 0 means no price filter for the label. The params still receive the
                // numbers, so "0" is sent rather than "".
                boolean selected = from != 0 || to != 0;
                updateSortItem(clickPosition,
                        selected ? PriceFormatUtils.formatSecondHandPrice(SecondHandAndRentingHouseListActivity.this, from, to) : getString(R.string.price),
                        selected);

                ((HouseListPresenter) getPresenter()).getSearchParams().PriceFrom = String.valueOf(from);
                ((HouseListPresenter) getPresenter()).getSearchParams().PriceTo = String.valueOf(to);
                ((HouseListPresenter) getPresenter()).loadHouseList();
            }
        });
        return fragment;
    }

    /**
     * The JSON area is used only when it names an area. Otherwise the panel preselects the
     * intent's bigAreaId and smallAreaId, which parseUrlJson may already have set from the JSON.
     */
    private Fragment createAreaFragment(int clickPosition) {
        Fragment fragment = Fragment.instantiate(this, HouseListAreaFilterFragment.class.getName());
        HouseListAreaFilterFragment areaFragment = (HouseListAreaFilterFragment) fragment;
        if (urlJsonEntity == null || (urlJsonEntity != null && urlJsonEntity.LargeAreaId == 0 && urlJsonEntity.SmallAreaId == 0)) {
            areaFragment.setSelectedPositions(bigAreaId, smallAreaId);
        } else {
            areaFragment.setSelectedPositions(urlJsonEntity.LargeAreaId, urlJsonEntity.SmallAreaId);
        }
        areaFragment.setListener((lastView, area0, area1) -> {
            // Both ids 0 means the whole region, so the tab shows the total-area title
            // unhighlighted and AreaId is cleared.
            if (area0.AreaId == 0 && area1.AreaId == 0) {
                updateSortItem(clickPosition, getString(R.string.total_area), false);
                ((HouseListPresenter) getPresenter()).getSearchParams().AreaId = "";
            } else {
                // The label always uses area1's name, while the id sent is area0's when lastView
                // is 2 and area1's otherwise.
                updateSortItem(clickPosition, area1.Name, true);
                ((HouseListPresenter) getPresenter()).getSearchParams().AreaId = String.valueOf(lastView == 2 ? area0.AreaId : area1.AreaId);
            }
            ((HouseListPresenter) getPresenter()).loadHouseList();
        });
        return fragment;
    }

    @OnClick({R.id.iv_back, R.id.tv_search, R.id.tv_house_list_order})
    public void onHeadViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_search:
                // The search page is opened with the current sourceType so it searches the same
                // kind of listing.
                PageRouter.toHouseSearch(this, sourceType);
                break;
            case R.id.tv_house_list_order:
                showOrderPopup(view);
                break;
            default:
                break;
        }
    }
}
