/*
 * Shows a paged list of office and commercial listings under four category tabs, with a four-cell
 * filter header, a sort popup and filter panels that slide over the list. Choosing a tab goes
 * through updateCommercialFunctions, which clears every filter, sets type (0 to 3) together with
 * HouseType and SourceType on the presenter's request entity, and reloads. Tapping a header cell
 * opens a filter fragment. The fragment is cached per category in a SparseArray keyed by header
 * position. Its callback writes one group of request fields, reloads through the presenter and
 * relabels that header cell. The presenter reports back through loadDataComplete,
 * loadmoreDataComplete and the dialog and empty-view methods.
 */
package com.dortavel.dongdong.house.officeandcommercialhouselist;

import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.base.BaseActivity2;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.HouseListAreaFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListPriceFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListSimpleListFilterFragment;
import com.dortavel.dongdong.house.fragment.listener.HouseListFilterListener;
import com.dortavel.dongdong.house.officeandcommercialhouselist.fragment.CommercialHouseListMoreFilterFragment;
import com.dortavel.dongdong.house.officeandcommercialhouselist.fragment.OfficeHouseListMoreFilterFragment;
import com.dortavel.entity.house.CollectInfoEntity;
import com.dortavel.entity.house.DealInfoEntity;
import com.dortavel.entity.house.DemandInfoEntity;
import com.dortavel.entity.house.DongSourceSearchListRequestEntity;
import com.dortavel.entity.house.HouseSearchData;
import com.dortavel.entity.house.HouseSourceListEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.house.HouseFilterTextAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.house.PriceFilterUtils;
import com.dortavel.widget.LoadingDialog;
import com.dortavel.widget.house.HouseListOrderPopup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Desc 写字楼商铺列表页
 */

