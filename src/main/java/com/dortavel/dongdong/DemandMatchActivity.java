/*
 * Shows results matched to one housing demand that arrives as intent extras: a collapsing header
 * with area and price text over a RecyclerView of sections for matched listings, new projects,
 * experts, groups, circles and ads. getData sends several API requests; each observer parses its
 * JSON with Gson into a JsonResponse, keeps the section in a field and calls notifyData.
 * notifyData posts a runnable that rebuilds mData from every stored section in a fixed order and
 * refreshes the adapter. Matched listings may arrive preloaded as houseJson, in which case the
 * first fetch of that list is skipped; pull-to-refresh sets isGetHouseList so the list is then
 * fetched from the network. The app bar offset drives the collapsed title, the back icon state,
 * whether refresh is enabled and the fading of the demand info block.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BolApi;
import com.dortavel.api.CommunityApi;
import com.dortavel.api.FriendApi;
import com.dortavel.api.GroupApi;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.ChatAdvEntity;
import com.dortavel.entity.DemandMatchAd;
import com.dortavel.entity.DemandMatchCircleList;
import com.dortavel.entity.DemandMatchData;
import com.dortavel.entity.DemandMatchExpertList;
import com.dortavel.entity.DemandMatchGroupList;
import com.dortavel.entity.DemandMatchMore;
import com.dortavel.entity.DemandMatchNewHouseList;
import com.dortavel.entity.DemandMatchSource;
import com.dortavel.entity.DemandMatchSourceRespone;
import com.dortavel.entity.DemandMatchTitle;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.module.DemandMatchAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PriceRangeFormatter;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.dialog2.ServiceDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DemandMatchActivity extends BaseFragmentActivity {
    private static final String TAG = DemandMatchActivity.class.getSimpleName();
    private DemandMatchActivity mContext = this;

    /**
     * Also mapped to 1 (buy) or 2 (rent) for the house-source and project requests in getData.
     */
    private int type;           // 0:购房需求  1:租房需求
    private String houseJson;
    /**
     * True when the matched listings must come from the network. It also blocks the service dialog
     * in dealMatchSourceList, so that dialog can appear only for listings parsed from houseJson
     * before any refresh.
     */
    private boolean isGetHouseList;

    private int areaId;
    private String unitTypeStr;
    private String unitTypeStrName;

    private int selBigAreaId;
    private int selSmallAreaId;
    private String selBigAreaName;
    private String selSmallAreaName;
    private int price;
    private int priceFrom;
    private int priceTo;
    /**
     * One of the four conditions that must all hold before the service dialog is shown.
     */
    private boolean isShow99;

    private Gson gson = new Gson();

    @BindView(R.id.xrcv_list)
    RecyclerView xrcvList;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_bar)
    LinearLayout llytBar;
    @BindView(R.id.sp_top_space)
    Space spTopSpace;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_areaname)
    TextView tvAreaname;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.ll_space)
    LinearLayout llytSpace;
    @BindView(R.id.srly_refresh)
    SwipeRefreshLayout srlytRefresh;
    @BindView(R.id.ll_demand_info)
    LinearLayout llytDemandInfo;
    @BindView(R.id.tlb)
    Toolbar tlb;

    /**
     * Flattened rows backing the adapter; updateData clears and refills this same list on every
     * rebuild.
     */
    private List<DemandMatchData> mData = new ArrayList<>();

    private DemandMatchTitle demandMatchTitle;
    private List<DemandMatchSource> demandMatchHouses;
    private DemandMatchMore moreDemandMatch;

    private DemandMatchNewHouseList demandMatchNewHouses;
    private DemandMatchTitle newHouseTitle;
    private DemandMatchMore moreNewHouse;

    private DemandMatchExpertList demandMatchExpertList;
    private DemandMatchTitle expertTitle;

    private DemandMatchGroupList demandMatchGroupList;
    private DemandMatchTitle groupTitle;

    private DemandMatchCircleList demandMatchCircleList;
    private DemandMatchTitle circleTitle;

    private DemandMatchAd demandMatchAd;
    private DemandMatchAdapter demandMatchAdapter;

    /**
     * Tracks whether the info block is at full alpha, so each fade starts only once when the
     * scroll crosses the threshold.
     */
    private boolean mIsAvatarShown = true;

    /**
     * Zero until the first offset callback, which reads it from getTotalScrollRange.
     */
    private int mMaxScrollSize;
    /**
     * Scroll percentage at or above which the demand info block fades out.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 40;

    /**
     * Created with the activity, so posted rebuilds run on the thread that created it.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_match);
        ButterKnife.bind(this);
        initIntent();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the five request observers declared below is cancelled here.
        getDongSourceSearchListByDemandListener.cancel();
        getBolListByAreaListener.cancel();
        getAreaExpertListListener.cancel();
        getGroupListByAreaPriceListener.cancel();
        getProjectListByAreaListener.cancel();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Missing int extras become 0 and missing string extras become null; those values flow
        // directly into requests and header text.
        type = intent.getIntExtra("type", 0);
        houseJson = intent.getStringExtra("houseJson");
        areaId = intent.getIntExtra("areaId", 0);
        unitTypeStr = intent.getStringExtra("unitTypeStr");
        unitTypeStrName = intent.getStringExtra("unitTypeStrName");
        selBigAreaId = intent.getIntExtra("selBigAreaId", 0);
        selSmallAreaId = intent.getIntExtra("selSmallAreaId", 0);
        selBigAreaName = intent.getStringExtra("selBigAreaName");
        selSmallAreaName = intent.getStringExtra("selSmallAreaName");
        price = intent.getIntExtra("price", 0);
        priceFrom = intent.getIntExtra("priceFrom", 0);
        priceTo = intent.getIntExtra("priceTo", 0);
        isShow99 = intent.getBooleanExtra("isShow99", false);
    }

    private void initUI() {
        // The adapter is given mData, which updateData later clears and refills in place rather
        // than replacing.
        demandMatchAdapter = new DemandMatchAdapter(this, mData);
        LinearLayoutManager llMgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        xrcvList.setLayoutManager(llMgr);
        xrcvList.setAdapter(demandMatchAdapter);
        srlytRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Forces the matched-listing request on this and every later getData call.
                isGetHouseList = true;
                getData();
            }
        });
        appBar.addOnOffsetChangedListener(onOffsetChangedListener);
    }

    private void initData() {
        demandMatchTitle = new DemandMatchTitle("匹配房源", "", R.drawable.ic_demand_match_house);
        newHouseTitle = new DemandMatchTitle("同区域新房", "", R.drawable.ic_demand_match_new_house);
        expertTitle = new DemandMatchTitle("咚咚片区专家", "", R.drawable.ic_demand_match_expert);
        groupTitle = new DemandMatchTitle("推荐群", "", R.drawable.ic_demand_match_group);
        circleTitle = new DemandMatchTitle("这些圈子可以逛一逛", "", R.drawable.ic_demand_match_circle);

        // Both "more" rows carry the same filter values; they differ only in label and in the Type
        // passed.
        moreDemandMatch = new DemandMatchMore("更多房源", type, DemandMatchMore.Type.DEMANDMATCH,
                selBigAreaName, selSmallAreaName, selBigAreaId, selSmallAreaId, price, priceFrom, priceTo, unitTypeStr);
        moreNewHouse = new DemandMatchMore("查看更多", type, DemandMatchMore.Type.NEWHOUSE,
                selBigAreaName, selSmallAreaName, selBigAreaId, selSmallAreaId, price, priceFrom, priceTo, unitTypeStr);

        demandMatchAd = new DemandMatchAd();

        // Preloaded listings are parsed at once; without them the flag makes getData request the
        // list.
        if (!TextUtils.isEmpty(houseJson))
            dealMatchSourceList(houseJson);
        else
            isGetHouseList = true;

        // Price text is formatted by demand type, then "/" and the unit type name are appended.
        StringBuilder priceStr = new StringBuilder();
        if (type == 0) {    // 购房需求
            priceStr.append(PriceRangeFormatter.formatAreaRange(price, priceFrom, priceTo));
        } else {            // 租房需求
            priceStr.append(PriceRangeFormatter.formatRentRange(price, priceFrom, priceTo));
        }
        priceStr.append("/").append(unitTypeStrName);
        tvAreaname.setText(selBigAreaName + " " + selSmallAreaName);
        tvDesc.setText(priceStr);
        // Example: areas "A" and "B" with price text P give a title of "A B" followed directly by
        // P, with no separator before the price.
        tvTitle.setText(selBigAreaName + " " + selSmallAreaName + priceStr);
        getData();
    }

    private StringObserver getDongSourceSearchListByDemandListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            dealMatchSourceList(s);
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    private void getData() {
        // Only buy demands request new projects, experts and groups; for rent demands those fields
        // stay null, so updateData skips their sections.
        if (type == 0) {     // 购房需求
            BolApi.getBolListByArea(areaId, getBolListByAreaListener);
            FriendApi.getAreaExpertList(areaId, getAreaExpertListListener);
            GroupApi.getGroupListByAreaPrice(price, areaId, getGroupListByAreaPriceListener);
        } else {
            ivBg.setBackgroundResource(R.drawable.bg_demand_match_rent_ad);
        }

        if (isGetHouseList) {
            // Sent on the first load only when no houseJson was given, and on every refresh.
            HouseSourceApi.getDongSourceSearchListByDemand(type == 0 ? 1 : 2, areaId, priceFrom, priceTo,
                    unitTypeStr, getDongSourceSearchListByDemandListener);
        }
        // Circle and ad data are requested for both demand types.
        CommunityApi.getProjectListByArea(areaId, type == 0 ? 1 : 2, getProjectListByAreaListener);

        // The spinner is stopped right after the requests are sent, not when their responses
        // arrive.
        srlytRefresh.setRefreshing(false);
    }

    /**
     * The local variable type shadows the demand-type field inside this method.
     */
    private void dealMatchSourceList(String result) {
        Type type = new TypeToken<JsonResponse<DemandMatchSourceRespone, Object>>() {
        }.getType();
        JsonResponse<DemandMatchSourceRespone, Object> jsonResponse = gson.fromJson(result, type);
        // Only StatsCode 200 with a non-null Data.List replaces the listings; otherwise the
        // previous list and rows stay as they were.
        if (jsonResponse.StatsCode == 200) {
            if (jsonResponse.Data != null) {
                if (jsonResponse.Data.List != null) {
                    demandMatchHouses = jsonResponse.Data.List;
                    String phone = UserSessionUtil.getUserSession(mContext).readUser().getPhone();
                    // The dialog needs the server's IsPopup flag, listings from houseJson (flag
                    // still false), a non-empty user phone and isShow99.
                    if (jsonResponse.Data.IsPopup && !isGetHouseList && !StringUtils.isEmpty(phone) && isShow99)
                        new ServiceDialog(mContext, R.style.notitle_dialog, phone).show();
                    notifyData();
                }
            }
        }
    }

    private StringObserver getBolListByAreaListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            Type type = new TypeToken<JsonResponse<DemandMatchNewHouseList, Object>>() {
            }.getType();
            JsonResponse<DemandMatchNewHouseList, Object> jsonResponse = gson.fromJson(s, type);
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                demandMatchNewHouses = jsonResponse.Data;
                // The server's TipText becomes the subtitle of this section's title row.
                newHouseTitle.desc = jsonResponse.Data.TipText;
                notifyData();
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    private StringObserver getAreaExpertListListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            Type type = new TypeToken<JsonResponse<DemandMatchExpertList, Object>>() {
            }.getType();
            JsonResponse<DemandMatchExpertList, Object> jsonResponse = gson.fromJson(s, type);
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                demandMatchExpertList = jsonResponse.Data;
                expertTitle.desc = jsonResponse.Data.TipText;
                notifyData();
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    private StringObserver getGroupListByAreaPriceListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            Type type = new TypeToken<JsonResponse<DemandMatchGroupList, Object>>() {
            }.getType();
            JsonResponse<DemandMatchGroupList, Object> jsonResponse = gson.fromJson(s, type);
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                demandMatchGroupList = jsonResponse.Data;
                groupTitle.desc = jsonResponse.Data.TipText;
                notifyData();
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    private StringObserver getProjectListByAreaListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            Type type = new TypeToken<JsonResponse<DemandMatchCircleList, Object>>() {
            }.getType();
            JsonResponse<DemandMatchCircleList, Object> jsonResponse = gson.fromJson(s, type);
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                circleTitle.desc = jsonResponse.Data.TipText;
                demandMatchCircleList = jsonResponse.Data;
                // AdList2 feeds the ad row at the bottom of the list; only the first AdList1 entry
                // is used, as the header image.
                demandMatchAd.AdList = jsonResponse.Data.AdList2;
                if (jsonResponse.Data.AdList1 != null && !jsonResponse.Data.AdList1.isEmpty()) {
                    final ChatAdvEntity chatAdvEntity = jsonResponse.Data.AdList1.get(0);
                    Glide.with(DemandMatchActivity.this).load(chatAdvEntity.ImagePath)
                            .placeholder(R.drawable.bg_demand_match_ad).into(ivBg);
                    // The header image opens a browser only when the ad has a non-empty Url.
                    ivBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(chatAdvEntity.Url))
                                IntentNavigator.startBrowser(DemandMatchActivity.this, chatAdvEntity.Url);
                        }
                    });
                }
                notifyData();
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    @OnClick(R.id.iv_back)
    public void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            mContext.finish();
        }
    }

    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            Logger2.e("verticalOffset", verticalOffset + "");
            // Once the bar has scrolled more than 100dp (converted to pixels), the collapsed title
            // shows and the back icon switches to its selected state.
            if (DensityUtils.dp2px(mContext, 100.0F) < Math.abs(verticalOffset)) {
                ivBack.setSelected(true);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                ivBack.setSelected(false);
                tvTitle.setVisibility(View.INVISIBLE);
            }

            // Pull-to-refresh is allowed only while the app bar is fully expanded, at offset 0.
            srlytRefresh.setEnabled(verticalOffset == 0);

            if (mMaxScrollSize == 0)
                mMaxScrollSize = appBarLayout.getTotalScrollRange();

            // Example: offset -120 with a scroll range of 300 gives 120*100/300 = 40, which meets
            // the threshold and fades the block out.
            int currentScrollPercentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;
            if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
                mIsAvatarShown = false;
                // Fading out takes 200 ms, while fading back in uses the default animation
                // duration.
                llytDemandInfo.animate().alpha(0).setDuration(200).start();
            }

            if (currentScrollPercentage < PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
                mIsAvatarShown = true;
                llytDemandInfo.animate().alpha(1).start();
            }
        }
    };

    /**
     * Sections are added in a fixed order, each as a title row followed by its content, and a
     * section is added only when its data is non-empty.
     */
    private void updateData() {
        mData.clear();
        if (demandMatchHouses != null && !demandMatchHouses.isEmpty()) {
            // Marks the stored last listing, so the flag stays set on that object across later
            // rebuilds.
            demandMatchHouses.get(demandMatchHouses.size() - 1).isLast = true;
            mData.add(demandMatchTitle);
            mData.addAll(demandMatchHouses);
            mData.add(moreDemandMatch);
        }
        if (demandMatchNewHouses != null && demandMatchNewHouses.BolList != null && !demandMatchNewHouses.BolList.isEmpty()) {
            mData.add(newHouseTitle);
            mData.add(demandMatchNewHouses);
            mData.add(moreNewHouse);
        }
        if (demandMatchExpertList != null && demandMatchExpertList.List != null && !demandMatchExpertList.List.isEmpty()) {
            mData.add(expertTitle);
            mData.add(demandMatchExpertList);
        }
        if (demandMatchGroupList != null && demandMatchGroupList.List != null && !demandMatchGroupList.List.isEmpty()) {
            mData.add(groupTitle);
            mData.add(demandMatchGroupList);
        }
        if (demandMatchCircleList != null && demandMatchCircleList.List != null && !demandMatchCircleList.List.isEmpty()) {
            mData.add(circleTitle);
            mData.add(demandMatchCircleList);
        }
        if (demandMatchAd.AdList != null && !demandMatchAd.AdList.isEmpty())
            mData.add(demandMatchAd);
    }

    private void notifyData() {
        // Each response queues its own rebuild on the handler, so several responses arriving close
        // together lead to several full rebuilds.
        mHandler.post(updateRunnable);
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateData();
            demandMatchAdapter.notifyDataSetChanged();
            // Every rebuild returns the list to the top, including ones caused by late responses.
            xrcvList.scrollToPosition(0);
        }
    };
}
