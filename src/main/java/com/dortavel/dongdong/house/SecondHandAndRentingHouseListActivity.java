/*
 * Shows a paged list of second-hand or rental housing sources, with a four-slot filter bar (area,
 * price, unit type, more) and a sort popup. Starting filters come from intent extras and from an
 * optional JSON extra. onCreate copies them into the presenter's request entity and loads the
 * first page, and the presenter answers through the DemandView callbacks. Each filter slot creates
 * its fragment on first use and keeps it in mFilterFragments by slot index. Each fragment's
 * callback updates the request entity, reloads page one and rewrites that slot's caption in
 * mSortAdapter, so initData must build mSortAdapter before any caption is changed.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.mvp.contract.house.DemandContract;
import com.dortavel.base.BaseActivity2;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.HouseListAreaFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListMoreFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListPriceFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListSimpleListFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListUnitTypeListFilterFragment;
import com.dortavel.dongdong.house.fragment.listener.HouseListFilterListener;
import com.dortavel.entity.house.CollectInfoEntity;
import com.dortavel.entity.house.DealInfoEntity;
import com.dortavel.entity.house.DemandInfoEntity;
import com.dortavel.entity.house.DongSourceSearchListRequestEntity;
import com.dortavel.entity.house.HouseSearchData;
import com.dortavel.entity.house.HouseSourceListEntity;
import com.dortavel.entity.house.HouseUnitTypeData;
import com.dortavel.entity.house.SecondHandAndRentingHouseUrlJsonEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.house.HouseFilterTextAdapter;
import com.dortavel.module.house.SecondHandHouseAdapter;
import com.dortavel.presenter.house.SecondHandHouseListPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.house.PriceFilterUtils;
import com.dortavel.widget.LoadingDialog;
import com.dortavel.widget.house.HouseListOrderPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondHandAndRentingHouseListActivity extends BaseActivity2<DemandContract.DemandPresenter, DemandContract.DemandView> implements DemandContract.DemandView, HouseListOrderPopup.OnOrderPopupClickListener {
    /**
     * Intent extra keys read in onCreate. When the source type extra is absent, it defaults to
     * SOURCE_TYPE_SECONDHAND.
     */
    public static final String EXTRA_SOURCE_TYPE = "source_type";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_URL_JSON = "urlJson";
    /**
     * Static, so every instance of this activity shares these selected area names. onCreate sets
     * them from the intent, initData uses them for the area caption, and onDestroy resets them to
     * empty.
     */
    public static String selBigAreaName = "";
    public static String selSmallName = "";

    /**
     * Starting filter values from the intent. When a JSON extra parses, initUrlJsonData overwrites
     * the two area ids and defaultUnitTypeStr. onCreate then pushes the area, price bounds and
     * unit types into the request entity.
     */
    private int defaultBigAreaId;
    private int defaultSmallAreadId;
    /**
     * defaultPrice only picks the rental price fragment's starting row. The second-hand price
     * callback also rewrites priceFrom and priceTo, so after a pick they hold the last chosen
     * bounds.
     */
    private int defaultPrice;
    private int priceFrom;
    private int priceTo;
    /**
     * Comma-separated unit type indices such as "1,3". They drive the slot-2 caption and the rows
     * that start selected in the unit type fragment.
     */
    private String defaultUnitTypeStr;

    @BindView(R.id.xRecyclerView_ihcv_content)
    XRecyclerView mContentXRecyclerView;
    @BindView(R.id.recyclerView_iihcv_filter)
    RecyclerView mSortRv;
    @BindView(R.id.vIIEV_empty_tip)
    View mDataEmptyView;
    @BindView(R.id.tv_iiev_empty_info)
    TextView tv_iiev_empty_info;

    @BindView(R.id.tv_search)
    TextView tv_search;
    /**
     * Filter fragments keyed by filter-bar slot 0 to 3. showHouseFilterFragment fills each slot on
     * first use and reuses it afterwards, so a slot keeps its fragment state between openings.
     */
    private SparseArray<Fragment> mFilterFragments = new SparseArray<>();
    private SecondHandHouseAdapter mAdapter;
    private Unbinder mUnbinder;
    private LoadingDialog loadingDialog;

    private HouseFilterTextAdapter mSortAdapter;
    private HouseListOrderPopup mHouseListOrderPopupView;
    /**
     * Parsed JSON extra, or null when the extra is absent or does not parse. The filter fragments
     * and the sort popup read their starting values from it when it is set.
     */
    private SecondHandAndRentingHouseUrlJsonEntity mUrlJsonEntity;

    public static final int SOURCE_TYPE_SECONDHAND = 1;
    public static final int SOURCE_TYPE_RENTING = 2;
    /**
     * Chooses the caption set, the price fragment type, the sort items and the detail page code.
     * The JSON extra may change it.
     */
    private int mSourceType = SOURCE_TYPE_SECONDHAND;
    private String mSearchKey = "";


    /**
     * Number of filter slots. onBackPressed scans keys 0 up to this value in mFilterFragments.
     */
    private static final int FILTRATE_COUNT = 4;

    @Override
    public DemandContract.DemandPresenter createPresenter() {
        return new SecondHandHouseListPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DemandContract.DemandView getUiRealization() {
        return this;
    }

    @Override
    public void dismiss() {

    }

    /**
     * Replaces the whole list with the first page, updates the empty view, ends the
     * pull-to-refresh state and scrolls back to the top. A null page leaves the old items in place
     * but still runs the rest.
     */
    @Override
    public void loadDataComplete(ArrayList<Object> data) {
        if (data != null)
            mAdapter.setData(data);

        showEmptyView();

        mContentXRecyclerView.refreshComplete();
        mContentXRecyclerView.scrollToPosition(0);
    }

    /**
     * Appends a further page and ends the load-more state. Unlike loadDataComplete, it does not
     * update the empty view.
     */
    @Override
    public void loadmoreDataComplete(ArrayList<Object> data) {
        if (data != null)
            mAdapter.appendData(data);
        mContentXRecyclerView.loadMoreComplete();
    }

    @Override
    public void setLoadingMoreEnabled(boolean enable) {
        mContentXRecyclerView.setLoadingMoreEnabled(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhand_and_renting_house_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mUnbinder = ButterKnife.bind(this);

        // The source type read here picks the filter-bar captions in initData. initUrlJsonData may
        // replace it with the JSON's SourceType and swap the captions.
        mSourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, SOURCE_TYPE_SECONDHAND);
        mSearchKey = getIntent().getStringExtra(EXTRA_KEY);
        selBigAreaName = getIntent().getStringExtra("bigAreaName");
        selSmallName = getIntent().getStringExtra("smallAreaName");
        defaultBigAreaId = getIntent().getIntExtra("bigAreaId", 0);
        defaultSmallAreadId = getIntent().getIntExtra("smallAreadId", 0);
        defaultPrice = getIntent().getIntExtra("price", 0);
        priceFrom = getIntent().getIntExtra("priceFrom", 0);
        priceTo = getIntent().getIntExtra("priceTo", 0);
        defaultUnitTypeStr = getIntent().getStringExtra("unitTypeStr");
        // initData must run before initUrlJsonData because changeSortAdapterName dereferences
        // mSortAdapter, which initData creates. The filter-bar captions are picked from the
        // intent's source type here; initUrlJsonData refills them if it changes mSourceType.
        initData();

        String urlJson = getIntent().getStringExtra(EXTRA_URL_JSON);
        Logger2.e("devuser", "=====2017/11/21-11:34====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onCreate========>" + urlJson);
        // Runs after initData. It can therefore overwrite captions, mSourceType, mSearchKey, the
        // area ids, defaultUnitTypeStr and most request fields before the intent values below are
        // applied.
        initUrlJsonData(urlJson);
        // Shows the search key, or the default hint when the key is null or empty.
        isShowSearch(mSearchKey);
        // A small area id takes precedence over a big one. For example, smallAreadId 12 and
        // bigAreaId 3 send AreaId "12". With both 0, any AreaId set by initUrlJsonData stays.
        if (defaultSmallAreadId != 0) {
            getPresenter().getRequestEntity().AreaId = "" + defaultSmallAreadId;
        } else if (defaultBigAreaId > 0) {
            getPresenter().getRequestEntity().AreaId = "" + defaultBigAreaId;
        }

        // Price bounds are sent only when at least one is positive, and then they overwrite any
        // JSON prices. For example, priceFrom 200 with priceTo 0 sends "200" and "0", where 0 is
        // an open upper bound.
        if (priceFrom > 0 || priceTo > 0) {
            getPresenter().getRequestEntity().PriceFrom = String.valueOf(priceFrom);
            getPresenter().getRequestEntity().PriceTo = String.valueOf(priceTo);
        }

        if (!StringUtils.isEmpty(defaultUnitTypeStr)) {
            getPresenter().getRequestEntity().UnitTypeStr = defaultUnitTypeStr;
        }
        // Set after initUrlJsonData, so these carry the JSON's source type and key whenever it
        // supplied them.
        getPresenter().getRequestEntity().SourceType = mSourceType;
        getPresenter().getRequestEntity().Key = mSearchKey;

        // Requests page one. The results arrive through loadDataComplete.
        getPresenter().reloadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null)
            mUnbinder.unbind();

        // Clears the shared static names, so a later instance starts without them.
        selBigAreaName = "";
        selSmallName = "";
    }

    @Override
    public void onBackPressed() {
        //if last selected filter is showing ,this will just back filter
        int size = mFilterFragments.size();
        // Back first closes any visible filter fragment. The activity finishes only when no filter
        // fragment was visible.
        boolean finish = true;
        if (size > 0) {
            finish = true;
            // Keys 0 to FILTRATE_COUNT - 1 match the filter-bar slots. A slot whose fragment has
            // not been created yields null and is skipped.
            for (int i = 0; i < FILTRATE_COUNT; i++) {
                Fragment fragment = mFilterFragments.get(i);

                if (fragment != null && !fragment.isHidden()) {
                    // Fragments implementing HouseListFilterListener run their own exit animation.
                    // Others are hidden with the push animations in a separate transaction.
                    if (fragment instanceof HouseListFilterListener) {
                        HouseListFilterListener filterListener = (HouseListFilterListener) fragment;
                        filterListener.isShowAnimation(true);
                        filterListener.showExitAnimation();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out)
                                .hide(fragment)
                                .commit();
                    }
                    finish = false;
                }
            }

            // Clears the tapped-slot highlight whenever any filter fragment exists, even if none
            // was visible and the activity then finishes.
            resetSortData();
        }
        if (finish) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPopupClick(int id, String popupText) {
        Logger2.e("devuser", "=====2017/10/13-11:10====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onPopupClick========>排序==>" + popupText + "==>id:" + id);
        // Stores the popup item id as the request's Order and reloads from page one. The other
        // filters in the request stay as they are.
        getPresenter().getRequestEntity().Order = id;
        getPresenter().reloadFirstPage();
    }

    @Override
    public void showLoadingDialog() {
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
    public void showEmptyView(String message) {
        int visibility;
        // The list counts as empty when it has no items, or when its only item is a
        // DealInfoEntity. In both cases the empty tip shows with the given message in color_2.
        if (mAdapter.getItemCount() == 1 ? mAdapter.getDatas().get(0) instanceof DealInfoEntity
                : mAdapter.getItemCount() == 0)
            visibility = View.VISIBLE;
        else visibility = View.GONE;

        mDataEmptyView.setVisibility(visibility);
        tv_iiev_empty_info.setText(message);
        tv_iiev_empty_info.setTextColor(getResources().getColor(R.color.color_2));
    }

    private void initData() {
        //init parent list
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mSortRv.setLayoutManager(layoutManager);
        mSortRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The caption set depends on mSourceType as read from the intent at this point.
        int entityArrayResId = mSourceType == SOURCE_TYPE_SECONDHAND ? R.array.second_hand_list_house_filter : R.array.renting_list_house_filter;
        String[] sort = getResources().getStringArray(entityArrayResId);
        ArrayList<String> sortEntities = new ArrayList<>(Arrays.asList(sort));
        // The adapter and its click listener are created once. On a later call, only the captions
        // are replaced in place.
        if (mSortAdapter == null) {
            mSortAdapter = new HouseFilterTextAdapter(this, sortEntities);
            mSortAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
                // Time of the last accepted tap. Taps within 300 ms of it are dropped, so a quick
                // double tap does not open and then close a panel.
                long oldTime = 0;

                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    long timeMillis = System.currentTimeMillis();
                    if (timeMillis - oldTime <= 300)
                        return;
                    else oldTime = timeMillis;
                    // Without a network the tap is ignored, and no filter panel opens.
                    if (!NetworkUtils.isNetworkAvailable(SecondHandAndRentingHouseListActivity.this))
                        return;

                    // -1 means no slot is highlighted, and then showHouseFilterFragment is told
                    // not to hide anything.
                    int oldPosition = mSortAdapter.getSelectedPosition();

                    mSortAdapter.setSelectedPosition(position);
                    mSortAdapter.notifyDataSetChanged();
                    showHouseFilterFragment(position, oldPosition, oldPosition != -1);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            mSortRv.setAdapter(mSortAdapter);
        } else {
            mSortAdapter.getDatas().clear();
            mSortAdapter.getDatas().addAll(sortEntities);
            mSortAdapter.notifyDataSetChanged();
        }

        //init content list
        mContentXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh reloads page one, and reaching the end asks for the next page. The
        // presenter answers through loadDataComplete and loadmoreDataComplete.
        mContentXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getPresenter().reloadFirstPage();
            }

            @Override
            public void onLoadMore() {
                getPresenter().loadNextPage();
            }
        });
        // Starts empty. onCustomHouseListener handles the sell and collect actions inside rows.
        mAdapter = new SecondHandHouseAdapter(this, new ArrayList<Object>(), onCustomHouseListener);
        mContentXRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Logger2.e("devuser", "=====2017/10/10-15:24====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onItemClick========>" + holder.getItemViewType() + "===>" + (position - 1) + "==>" + mAdapter.getDatas().get(position - 1));
                // Click positions run one ahead of the data index here, so position - 1 selects
                // the entity from getDatas().
                Object entity = mAdapter.getDatas().get(position - 1);
                // Deal entries open their LinkUrl in a browser. House sources open the detail page
                // with code 2 for second-hand or 4 for rental.
                if (entity instanceof DealInfoEntity) {
                    DealInfoEntity entity1 = (DealInfoEntity) entity;
                    IntentNavigator.startBrowser(SecondHandAndRentingHouseListActivity.this, entity1.LinkUrl);
                } else if (entity instanceof HouseSourceListEntity) {
                    HouseSourceListEntity entity1 = (HouseSourceListEntity) entity;

                    if (mSourceType == SOURCE_TYPE_SECONDHAND) {
                        IntentNavigator.startHomeDetailsBySource(SecondHandAndRentingHouseListActivity.this, entity1.SourceUrl, entity1.Id, 2);
                    } else {
                        IntentNavigator.startHomeDetailsBySource(SecondHandAndRentingHouseListActivity.this, entity1.SourceUrl, entity1.Id, 4);
                    }
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        loadingDialog = new LoadingDialog(this, getString(R.string.loading));
        //点击空白区域不关闭弹框
        loadingDialog.setCanceledOnTouchOutside(false);

        // For the area caption, the small area name wins over the big one. Both names come from
        // the intent.
        if (!StringUtils.isEmpty(selSmallName)) {
            changeSortAdapterName(0, selSmallName, true);
        } else if (!StringUtils.isEmpty(selBigAreaName)) {
            changeSortAdapterName(0, selBigAreaName, true);
        }

        if (!StringUtils.isEmpty(defaultUnitTypeStr)) {
            // The caption shows how many unit types were given. For example, "1,3" splits into two
            // entries and shows 2 followed by 个.
            String[] str = defaultUnitTypeStr.split(",");
            if (str != null && str.length > 0) {
                changeSortAdapterName(2, str.length + "个", true);
            }
        }

        // A lower bound with no upper bound is labelled as open-ended, for buying (万) and for
        // renting (元). A closed range needs both bounds above 0, so a range starting at 0
        // keeps the default caption.
        String priceUnit = mSourceType == SOURCE_TYPE_SECONDHAND ? "万" : "元";
        if (priceFrom > 0 && priceTo == 0) {
            changeSortAdapterName(1, priceFrom + priceUnit + "以上", true);
        } else if (priceFrom > 0 && priceTo > 0) {
            changeSortAdapterName(1, priceFrom + "-" + priceTo + priceUnit, true);
        }

    }

    /**
     * Row action callbacks. Both return early when requireLogin returns false.
     */
    private SecondHandHouseAdapter.HouseActionListener onCustomHouseListener = new SecondHandHouseAdapter.HouseActionListener() {
        @Override
        public void onCustomSell(DemandInfoEntity entity) {
            if (!UserSessionUtil.requireLogin(SecondHandAndRentingHouseListActivity.this))
                return;

            // Second-hand demands go to onDemandInfo and rental ones to onDemandSelected. Any
            // other sourceType is ignored.
            switch (entity.sourceType) {
                case SecondHandAndRentingHouseListActivity.SOURCE_TYPE_SECONDHAND:
                    getPresenter().onDemandInfo(entity);
                    break;
                case SecondHandAndRentingHouseListActivity.SOURCE_TYPE_RENTING:
                    getPresenter().onDemandSelected(entity);
                    break;
            }
        }

        @Override
        public void onCollect(CollectInfoEntity entity) {
            if (!UserSessionUtil.requireLogin(SecondHandAndRentingHouseListActivity.this))
                return;

            getPresenter().onCollectInfo(entity);
        }
    };

    /**
     * Applies the JSON extra. It parses the text with Gson, switches the captions and activity
     * fields to the JSON's values, then copies its filters into the request entity.
     */
    private void initUrlJsonData(String urlJson) {
        // urlJson is null or urlJson = "null"
        if (urlJson == null) return;

        SecondHandAndRentingHouseUrlJsonEntity entity = null;
        try {
            Gson gson = new Gson();
            entity = gson.fromJson(urlJson, new TypeToken<SecondHandAndRentingHouseUrlJsonEntity>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure is printed and leaves entity null. mUrlJsonEntity is then null and
        // nothing else changes. Gson also yields null for the text "null", which returns here too.
        mUrlJsonEntity = entity;
        if (entity == null) return;

        // The captions switch to the other source type's set before any caption changes below, so
        // those changes land on the right set.
        if (this.mSourceType != entity.SourceType) {
            mSortAdapter.setData(Arrays.asList(getResources().getStringArray(entity.SourceType == SOURCE_TYPE_SECONDHAND ? R.array.second_hand_list_house_filter : R.array.renting_list_house_filter)));
        }
        this.mSourceType = entity.SourceType;
        this.mSearchKey = entity.Key;
        this.defaultBigAreaId = entity.LargeAreaId;//默认大区
        this.defaultSmallAreadId = entity.SmallAreaId;//默认小区
        // The area caption is set to AreaName whenever either id is non-zero.
        if (entity.SmallAreaId != 0 || entity.LargeAreaId != 0) {
            changeSortAdapterName(0, entity.AreaName, true);
        }

        if (this.mSourceType == SOURCE_TYPE_SECONDHAND) {
            // Both bounds at -1 leave the price caption untouched. A 0/0 pair still rewrites it,
            // but without the highlight. Source types other than 1 and 2 skip the price caption.
            if (entity.PriceFrom != -1 || entity.PriceTo != -1)
            {
                boolean hasValue = entity.PriceFrom != 0 || entity.PriceTo != 0;
                changeSortAdapterName(1, PriceFilterUtils.formatSalePriceLabel(this, entity.PriceFrom, entity.PriceTo), hasValue);
            }
        } else if (this.mSourceType == SOURCE_TYPE_RENTING) {
            if (entity.PriceFrom != -1 || entity.PriceTo != -1)
            {
                boolean hasValue = entity.PriceFrom != 0 || entity.PriceTo != 0;
                changeSortAdapterName(1, PriceFilterUtils.formatRentPriceLabel(this, entity.PriceFrom, entity.PriceTo), hasValue);
            }
        }

        // Counts the chosen "more" options for the slot-3 caption. RentType counts as one, and
        // each other field counts its comma-separated entries. For example, Decoration "1,2" plus
        // Direct "3" gives 3.
        int sum = 0;
        //if rentType value selectedlist have one item so we write 1
        sum += (entity.RentType != null && !"".equals(entity.RentType)) ? 1 : 0;
        sum += (entity.Decoration != null && !"".equals(entity.Decoration)) ? entity.Decoration.split(",").length : 0;
        sum += (entity.Direct != null && !"".equals(entity.Direct)) ? entity.Direct.split(",").length : 0;
        sum += (entity.Feature != null && !"".equals(entity.Feature)) ? entity.Feature.split(",").length : 0;
        sum += (entity.HouseType != null && !"".equals(entity.HouseType)) ? entity.HouseType.split(",").length : 0;

        changeSortAdapterName(3, sum == 0 ? getString(R.string.more) : String.format(getString(R.string.count_ge), sum), sum != 0);

        // Feature entries are added into one number, so "2,8" is sent as "10". A non-numeric entry
        // stops the adding and keeps the partial sum. No Feature sends "0".
        int feature = 0;
        try {
            if (entity.Feature != null && !"".equals(entity.Feature)) {
                String[] strs = entity.Feature.split(",");
                for (String str : strs) {
                    feature += Integer.parseInt(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getPresenter().getRequestEntity().Feature = feature + "";
        // The small area id wins, then the large one. Both 0 send an empty AreaId.
        getPresenter().getRequestEntity().AreaId = (entity.SmallAreaId != 0 ? entity.SmallAreaId + "" : (entity.LargeAreaId != 0 ? entity.LargeAreaId + "" : ""));
        // UnitType is a bit mask; each set bit adds its unit type to a comma separated list
        boolean hasOne = false;
        boolean hasTwo = false;
        boolean hasThree = false;
        StringBuilder sb = new StringBuilder();
        // (hasOne = true) always evaluates to true, so each set bit appends its digit, with a
        // comma when an earlier digit was appended. UnitType 5 gives "1,3", 15 gives "1,2,3,4",
        // and 0 gives an empty string.
        if ((entity.UnitType & 1) == 1) {
            sb.append((hasOne = true) ? "1" : "");
        }

        if ((entity.UnitType & 2) == 2) {
            sb.append((hasTwo = true) ? ((hasOne ? "," : "") + "2") : "");
        }
        if ((entity.UnitType & 4) == 4) {
            sb.append((hasThree = true) ? ((hasOne || hasTwo ? "," : "") + "3") : "");
        }

        if ((entity.UnitType & 8) == 8) {
            sb.append((hasOne || hasTwo || hasThree ? "," : "") + "4");
        }
        this.defaultUnitTypeStr = sb.toString();
        // The unit type caption again shows the count of entries, this time from the bit mask.
        if (!StringUtils.isEmpty(defaultUnitTypeStr)) {
            String[] str = defaultUnitTypeStr.split(",");
            if (str != null && str.length > 0) {
                changeSortAdapterName(2, str.length + "个", true);
            }
        }


        // Copied as given. onCreate may still overwrite AreaId, the prices and UnitTypeStr from
        // intent extras.
        getPresenter().getRequestEntity().UnitTypeStr = defaultUnitTypeStr;
        getPresenter().getRequestEntity().Order = entity.Order;
        getPresenter().getRequestEntity().Decoration = entity.Decoration;
        getPresenter().getRequestEntity().Direct = entity.Direct;
        getPresenter().getRequestEntity().HouseType = entity.HouseType;
        getPresenter().getRequestEntity().RentType = entity.RentType;
        // Bounds are sent exactly as in the JSON, including -1 when a bound is absent.
        getPresenter().getRequestEntity().PriceFrom = entity.PriceFrom + "";
        getPresenter().getRequestEntity().PriceTo = entity.PriceTo + "";
    }

    private void showEmptyView() {
        // Uses the default empty-list message.
        showEmptyView(getString(R.string.house_null_info));
    }

    private void resetSortData() {
        // Sets the adapter's selected position to -1 and redraws the captions. Null-checked
        // because onBackPressed can call it before or without the adapter.
        if (mSortAdapter != null) {
            mSortAdapter.setSelectedPosition(-1);
            mSortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rewrites one filter-bar caption and marks the slot as holding a value (isEnabled) or not.
     * The slots are 0 area, 1 price, 2 unit type and 3 more. It dereferences mSortAdapter, so
     * initData must already have run.
     */
    private void changeSortAdapterName(int position, String name, boolean isEnabled) {
        if (isEnabled) {
            mSortAdapter.addSelected(position);
        } else {
            mSortAdapter.removeSelected(position);
        }
        mSortAdapter.replaceDataAt(position, name);
        resetSortData();
    }

    @OnClick(value = {R.id.iv_back, R.id.tv_house_list_order, R.id.tv_search})
    public void onHeadViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_house_list_order:
                showOrderList(view);
                break;
            case R.id.tv_search:
                //判断传过来的搜索类型,1二手房,2出租
                IntentNavigator.startSearchHouse(SecondHandAndRentingHouseListActivity.this, mSourceType);
                break;
        }
    }

    /**
     * 显示排序弹窗
     */
    private void showOrderList(View view) {
        String[] descriptionStr = null;
        if (mSourceType == SOURCE_TYPE_RENTING) {
            descriptionStr = getResources().getStringArray(R.array.house_list_order_renting);
        } else {
            descriptionStr = getResources().getStringArray(R.array.house_list_order_second_hand);
        }
        // The popup is created once and reused. Its builder is rebuilt on every call with the item
        // list for the current source type.
        if (mHouseListOrderPopupView == null) mHouseListOrderPopupView = new HouseListOrderPopup(this);

        int defaultPosition = getPresenter().getRequestEntity().Order;
        // A request Order of 0 falls back to the JSON's Order for the preselected item.
        if (mUrlJsonEntity != null && defaultPosition == 0) defaultPosition = mUrlJsonEntity.Order;

        mHouseListOrderPopupView
                .setBuilder(new HouseListOrderPopup.Builder()
                        .setItems(new ArrayList<>(Arrays.asList(descriptionStr)))
                        .setOnPopupClickListener(this)
                        .setSelectedPosition(defaultPosition))
                .show(view);
    }

    private void isShowSearch(String searchKey) {
        if (searchKey == null) searchKey = "";
        tv_search.setText("".equals(searchKey) ? getString(R.string.input_area) : searchKey);
    }

    private void showHouseFilterFragment(int position, int oldPosition, boolean isHidenFragment) {
        // Negative positions are ignored and open nothing.
        if (position < 0) return;

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment = mFilterFragments.get(position);
        //if again click select same fragment and the fragment is not null we don't destroy this fragment
        if (fragment != null && position == oldPosition) {
            // Tapping the highlighted slot again closes its fragment instead of reopening it. It
            // then clears the highlight; the listener path commits nothing.
            if (fragment instanceof HouseListFilterListener) {
                HouseListFilterListener filterListener = (HouseListFilterListener) fragment;
                filterListener.isShowAnimation(true);
                filterListener.showExitAnimation();
            } else {
                beginTransaction
                        .setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out)
                        .hide(fragment)
                        .commit();
            }

            resetSortData();

            return;
        }


        boolean needAddFragment = false;
        // Each fragment is created only on first use. Slot 1 picks the sale or rental price
        // fragment by mSourceType at that moment.
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = createAreaFilterFragment(position);
                    break;
                case 1:
                    if (mSourceType == SOURCE_TYPE_SECONDHAND)
                        fragment = createSecondHandHousePriceFilterFragment(position);
                    else
                        fragment = createRentingPriceFilterFragment(position);
                    break;
                case 2:
                    fragment = createHouseTypeFilterFragment(position);
                    break;
                case 3:
                    fragment = createMoreFilterFragment(position);
                    break;
            }

            needAddFragment = true;
        }

        Logger2.e("devuser", "=====2017/10/20-9:36====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.showHouseFilterFragment========>" + position);

        // Hides the fragment of the previously highlighted slot, so only one panel shows at a
        // time.
        if (isHidenFragment && position != oldPosition) {
            beginTransaction.hide(mFilterFragments.get(oldPosition));
        }

        // Listener fragments animate themselves. The push animations are set on the transaction
        // only for other fragments.
        boolean isListener = fragment instanceof HouseListFilterListener;
        if (isListener) {
            HouseListFilterListener filterListener = (HouseListFilterListener) fragment;
            filterListener.isShowAnimation(true);
        } else {
            beginTransaction.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out);
        }

        // A new fragment is stored by slot and added to the content container. An existing hidden
        // one is shown with its enter animation. An existing visible one only has the highlight
        // cleared.
        if (needAddFragment) {
            mFilterFragments.put(position, fragment);
            beginTransaction.add(R.id.flyt_ihcv_content_container, fragment);
        } else {
            if (fragment.isHidden()) {
                if (isListener) {
                    HouseListFilterListener filterListener = (HouseListFilterListener) fragment;
                    filterListener.showEnterAnimation();
                }
                beginTransaction.show(fragment);
            } else {
                resetSortData();
            }

        }

        beginTransaction.commit();
    }

    private Fragment createMoreFilterFragment(int position) {
        // The more-filters fragment gets the JSON entity, which may be null. On submit, it copies
        // five fields into the request, reloads, and shows the count of chosen options.
        boolean isRentingType = mSourceType == SOURCE_TYPE_RENTING;
        HouseListMoreFilterFragment filterFragment = HouseListMoreFilterFragment.newInstance(isRentingType);
        filterFragment.initData(mUrlJsonEntity);
        filterFragment.setOnFilterClickListeren(new HouseListMoreFilterFragment.OnFilterClickListeren() {
            @Override
            public void onSubmitClick(DongSourceSearchListRequestEntity entity, int filterSize) {
                // Posts the update 300 ms later, on the looper of the thread that created the
                // Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.e("devuser", "=====2017/10/13-9:37====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onSubmitClick========>更多筛选刷新:" + entity);
                        getPresenter().getRequestEntity().RentType = entity.RentType;
                        getPresenter().getRequestEntity().Decoration = entity.Decoration;
                        getPresenter().getRequestEntity().Direct = entity.Direct;
                        getPresenter().getRequestEntity().Feature = entity.Feature;
                        getPresenter().getRequestEntity().HouseType = entity.HouseType;
                        getPresenter().reloadFirstPage();

                        // A filterSize of 0 restores the default caption without the highlight.
                        changeSortAdapterName(position, filterSize == 0 ? getString(R.string.more) : String.format(getString(R.string.count_ge), filterSize), filterSize != 0);
                    }
                }, 300);
            }
        });

        return filterFragment;
    }

    private Fragment createHouseTypeFilterFragment(int position) {
        // Each row is a unit type name with unitType set to its index in the string array, so
        // index 0 is the first string.
        ArrayList<HouseUnitTypeData> houseUnitTypeData = new ArrayList<>();
        String[] str = getResources().getStringArray(R.array.house_list_house_type);
        for (int i = 0; i < str.length; i++) {
            HouseUnitTypeData text = new HouseUnitTypeData();
            text.unitType = i;
            text.unitName = str[i];
            text.isSelect = false;
            houseUnitTypeData.add(text);
        }
        // Rows whose index appears in defaultUnitTypeStr start selected. When none is given, the
        // index 0 row is selected.
        if (!StringUtils.isEmpty(defaultUnitTypeStr)) {
            String[] arrType = defaultUnitTypeStr.split(",");
            if (arrType.length > 0) {
                for (int i = 0; i < arrType.length; i++) {
                    for (int j = 0; j < houseUnitTypeData.size(); j++) {
                        if (String.valueOf(houseUnitTypeData.get(j).unitType).equals(arrType[i])) {
                            houseUnitTypeData.get(j).isSelect = true;
                        }
                    }
                }

            }
        } else {
            for (int i = 0; i < houseUnitTypeData.size(); i++) {
                if (houseUnitTypeData.get(i).unitType == 0) {
                    houseUnitTypeData.get(i).isSelect = true;
                }
            }
        }

        HouseListUnitTypeListFilterFragment unitTypeListFilterFragment = HouseListUnitTypeListFilterFragment.newInstance(houseUnitTypeData);
        unitTypeListFilterFragment.setOnFilterClickListener(new HouseListUnitTypeListFilterFragment.OnFilterClickListener() {
            @Override
            public void onItemClick(List<HouseUnitTypeData> mData) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String strUnitType = "";
                        // A lone index 0 row clears the unit type filter. Otherwise the selected
                        // rows are joined with commas; for example, rows with unitType 1 and 3
                        // selected give "1,3".
                        if (mData.size() == 1 && mData.get(0).unitType == 0) {
                            strUnitType = "";
                        } else {
                            for (int j = 0; j < mData.size(); j++) {

                                if (mData.get(j).isSelect) {
                                    if (j == 0) {
                                        strUnitType = String.valueOf(mData.get(j).unitType);
                                    } else {
                                        strUnitType += "," + String.valueOf(mData.get(j).unitType);
                                    }
                                }
                            }
                        }

                        getPresenter().getRequestEntity().UnitTypeStr = strUnitType;
                        getPresenter().reloadFirstPage();
                        boolean isEnabled = true;
                        String typeStr = "户型";
                        // With no rows, the slot is unhighlighted. Several rows show their count
                        // followed by 个. A single row shows its name, unless it is the 不限 row,
                        // which restores the default caption unhighlighted.
                        if (mData.size() == 0) {
                            isEnabled = false;
                        } else if (mData.size() != 1) {
                            typeStr = mData.size() + "个";
                        } else {
                            if (!mData.get(0).unitName.equals("不限")) {
                                typeStr = mData.get(0).unitName;
                            } else {
                                typeStr = "户型";
                                isEnabled = false;
                            }
                        }
                        changeSortAdapterName(position, typeStr, isEnabled);
                    }
                }, 300);
            }

            @Override
            public void onCancelClick() {
                // Cancelling only clears the highlight and leaves the request unchanged.
                resetSortData();
            }
        });

        return unitTypeListFilterFragment;
    }

    private Fragment createRentingPriceFilterFragment(int position) {
        // Each row is a price caption from resources, with Value set to its index.
        ArrayList<HouseSearchData> rentingPriceData = new ArrayList<>();

        String[] str = getResources().getStringArray(R.array.house_list_price);
        for (int i = 0; i < str.length; i++) {
            HouseSearchData house = new HouseSearchData();
            house.Key = str[i];
            house.Value = i;
            rentingPriceData.add(house);
        }
        // When a JSON entity exists, its bounds pick the starting row through rentPriceIndex.
        HouseListSimpleListFilterFragment rentingPriceFilterFragment = HouseListSimpleListFilterFragment.newInstance(rentingPriceData);
        //if use first to request so will get urlJson to default value
        if (mUrlJsonEntity != null)
            rentingPriceFilterFragment.initPositionData(
                    PriceFilterUtils.rentPriceIndex(mUrlJsonEntity.PriceFrom, mUrlJsonEntity.PriceTo)
            );
        else {
            // Without JSON, the intent's defaultPrice picks the row whose range contains it. For
            // example, 2500 falls in 2000 to 3000, and 12000 picks the open 10000 row. A price of
            // 0 or less selects row 0.
            if (defaultPrice > 0) {
                if (defaultPrice > 0 && defaultPrice < 1000) {
                    rentingPriceFilterFragment.initPositionData(PriceFilterUtils.rentPriceIndex(0, 1000));
                } else if (defaultPrice >= 1000 && defaultPrice < 2000) {
                    rentingPriceFilterFragment.initPositionData(PriceFilterUtils.rentPriceIndex(1000, 2000));
                } else if (defaultPrice >= 2000 && defaultPrice < 3000) {
                    rentingPriceFilterFragment.initPositionData(PriceFilterUtils.rentPriceIndex(2000, 3000));
                } else if (defaultPrice >= 3000 && defaultPrice < 5000) {
                    rentingPriceFilterFragment.initPositionData(PriceFilterUtils.rentPriceIndex(3000, 5000));
                } else if (defaultPrice >= 5000 && defaultPrice < 8000) {
                    rentingPriceFilterFragment.initPositionData(PriceFilterUtils.rentPriceIndex(5000, 8000));
                } else if (defaultPrice >= 8000 && defaultPrice < 10000) {
                    rentingPriceFilterFragment.initPositionData(PriceFilterUtils.rentPriceIndex(8000, 10000));
                } else if (defaultPrice >= 10000) {
                    rentingPriceFilterFragment.initPositionData(PriceFilterUtils.rentPriceIndex(10000, 0));
                }
            } else {
                rentingPriceFilterFragment.initPositionData(0);
            }

        }
        rentingPriceFilterFragment.setOnFilterClickListener(new HouseListSimpleListFilterFragment.OnFilterClickListener() {
            @Override
            public void onItemClick(int id, String description) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int priceFrom = 0;
                        int priceTo = 0;
                        // Each row id maps to fixed bounds, for example 4 to 3000 and 5000. Id 0
                        // and any unlisted id keep 0 and 0. Id 7 uses an upper bound of 0 as
                        // open-ended.
                        switch (id) {
                            case 1:
                                priceFrom = 0;
                                priceTo = 1000;
                                break;
                            case 2:
                                priceFrom = 1000;
                                priceTo = 2000;
                                break;
                            case 3:
                                priceFrom = 2000;
                                priceTo = 3000;
                                break;
                            case 4:
                                priceFrom = 3000;
                                priceTo = 5000;
                                break;
                            case 5:
                                priceFrom = 5000;
                                priceTo = 8000;
                                break;
                            case 6:
                                priceFrom = 8000;
                                priceTo = 10000;
                                break;
                            case 7:
                                priceFrom = 10000;
                                priceTo = 0;
                                break;
                        }

                        Logger2.e("devuser", "=====2017/10/13-9:38====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onItemClick========>出租筛选刷新 F:" + priceFrom + "==>T:" + priceTo);

                        getPresenter().getRequestEntity().PriceFrom = priceFrom + "";
                        getPresenter().getRequestEntity().PriceTo = priceTo + "";
                        getPresenter().reloadFirstPage();

                        // Id 0 restores the default caption without the highlight. Any positive id
                        // shows the clicked description.
                        changeSortAdapterName(position, id == 0 ? "租金" : description,
                                id > 0 ? true : false);
                    }
                }, 300);
            }

            @Override
            public void onCancelClick() {
                resetSortData();
            }
        });

        return rentingPriceFilterFragment;
    }

    private Fragment createSecondHandHousePriceFilterFragment(int position) {
        Fragment priceFragment = Fragment.instantiate(this, HouseListPriceFilterFragment.class.getName());
        HouseListPriceFilterFragment priceFilterFragment = (HouseListPriceFilterFragment) priceFragment;
        // The fragment starts from the JSON bounds when the JSON exists, otherwise from the
        // intent's priceFrom and priceTo.
        if (mUrlJsonEntity != null)
            priceFilterFragment.initData(mUrlJsonEntity.PriceFrom, mUrlJsonEntity.PriceTo);
        else
            priceFilterFragment.initData(priceFrom, priceTo);

        priceFilterFragment.setOnPriceFilterClickListener(new HouseListPriceFilterFragment.OnPriceFilterClickListener() {
            @Override
            public void onPriceItemClick(String name, final int order, int priceF, int priceT) {

                // Presets 1 to 7 write the activity's priceFrom and priceTo fields, and order 0
                // clears them. Any other order takes the custom priceF and priceT. For example,
                // order 3 gives 150 to 200, and order 7 gives 1000 with an open upper bound of 0.
                switch (order) {
                    case 0:
                        priceFrom = 0;
                        priceTo = 0;
                        break;
                    case 1:
                        priceFrom = 0;
                        priceTo = 100;
                        break;
                    case 2:
                        priceFrom = 100;
                        priceTo = 150;
                        break;
                    case 3:
                        priceFrom = 150;
                        priceTo = 200;
                        break;
                    case 4:
                        priceFrom = 200;
                        priceTo = 300;
                        break;
                    case 5:
                        priceFrom = 300;
                        priceTo = 500;
                        break;
                    case 6:
                        priceFrom = 500;
                        priceTo = 1000;
                        break;
                    case 7:
                        priceFrom = 1000;
                        priceTo = 0;
                        break;
                    default:
                        priceFrom = priceF;
                        priceTo = priceT;
                        break;
                }

                // The request strings are captured now. The caption test in run() reads the fields
                // later, when it runs.
                final String priceFromStr = priceFrom + "";
                final String priceToStr = priceTo + "";

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.e("devuser", "=====2017/10/13-9:38====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onItemClick========>二手房筛选刷新 ===>order:" + order + "===>priceFrom:" + priceFromStr + "===>priceTo:" + priceToStr);

                        getPresenter().getRequestEntity().PriceFrom = priceFromStr;
                        getPresenter().getRequestEntity().PriceTo = priceToStr;

                        getPresenter().reloadFirstPage();

                        // The default caption shows when order is 0 or both bounds are 0. The slot
                        // is highlighted when the order or either bound is positive.
                        changeSortAdapterName(position, order == 0 || (priceFrom == 0 && priceTo == 0) ? "总价" : name,
                                order > 0 || priceFrom > 0 || priceTo > 0);
                    }
                }, 300);

            }
        });
        return priceFilterFragment;
    }

    private Fragment createAreaFilterFragment(int position) {
        Fragment areaFragment = Fragment.instantiate(this, HouseListAreaFilterFragment.class.getName());
        // Starts the selection from the JSON ids when either is non-zero, otherwise from the
        // intent ids.
        HouseListAreaFilterFragment areaFilterFragment = (HouseListAreaFilterFragment) areaFragment;
        //is mUrlJsonEntity have value the use urlJson
        if (mUrlJsonEntity != null && (mUrlJsonEntity.LargeAreaId != 0 || mUrlJsonEntity.SmallAreaId != 0))
            areaFilterFragment.initData(mUrlJsonEntity.LargeAreaId, mUrlJsonEntity.SmallAreaId);
        else
            areaFilterFragment.initData(defaultBigAreaId, defaultSmallAreadId);

        areaFilterFragment.setOnFilterClickListener(new HouseListAreaFilterFragment.OnFilterClickListener() {

            @Override
            public void onAreaItemClick(int parentId, String name, boolean isSub) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int selectedAreaId = parentId;
                        String selectedName = name;

                        Logger2.e("devuser", "=====2017/10/13-9:41====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onAreaSecondaryItemClick========>子区域筛选刷新==>id:" + selectedAreaId + "===>name:" + selectedName);
                        // parentId 0 clears the area filter with an empty AreaId and restores the
                        // default caption. Any positive id filters by that id and shows the
                        // clicked name.
                        getPresenter().getRequestEntity().AreaId = selectedAreaId == 0 ? "" : "" + selectedAreaId;
                        getPresenter().reloadFirstPage();

                        changeSortAdapterName(position, selectedAreaId == 0 ? "区域" : selectedName,
                                selectedAreaId > 0 ? true : false);
                    }
                }, 300);


            }

            @Override
            public void onCancelClick() {
                // Cancelling only clears the highlight, and the area filter stays as it was.
                resetSortData();
            }
        });
        return areaFragment;
    }

}