public class OfficeAndCommercialHouseListActivity extends BaseActivity2<OfficeAndCommercialHouseListContract.Presenter, OfficeAndCommercialHouseListContract.View> implements OfficeAndCommercialHouseListContract.View, HouseListOrderPopup.OnOrderPopupClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_buying_office)
    TextView tvBuyingOffice;
    @BindView(R.id.tv_rent_office)
    TextView tvRentOffice;
    @BindView(R.id.tv_buying_commercial)
    TextView tvBuyingCommercial;
    @BindView(R.id.tv_rent_commercial)
    TextView tvRentCommercial;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_house_list_order)
    ImageView tvHouseListOrder;
    /**
     * The four tab containers; their view ids are passed to updateCommercialFunctions, which
     * compares them with the layout ids to pick the category.
     */
    @BindView(R.id.llyt_buying_office)
    LinearLayout llytBuyingOffice;
    @BindView(R.id.llyt_rent_office)
    LinearLayout llytRentOffice;
    @BindView(R.id.llyt_buying_commercial)
    LinearLayout llytBuyingCommercial;
    @BindView(R.id.llyt_rent_commercial)
    LinearLayout llytRentCommercial;
    /**
     * Filter header row; its cell positions 0 to 3 are the keys used in the fragment maps and the
     * switch in showHouseFilterFragment.
     */
    @BindView(R.id.rv_ihf_filter)
    RecyclerView rvIhfFilter;
    /**
     * List with a header row at adapter position 0, which is why item clicks subtract one before
     * indexing the data.
     */
    @BindView(R.id.rv_ihcv_content)
    XRecyclerView rvIhcvContent;
    @BindView(R.id.rlly_iiev_empty)
    RelativeLayout rllyIievEmpty;
    @BindView(R.id.iv_iiev_empty_icon)
    ImageView ivIievEmptyIcon;
    @BindView(R.id.tv_iiev_empty_info)
    TextView tvIievEmptyInfo;
    /**
     * Container the filter fragments are added into, so an open panel covers the list.
     */
    @BindView(R.id.flyt_ihcv_content_container)
    FrameLayout flytIhcvContentContainer;


    /**
     * Search keyword passed in by the caller; it is shown in the search box and copied into the
     * request's Key on every tab change.
     */
    public static final String EXTRA_KEY = "key";
    /**
     * Initial tab as an int: 1, 2 and 3 pick the second, third and fourth tab; 0 or any other
     * value falls to the first.
     */
    public static final String EXTRA_TYPE = "type";

    private Unbinder mUnbinder;
    private SecondHandAndRentingHouseListAdapter mAdapter;
    private HouseFilterTextAdapter mSortAdapter;//过滤排序
    /**
     * Each category keeps its own panels, so switching tabs does not destroy a category's
     * fragments; they are only told to clear their choices.
     */
    private final SparseArray<Fragment> mFilterFragmentBuyingOffices = new SparseArray<>();//存储状态对应的区域、总价、状态、更多等Fragment，方便切换状态刷新时使用
    private final SparseArray<Fragment> mFilterFragmentRentOffice = new SparseArray<>();//存储状态对应的区域、总价、状态、更多等Fragment，方便切换状态刷新时使用
    private final SparseArray<Fragment> mFilterFragmentBuyingCommercial = new SparseArray<>();//存储状态对应的区域、总价、状态、更多等Fragment，方便切换状态刷新时使用
    private final SparseArray<Fragment> mFilterFragmentRentCommercial = new SparseArray<>();//存储状态对应的区域、总价、状态、更多等Fragment，方便切换状态刷新时使用
    /**
     * Map of the category now shown; showHouseFilterFragment and hideAllFilterFragment only look
     * here, so it must be switched together with type.
     */
    private SparseArray<Fragment> mFilterFragments = mFilterFragmentBuyingOffices;
    /**
     * Current category, 0 to 3. Types 1 and 3 get the rent label and the rent price list at header
     * position 1; types 0 and 1 get the office "more" panel at position 3.
     */
    int type = 0;
    String searchKey = "";
    /**
     * Last range picked in the total-price panel; handed to a newly created price fragment as its
     * initial choice and set to 0 by clearAllFilterFragment.
     */
    private int priceFrom;
    private int priceTo;
    private int defaultPrice;
    private LoadingDialog loadingDialog;
    /**
     * Created on the first sort click and reused afterwards.
     */
    private HouseListOrderPopup mHouseListOrderPopupView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_and_commercial_house_list);
        mUnbinder = ButterKnife.bind(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Must run before the switch below, because updateCommercialFunctions uses mSortAdapter,
        // and initData is what creates it.
        initData();
        initListener();

        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // May be null; isShowSearch replaces null only for the displayed text, and the field keeps
        // the value as received.
        searchKey = getIntent().getStringExtra(EXTRA_KEY);
        isShowSearch(searchKey);
        // Selecting the tab here also sets HouseType and SourceType and triggers the first load,
        // so onCreate issues no separate loadData call.
        switch (type) {
            default:
                updateCommercialFunctions(llytBuyingOffice.getId());
                break;
            case 1:
                updateCommercialFunctions(llytRentOffice.getId());
                break;
            case 2:
                updateCommercialFunctions(llytBuyingCommercial.getId());
                break;
            case 3:
                updateCommercialFunctions(llytRentCommercial.getId());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding drops the ButterKnife view references; the static area names are reset because
        // static fields outlive this instance.
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        selBigAreaName = "";
        selSmallName = "";
    }

    @Override
    public void onBackPressed() {
        // hideAllFilterFragment returns false when it had to close a visible panel, so the first
        // back press only closes the panel and a later one leaves the screen.
        if (hideAllFilterFragment()) {
            super.onBackPressed();
        }
    }

    @Override
    public OfficeAndCommercialHouseListContract.Presenter createPresenter() {
        return new OfficeAndCommercialHouseListPresenter();
    }


    @Override
    public void loadDataComplete(ArrayList<Object> list) {
        if (list != null) {
            mAdapter.setData(list);
        }
        showEmptyView();
        rvIhcvContent.refreshComplete();
        rvIhcvContent.scrollToPosition(0);
    }

    @Override
    public void loadmoreDataComplete(ArrayList<Object> list) {
        if (list != null) {
            mAdapter.appendData(list);
        }
        rvIhcvContent.loadMoreComplete();
    }

    @Override
    public void setLoadingMoreEnabled(boolean enable) {
        // Lets the presenter switch the load-more footer on or off.
        rvIhcvContent.setLoadingMoreEnabled(enable);
    }

    @Override
    public void showLoadingDialog() {
        // loadingDialog is only created at the end of initContentData, so calls made before that
        // do nothing; the isShowing check keeps repeated calls from showing it twice.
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
    public void showEmptyView(String msg) {
        //设置暂无内容显示
        int isShowEmptyTip;
        if (mAdapter.getItemCount() == 1
                ? (mAdapter.getDatas().get(0) instanceof DealInfoEntity)
                : mAdapter.getItemCount() == 0)
            isShowEmptyTip = View.VISIBLE;
        else
            isShowEmptyTip = View.GONE;

        rllyIievEmpty.setVisibility(isShowEmptyTip);
        tvIievEmptyInfo.setText(msg);
        tvIievEmptyInfo.setTextColor(getResources().getColor(R.color.color_2));
    }

    @Override
    public void showToast(String content) {
        IntentNavigator.showToast(getApplicationContext(), content);
    }

    /**
     * 初始化View
     */
    private void initData() {
        // The first tab starts bold to match type 0; updateCommercialFunctions later restyles all
        // four tabs.
        tvBuyingOffice.setTypeface(Typeface.DEFAULT_BOLD);
        // The header layout must exist before refreshFileterData sets the adapter, and both must
        // run before initContentData so the filter adapter is ready when onCreate selects a tab.
        initFilterData();
        refreshFileterData();
        initContentData();
    }

    /**
     * 初始化View事件
     */
    private void initListener() {
        // Every tab click, including one on the tab already selected, goes through
        // updateCommercialFunctions, so it always clears the filters and reloads.
        llytBuyingOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCommercialFunctions(llytBuyingOffice.getId());
            }
        });
        llytRentOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCommercialFunctions(llytRentOffice.getId());
            }
        });
        llytBuyingCommercial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCommercialFunctions(llytBuyingCommercial.getId());
            }
        });
        llytRentCommercial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCommercialFunctions(llytRentCommercial.getId());
            }
        });
    }

    /**
     * 筛选排序数据加载
     */
    private void initFilterData() {
        // Four columns, one per header cell, so all labels sit in one row.
        GridLayoutManager mFilterLayoutManager = new GridLayoutManager(this, 4);
        rvIhfFilter.setLayoutManager(mFilterLayoutManager);
        rvIhfFilter.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 刷新筛选条件排序，根据二手房 写字楼 商铺 出租更换条件
     */
    private void refreshFileterData() {
        final String[] filterNames;
        // Only the label at index 1 differs between the rent-like types (1 and 3) and the others;
        // the order of the four labels must match the position cases in showHouseFilterFragment.
        if (type == 1 || type == 3) {
            filterNames = new String[]{"区域", "租金", "状态", "更多"};
        } else {
            filterNames = new String[]{"区域", "总价", "状态", "更多"};
        }

        // Arrays.asList is fixed-size, so the labels are copied into an ArrayList that can be
        // cleared and refilled later.
        final ArrayList<String> datas = new ArrayList<>(Arrays.asList(filterNames));
        // The first call builds the adapter and its click handler; later calls replace the labels
        // in place, which also puts back the default text over any label set by
        // changeSortAdapterName.
        if (mSortAdapter == null) {
            mSortAdapter = new HouseFilterTextAdapter(this, datas);
            mSortAdapter.setOnItemClickListener(
                    new MultiItemAdapter.OnItemClickListener() {

                        // Time of the last accepted tap, held per listener. A tap within 300 ms of
                        // it is dropped: accepted at 1000, a tap at 1200 is ignored, one at 1350
                        // is accepted because 350 > 300.
                        long oldTime = 0;

                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            long newTime = System.currentTimeMillis();
                            if (newTime - oldTime <= 300) {
                                return;
                            }
                            oldTime = newTime;
                            // Without a network the tap is ignored, so no panel opens and the
                            // header selection stays as it was.
                            if (!NetworkUtils.isNetworkAvailable(OfficeAndCommercialHouseListActivity.this)) {
                                return;
                            }
                            // The previous selection is read before it is overwritten; -1 means no
                            // panel was open, which turns off hiding an old panel in
                            // showHouseFilterFragment.
                            int oldSortPositionSelected = mSortAdapter.getSelectedPosition();
                            mSortAdapter.setSelectedPosition(position);
                            mSortAdapter.notifyDataSetChanged();
                            showHouseFilterFragment(position, oldSortPositionSelected, oldSortPositionSelected != -1);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
            rvIhfFilter.setAdapter(mSortAdapter);
        } else {//当前在筛选条件界面刷新数据，要先清掉旧数据
            mSortAdapter.getDatas().clear();
            mSortAdapter.getDatas().addAll(datas);
            mSortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化内容
     */
    private void initContentData() {
        rvIhcvContent.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh asks the presenter for a fresh first page, and scrolling to the end asks
        // for the next one; results come back through loadDataComplete and loadmoreDataComplete.
        rvIhcvContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getPresenter().loadData();
            }

            @Override
            public void onLoadMore() {
                getPresenter().loadMoreData();
            }
        });
        // onCustomHouseListener is a field initialised at declaration, so it is already set when
        // the adapter gets it here.
        mAdapter = new SecondHandAndRentingHouseListAdapter(OfficeAndCommercialHouseListActivity.this, new ArrayList<Object>(0), onCustomHouseListener);
        rvIhcvContent.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Logger2.e("comtu", "=====2017/10/10-15:24====>com.dortavel.dongdong.ui.OfficeAndCommercialHouseListActivity.onItemClick========>" + holder.getItemViewType() + "===>" + (position - 1) + "==>" + mAdapter.getDatas().get(position - 1));
                // Position 0 is the list header, so data index = position - 1; clicking item
                // position 3 reads data index 2.
                Object obj = mAdapter.getDatas().get(position - 1);//因为有头部增加一个索引值
                // Deal rows open their LinkUrl in a browser; listing rows open the detail screen,
                // passing 2 as the last argument for types 0 and 2 and 4 for types 1 and 3. Other
                // row types do nothing.
                if (obj instanceof DealInfoEntity) {
                    DealInfoEntity dealInfoEntity = (DealInfoEntity) mAdapter.getDatas().get(position - 1);
                    IntentNavigator.startBrowser(OfficeAndCommercialHouseListActivity.this, dealInfoEntity.LinkUrl);
                } else if (obj instanceof HouseSourceListEntity) {
                    HouseSourceListEntity houseSourceListEntity = (HouseSourceListEntity) mAdapter.getDatas().get(position - 1);
                    if (type == 0 || type == 2) {
                        IntentNavigator.startHomeDetailsBySource(OfficeAndCommercialHouseListActivity.this, houseSourceListEntity.SourceUrl, houseSourceListEntity.Id, 2);
                    } else {
                        IntentNavigator.startHomeDetailsBySource(OfficeAndCommercialHouseListActivity.this, houseSourceListEntity.SourceUrl, houseSourceListEntity.Id, 4);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Touches outside the dialog do not dismiss it, so only cancelLoadingDialog closes it.
        loadingDialog = new LoadingDialog(this, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 切换写字楼，商铺功能
     *
     * @param resId 二分类 id
     */
    private void updateCommercialFunctions(int resId) {
        // Panels of the current map are hidden before mFilterFragments is reassigned below,
        // because hideAllFilterFragment only looks at the current map.
        mSortAdapter.clearSelected();
        hideAllFilterFragment();
        clearAllFilterFragment();
        // Every filter field is reset and paging restarts at page 1; Order is not touched, so a
        // sort chosen in the popup carries over to the new tab.
        getPresenter().getRequestEntity().AreaId = "";
        getPresenter().getRequestEntity().PageIndex = 1;
        getPresenter().getRequestEntity().Decoration = "";//点击分类清标签
        getPresenter().getRequestEntity().PriceFrom = "";
        getPresenter().getRequestEntity().PriceTo = "";
        getPresenter().getRequestEntity().BusinessStatus = 0;
        getPresenter().getRequestEntity().Level = "";
        getPresenter().getRequestEntity().Attr = "";
        tvBuyingOffice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvRentOffice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvBuyingCommercial.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvRentCommercial.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // Each tab sets type, its fragment map, HouseType and SourceType; for example, the last
        // tab gives type 3, HouseType 2 and SourceType 2. An id matching none of the four leaves
        // type and the map unchanged, though the filters are still reset.
        if (resId == R.id.llyt_buying_office) {
            tvBuyingOffice.setTypeface(Typeface.DEFAULT_BOLD);
            type = 0;
            mFilterFragments = mFilterFragmentBuyingOffices;
            getPresenter().getRequestEntity().HouseType = 1;
            getPresenter().getRequestEntity().SourceType = 1;
        } else if (resId == R.id.llyt_rent_office) {
            tvRentOffice.setTypeface(Typeface.DEFAULT_BOLD);
            type = 1;
            mFilterFragments = mFilterFragmentRentOffice;
            getPresenter().getRequestEntity().HouseType = 1;
            getPresenter().getRequestEntity().SourceType = 2;
        } else if (resId == R.id.llyt_buying_commercial) {
            tvBuyingCommercial.setTypeface(Typeface.DEFAULT_BOLD);
            type = 2;
            mFilterFragments = mFilterFragmentBuyingCommercial;
            getPresenter().getRequestEntity().HouseType = 2;
            getPresenter().getRequestEntity().SourceType = 1;
        } else if (resId == R.id.llyt_rent_commercial) {
            tvRentCommercial.setTypeface(Typeface.DEFAULT_BOLD);
            type = 3;
            mFilterFragments = mFilterFragmentRentCommercial;
            getPresenter().getRequestEntity().HouseType = 2;
            getPresenter().getRequestEntity().SourceType = 2;
        }
        // Key is written again on each switch so the request keeps the search keyword after the
        // resets above.
        getPresenter().getRequestEntity().Key = searchKey;
        getPresenter().loadData();
        // Runs after type is set, so the label at index 1 matches the new category and all labels
        // go back to their defaults.
        refreshFileterData();
    }

    /**
     * 清除所有筛选条件Fragment的记录
     */
    private void clearAllFilterFragment() {
        // Clears the remembered price range and the choices in every cached panel of all four
        // categories; the fragments stay in their maps and are reused later.
        priceFrom = 0;
        priceTo = 0;
        for (int i = 0; i < mFilterFragmentBuyingOffices.size(); i++) {
            Fragment fragment = mFilterFragmentBuyingOffices.valueAt(i);
            if (fragment != null) {
                clearFilterFragment(fragment);
            }
        }
        for (int i = 0; i < mFilterFragmentRentOffice.size(); i++) {
            Fragment fragment = mFilterFragmentRentOffice.valueAt(i);
            if (fragment != null) {
                clearFilterFragment(fragment);
            }
        }
        for (int i = 0; i < mFilterFragmentBuyingCommercial.size(); i++) {
            Fragment fragment = mFilterFragmentBuyingCommercial.valueAt(i);
            if (fragment != null) {
                clearFilterFragment(fragment);
            }
        }
        for (int i = 0; i < mFilterFragmentRentCommercial.size(); i++) {
            Fragment fragment = mFilterFragmentRentCommercial.valueAt(i);
            if (fragment != null) {
                clearFilterFragment(fragment);
            }
        }
    }

    private void clearFilterFragment(Fragment fragment) {
        // The checks are independent ifs, so a fragment matching several types is cleared by each,
        // and one matching none is left untouched.
        if (fragment instanceof HouseListAreaFilterFragment) {
            ((HouseListAreaFilterFragment) fragment).clearAll();
        }
        if (fragment instanceof HouseListPriceFilterFragment) {
            ((HouseListPriceFilterFragment) fragment).clearAll();
        }
        if (fragment instanceof HouseListSimpleListFilterFragment) {
            ((HouseListSimpleListFilterFragment) fragment).clearAll();
        }
        if (fragment instanceof OfficeHouseListMoreFilterFragment) {
            ((OfficeHouseListMoreFilterFragment) fragment).clean();
        }
        if (fragment instanceof CommercialHouseListMoreFilterFragment) {
            ((CommercialHouseListMoreFilterFragment) fragment).clean();
        }
    }


    /**
     * 根据点击筛选条件的索引显示筛选条件对应的Fragment 筛选滑块
     *
     * @param sortPosition          当前Sort的选择索引
     * @param oldSortPositionIndex  上一个Sort的选择索引
     * @param isShowAnimationAtOnce 是否显示当前Fragment的动画效果
     */
    private void showHouseFilterFragment(int sortPosition, int oldSortPositionIndex, boolean isShowAnimationAtOnce) {
        // A negative position means no cell, so nothing is opened and no transaction is committed.
        if (sortPosition < 0) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = mFilterFragments.get(sortPosition);

        // Tapping the header cell whose panel is open closes it: listener panels run their own
        // exit animation, others are hidden with the push animations, and the header selection is
        // cleared.
        if (fragment != null && sortPosition == oldSortPositionIndex/*说明当前在筛选界面，则进行关闭动画*/) {
            if (fragment instanceof HouseListFilterListener) {
                HouseListFilterListener listener = (HouseListFilterListener) fragment;
                listener.isShowAnimation(true);
                listener.showExitAnimation();
            } else {//点击下面区域 默认淡出效果
                transaction.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out);
                transaction.hide(fragment);
                transaction.commit();
            }
            resetSortData();
            return;
        }

        boolean isNeedAdd = false;
        // A panel is built on the first tap of its cell in this category. Position 1 uses the
        // total-price panel for types 0 and 2 and the rent list for types 1 and 3; position 3 uses
        // the office panel for types 0 and 1 and the commercial one for 2 and 3.
        if (fragment == null) {//说明在Fragment不存在，则需要添加到栈里面
            isNeedAdd = true;
            switch (sortPosition) {
                case 0:
                    fragment = createAreaFilterFragment(sortPosition);
                    break;
                case 1:
                    if (type == 0 || type == 2) {
                        fragment = createSecondHandHousePriceFilterFragment(sortPosition);
                    } else {
                        fragment = createRentingPriceFilterFragment(sortPosition);
                    }
                    break;
                case 2:
                    fragment = createStateFilterFragment(sortPosition);
                    break;
                case 3:
                    if (type == 0 || type == 1) {
                        fragment = createOfficeMoreFilterFragment(sortPosition);
                    } else {
                        fragment = createCommercialMoreFilterFragment(sortPosition);
                    }
                    break;
            }
        }
        Logger2.e("comtu", "=====2022/06/21-10:22====>com.dortavel.dongdong.house.officeandcommercialhouselist.OfficeAndCommercialHouseListActivity.showHouseFilterFragment========>" + sortPosition);
        // isShowAnimationAtOnce is true when another panel was open, so that panel is hidden in
        // the same transaction that opens the new one.
        if (isShowAnimationAtOnce && sortPosition != oldSortPositionIndex) {//如果当前展示在Fragment 临时隐藏 包含当前刚创建的Fragment
            Fragment oldFragment = mFilterFragments.get(oldSortPositionIndex);
            transaction.hide(oldFragment);
        }
        // Custom animations on a transaction apply only to operations added after the call, so the
        // hide of the old panel above runs without them.
        if (fragment instanceof HouseListFilterListener) {//供外部处理进出场动画
            HouseListFilterListener listener = (HouseListFilterListener) fragment;
            listener.isShowAnimation(true);
        } else {//释放场景点击动画默认淡入 淡出
            transaction.setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out);
        }

        // A new panel is stored at its header position before being added, so the next tap on that
        // cell finds it in the map.
        if (isNeedAdd) {
            mFilterFragments.put(sortPosition, fragment);
            transaction.add(R.id.flyt_ihcv_content_container, fragment);
        } else {//筛选界面存在情况下 再次点击 清除选择状态 显示转淡出效果
            // A cached hidden panel is shown again, with its own entry animation if it has one; if
            // it is already visible, the header selection is cleared instead.
            if (fragment.isHidden()) {
                if (fragment instanceof HouseListFilterListener) {
                    HouseListFilterListener listener = (HouseListFilterListener) fragment;
                    listener.showEnterAnimation();
                }
                transaction.show(fragment);
            } else {
                resetSortData();
            }
        }
        transaction.commit();
    }

    /**
     * 重置筛选条件
     */
    private void resetSortData() {
        if (mSortAdapter != null) {
            // -1 marks no header cell as the open one; the tap handler reads this value back as
            // "no panel open".
            mSortAdapter.setSelectedPosition(-1);
            mSortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取创建区域筛选条件Fragment
     *
     * @param position 写入对应的Sort位置
     * @return Fragment
     */
    private Fragment createAreaFilterFragment(final int position) {
        // initData(0, 0) starts the area panel with nothing selected.
        Fragment fragment = Fragment.instantiate(this, HouseListAreaFilterFragment.class.getName());
        HouseListAreaFilterFragment filterFragment = (HouseListAreaFilterFragment) fragment;
        filterFragment.initData(0, 0);//默认无选中的区域
        filterFragment.setOnFilterClickListener(new HouseListAreaFilterFragment.OnFilterClickListener() {
            @Override
            public void onAreaItemClick(final int areaId, final String areaName, final boolean isAllAreaFilter) {
                // The reload and relabel run 300 ms after the tap on a Handler tied to the calling
                // thread's looper.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Logger2.e("comtu", "=====2017/10/13-9:41====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onAreaSecondaryItemClick========>子区域筛选刷新==>id:" + areaId + "===>name:" + areaName);
                        // An areaId of 0 clears the area filter (empty AreaId, default label, cell
                        // not highlighted); otherwise the id is sent as decimal text, e.g. 12
                        // becomes "12", and the cell shows areaName highlighted.
                        getPresenter().getRequestEntity().AreaId = areaId == 0 ? "" : areaId + "";
                        getPresenter().loadData();
                        changeSortAdapterName(position, areaId == 0 ? "区域" : areaName, areaId > 0);
                    }
                }, 300);
            }

            @Override
            public void onCancelClick() {
                resetSortData();
            }
        });
        return fragment;
    }

    /**
     * 创建房源价格筛选条件Fragment
     *
     * @param position 写入对应的Sort位置
     * @return Fragment
     */
    private Fragment createSecondHandHousePriceFilterFragment(final int position) {
        Fragment fragment = Fragment.instantiate(this, HouseListPriceFilterFragment.class.getName());
        HouseListPriceFilterFragment filterFragment = (HouseListPriceFilterFragment) fragment;
        // Passing the remembered range lets a recreated panel show the last choice.
        filterFragment.initData(priceFrom, priceTo);
        filterFragment.setOnPriceFilterClickListener(new HouseListPriceFilterFragment.OnPriceFilterClickListener() {
            @Override
            public void onPriceItemClick(final String priceName, final int order, int priceFrom, int priceTo) {
                // Orders 1 to 7 map to fixed ranges, with 0 meaning no upper bound (order 7 gives
                // 1000 to 0); order 0 clears both bounds, and any other order takes the values
                // reported by the panel. For example, order 3 sends "150" and "200".
                switch (order) {
                    case 0:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = 0;
                        OfficeAndCommercialHouseListActivity.this.priceTo = 0;
                        break;
                    case 1:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = 0;
                        OfficeAndCommercialHouseListActivity.this.priceTo = 100;
                        break;
                    case 2:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = 100;
                        OfficeAndCommercialHouseListActivity.this.priceTo = 150;
                        break;
                    case 3:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = 150;
                        OfficeAndCommercialHouseListActivity.this.priceTo = 200;
                        break;
                    case 4:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = 200;
                        OfficeAndCommercialHouseListActivity.this.priceTo = 300;
                        break;
                    case 5:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = 300;
                        OfficeAndCommercialHouseListActivity.this.priceTo = 500;
                        break;
                    case 6:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = 500;
                        OfficeAndCommercialHouseListActivity.this.priceTo = 1000;
                        break;
                    case 7:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = 1000;
                        OfficeAndCommercialHouseListActivity.this.priceTo = 0;
                        break;
                    default:
                        OfficeAndCommercialHouseListActivity.this.priceFrom = priceFrom;
                        OfficeAndCommercialHouseListActivity.this.priceTo = priceTo;
                        break;
                }
                // The bounds are captured as strings now, so the delayed run sends the values from
                // this click.
                final String from = "" + OfficeAndCommercialHouseListActivity.this.priceFrom;
                final String to = "" + OfficeAndCommercialHouseListActivity.this.priceTo;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Logger2.e("comtu", "=====2017/10/13-9:38====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onItemClick========>筛选刷新 ===>order:" + order + "===>priceFrom:" + from + "===>priceTo:" + to);
                        getPresenter().getRequestEntity().PriceFrom = from;
                        getPresenter().getRequestEntity().PriceTo = to;
                        getPresenter().loadData();
                        // The label returns to the default when order is 0 or both bounds are 0;
                        // the cell is highlighted when order or either bound is above 0. A custom
                        // order 8 with bounds 0 and 0 therefore shows the default label but stays
                        // highlighted.
                        changeSortAdapterName(position, (order == 0 || (OfficeAndCommercialHouseListActivity.this.priceFrom == 0 && OfficeAndCommercialHouseListActivity.this.priceTo == 0)) ? "总价" : priceName, order > 0 || OfficeAndCommercialHouseListActivity.this.priceFrom > 0 || OfficeAndCommercialHouseListActivity.this.priceTo > 0);
                    }
                }, 300);
            }
        });
        return fragment;
    }

    /**
     * 创建出租 写字楼 商铺价格Fragment
     *
     * @param position 具体SORT位置
     * @return 对应Fragment
     */
    private Fragment createRentingPriceFilterFragment(final int position) {
        // Rows come from a resource array, and each row's Value is its index in that array.
        ArrayList<HouseSearchData> datas = new ArrayList<>();
        String[] priceDatas = getResources().getStringArray(R.array.house_list_price_office_or_commercial);
        for (int i = 0; i < priceDatas.length; i++) {
            HouseSearchData data = new HouseSearchData();
            data.Key = priceDatas[i];
            data.Value = i;
            datas.add(data);
        }
        HouseListSimpleListFilterFragment fragment = HouseListSimpleListFilterFragment.newInstance(datas);
        if (defaultPrice > 0) {
            if (defaultPrice < 50) {
                fragment.initPositionData(PriceFilterUtils.getPricePosition(0, 50));
            } else if (defaultPrice < 80) {
                fragment.initPositionData(PriceFilterUtils.getPricePosition(50, 80));
            } else if (defaultPrice < 100) {
                fragment.initPositionData(PriceFilterUtils.getPricePosition(80, 100));
            } else if (defaultPrice < 150) {
                fragment.initPositionData(PriceFilterUtils.getPricePosition(100, 150));
            } else if (defaultPrice < 200) {
                fragment.initPositionData(PriceFilterUtils.getPricePosition(150, 200));
            } else {
                fragment.initPositionData(PriceFilterUtils.getPricePosition(10000, 0));
            }
        } else {
            fragment.initPositionData(0);
        }
        // Callbacks report the chosen row through id and name; choosing a row applies the rent
        // range, while cancelling only clears the open-cell selection.
        fragment.setOnFilterClickListener(new HouseListSimpleListFilterFragment.OnFilterClickListener() {
            @Override
            public void onItemClick(final int id, final String name) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int f, t;
                        // id 1 to 7 map to fixed rent ranges, with 0 as no upper bound (id 7 gives
                        // 10000 to 0); 0 or any other id clears both bounds. For example, id 4
                        // sends "3000" and "5000".
                        switch (id) {
                            case 1:
                                f = 0;
                                t = 1000;
                                break;
                            case 2:
                                f = 1000;
                                t = 2000;
                                break;
                            case 3:
                                f = 2000;
                                t = 3000;
                                break;
                            case 4:
                                f = 3000;
                                t = 5000;
                                break;
                            case 5:
                                f = 5000;
                                t = 8000;
                                break;
                            case 6:
                                f = 8000;
                                t = 10000;
                                break;
                            case 7:
                                f = 10000;
                                t = 0;
                                break;
                            default:
                                f = 0;
                                t = 0;
                                break;
                        }
                        Logger2.e("comtu", "=====2017/10/13-9:38====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onItemClick========>出租筛选刷新 F:" + f + "==>T:" + t);
                        getPresenter().getRequestEntity().PriceFrom = "" + f;
                        getPresenter().getRequestEntity().PriceTo = "" + t;
                        getPresenter().loadData();
                        // id 0 puts back the default label and removes the highlight; any positive
                        // id shows the row name highlighted.
                        changeSortAdapterName(position, id == 0 ? "租金" : name, id > 0);
                    }
                }, 300);
            }

            @Override
            public void onCancelClick() {
                resetSortData();
            }
        });
        return fragment;
    }

    /**
     * 创建状态筛选条件Fragment
     *
     * @param position 写入对应的Sort位置
     * @return Fragment
     */
    private Fragment createStateFilterFragment(final int position) {
        ArrayList<HouseSearchData> datas = new ArrayList<>();
        String[] stateDatas = getResources().getStringArray(R.array.house_state);
        for (String stateData : stateDatas) {
            HouseSearchData data = new HouseSearchData();
            data.Key = stateData;
            // Only the two labels matched here get a Value, 2 and 1; other entries keep whatever
            // Value a new HouseSearchData starts with.
            switch (stateData) {
                case "经营中":
                    data.Value = 2;
                    break;
                case "空置":
                    data.Value = 1;
                    break;
            }
            /**1：空置 2：经营中*/
            datas.add(data);
        }
        HouseListSimpleListFilterFragment fragment = HouseListSimpleListFilterFragment.newInstance(datas);
        // Row 0 is preselected when the panel is created.
        fragment.initPositionData(0);
        fragment.setOnFilterClickListener(new HouseListSimpleListFilterFragment.OnFilterClickListener() {
            @Override
            public void onItemClick(final int id, final String name) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Logger2.e("comtu", "=====2017/10/13-9:38====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onItemClick========>出租筛选刷新 F:" + priceFrom + "==>T:" + priceTo);
                        // The chosen id is sent as BusinessStatus; 0 drops the state filter and
                        // puts back the default label.
                        getPresenter().getRequestEntity().BusinessStatus = id;
                        getPresenter().loadData();
                        changeSortAdapterName(position, id == 0 ? "状态" : name, id > 0);
                    }
                }, 300);
            }

            @Override
            public void onCancelClick() {
                resetSortData();
            }
        });
        return fragment;
    }

    /**
     * 创建写字楼更多条件Fragment
     *
     * @param position 写入对应的Sort位置
     * @return Fragment
     */
    private Fragment createOfficeMoreFilterFragment(final int position) {
        OfficeHouseListMoreFilterFragment fragment = OfficeHouseListMoreFilterFragment.newInstance();
        fragment.setOnFilterClickListeren(new OfficeHouseListMoreFilterFragment.OnFilterClickListeren() {

            @Override
            public void onSubmitClick(final DongSourceSearchListRequestEntity requestEntity, final int count) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Logger2.e("comtu", "=====2017/10/13-9:37====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onSubmitClick========>更多筛选刷新:" + requestEntity);
                        // The office panel supplies Decoration, Level and Attr.
                        getPresenter().getRequestEntity().Decoration = requestEntity.Decoration;
                        getPresenter().getRequestEntity().Level = requestEntity.Level;
                        getPresenter().getRequestEntity().Attr = requestEntity.Attr;
                        getPresenter().loadData();
                        changeSortAdapterName(position, count == 0 ? getString(R.string.more) : String.format(getString(R.string.count_ge), count), count != 0);
                    }
                }, 300);
            }
        });
        return fragment;
    }

    /**
     * 创建商铺更多条件Fragment
     *
     * @param position 写入对应的Sort位置
     * @return Fragment
     */
    private Fragment createCommercialMoreFilterFragment(final int position) {
        CommercialHouseListMoreFilterFragment fragment = CommercialHouseListMoreFilterFragment.newInstance();
        fragment.setOnFilterClickListeren(new CommercialHouseListMoreFilterFragment.OnFilterClickListeren() {
            @Override
            public void onSubmitClick(final DongSourceSearchListRequestEntity requestEntity, final int count) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Logger2.e("comtu", "=====2017/10/13-9:37====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onSubmitClick========>更多筛选刷新:" + requestEntity);
                        // The commercial panel supplies only Decoration and Attr; Level keeps its
                        // value until the next tab switch resets it.
                        getPresenter().getRequestEntity().Decoration = requestEntity.Decoration;
                        getPresenter().getRequestEntity().Attr = requestEntity.Attr;
                        getPresenter().loadData();
                        changeSortAdapterName(position, count == 0 ? getString(R.string.more) : String.format(getString(R.string.count_ge), count), count != 0);
                    }
                }, 300);
            }
        });
        return fragment;
    }

    /**
     * 修改名字，因为更多条件可能是多选，当点击完成后需要根据外部是否有选择状态来修改选择条件显示颜色
     *
     * @param position   更改对应排序位置
     * @param name       更改名字
     * @param isSelected 是否更改颜色
     */
    private void changeSortAdapterName(int position, String name, boolean isSelected) {
        // The highlight set tracks which cells hold an active filter and is separate from the
        // single open-cell selection, which resetSortData clears at the end.
        if (isSelected) {
            mSortAdapter.addSelected(position);
        } else {
            mSortAdapter.removeSelected(position);
        }
        // Replaces the label at position, so position must be an index that still exists in the
        // current header list.
        mSortAdapter.replaceDataAt(position, name);
        resetSortData();
    }

    /**
     * 隐藏掉所有筛选条件Fragment
     */
    private boolean hideAllFilterFragment() {
        // Only panels of the current category are checked. Each visible panel is closed, the
        // "more" panels also get clean(), and the result is false if any panel was visible: with
        // none open it returns true.
        boolean result = true;
        for (int i = 0; i < mFilterFragments.size(); i++) {
            Fragment fragment = mFilterFragments.valueAt(i);
            if (fragment != null && !fragment.isHidden()) {
                if (fragment instanceof CommercialHouseListMoreFilterFragment) {
                    ((CommercialHouseListMoreFilterFragment) fragment).clean();
                }
                if (fragment instanceof OfficeHouseListMoreFilterFragment) {
                    ((OfficeHouseListMoreFilterFragment) fragment).clean();
                }
                if (fragment instanceof HouseListFilterListener) {
                    HouseListFilterListener listener = (HouseListFilterListener) fragment;
                    listener.isShowAnimation(true);
                    listener.showExitAnimation();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.house_filter_push_in, R.anim.house_filter_push_out)
                            .hide(fragment)
                            .commit();
                }
                result = false;
            }
        }
        // The open-cell selection is cleared whether or not any panel was visible.
        resetSortData();
        return result;
    }

    /**
     * 显示无数据UI
     */
    private void showEmptyView() {
        // Shows the default no-data message; whether it is visible is decided by the item check in
        // showEmptyView(String).
        showEmptyView(getString(R.string.house_null_info));//显示暂无数据
    }

    @OnClick({R.id.iv_back, R.id.tv_search, R.id.tv_house_list_order})
    public void onHeadViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Opens the search screen with 4 and the current type as its arguments.
                IntentNavigator.startSearchHouseWithType(this, 4, type);
                break;
            case R.id.tv_house_list_order:
                showOrderList(view);
                break;
        }
    }

    /**
     * 显示排序选择
     *
     * @param anchor 排序弹窗所依附的View
     */
    private void showOrderList(View anchor) {
        String[] orders;
        // SourceType 1 picks one sort list from resources and any other value the rent list; the
        // popup's selected row is the request's current Order.
        if (getPresenter().getRequestEntity().SourceType == 1) {//在售
            orders = getResources().getStringArray(R.array.house_list_order_second_hand);
        } else {//出租
            orders = getResources().getStringArray(R.array.house_list_order_renting);
        }
        if (mHouseListOrderPopupView == null) {
            mHouseListOrderPopupView = new HouseListOrderPopup(this);
        }
        int index = getPresenter().getRequestEntity().Order;
        mHouseListOrderPopupView.setup(
                new HouseListOrderPopup
                        .Builder()
                        .setData(new ArrayList<String>(Arrays.asList(orders)))
                        .setListener(this)
                        .setSelected(index))
                .show(anchor);
    }

    @Override
    public void onPopupClick(int which, String content) {
        // The row index picked in the popup becomes the request's Order, and the list is reloaded
        // with it.
        getPresenter().getRequestEntity().Order = which;
        getPresenter().loadData();
    }

    @Override
    public OfficeAndCommercialHouseListContract.View getUiRealization() {
        // The activity itself is the contract view the presenter talks to.
        return this;
    }

    @Override
    public void dismiss() {

    }

    private void isShowSearch(String searchKey) {
        // A null key is treated as empty, and an empty key shows the input_area hint instead of
        // the keyword.
        if (searchKey == null) {
            searchKey = "";
        }
        tvSearch.setText("".equals(searchKey) ? getString(R.string.input_area) : searchKey);
    }

    /**
     * Static, so the names are shared by every instance of this screen; onDestroy clears them.
     */
    public static String selBigAreaName = "";//大区域名称
    public static String selSmallName = "";//小区域名称

    /**
     * 定制房源与收藏回调，需先登录
     */
    private final SecondHandAndRentingHouseListAdapter.SetOnCustomHouseListener onCustomHouseListener = new SecondHandAndRentingHouseListAdapter.SetOnCustomHouseListener() {
        @Override
        public void onCustomSell(DemandInfoEntity demandInfoEntity) {
            if (!UserSessionUtil.requireLogin(OfficeAndCommercialHouseListActivity.this)) return;
            if (demandInfoEntity.sourceType != 2) {
                getPresenter().customSellHouse(demandInfoEntity);
            } else {
                getPresenter().customRentHouse(demandInfoEntity);
            }
        }

        @Override
        public void onCollect(CollectInfoEntity collectInfoEntity) {
            if (!UserSessionUtil.requireLogin(OfficeAndCommercialHouseListActivity.this)) return;
            getPresenter().collectProject(collectInfoEntity);
        }
    };
}
