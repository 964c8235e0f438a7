/*
 * Shows one saved housing demand as two pages, matched listings and owner-direct matches, with a
 * header describing the demand and a count per page. onCreate registers a broadcast receiver, then
 * initIntent parses the demand passed in as JSON and builds the demandInfo summary, initUI creates
 * both page fragments from that summary, and initData fills the header and counts; this order
 * matters because each step reads what the previous one set. An "action_mydemand" broadcast
 * refetches the demand through the sale or rent API chosen by type, and a successful reply
 * rebuilds the summary and header. The sort button forwards the chosen order to whichever page is
 * showing.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.DemandEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.fragment.MyDemandHouseFragmentV2;
import com.dortavel.fragment.MyDemandOwnerFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.SortPopupWindow;
import com.dortavel.widget.dialog2.ServiceDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的需求
 *
 */
public class MyDemandActivity extends BaseFragmentActivity implements View.OnClickListener {

    /* region --> Statement <-- */
    private static final String TAG = MyDemandActivity.class.getSimpleName() + "V2";

    private TextView tv_demand_message;
    private TextView tv_no_house_tip;
    private TextView tv_action;
    private View imgv_house_indicator;
    private TextView tv_house_num;
    private TextView tv_oner_type;
    private TextView tv_oner_num;
    private View imgv_oner_indicator;
    private ViewPager vp_my_demand;

    /**
     * 0 selects the sale demand API, the 万 price unit and the owner-direct-sale label; any other
     * value means rent.
     */
    private int type;
    private int demandId;
    private boolean IsPopup;
    private String demandInfo;
    private String houseJson;
    private String demandJson;
    /**
     * Passed to the listings fragment; 0 when the extra is missing or not a number.
     */
    private long lastReadDate;
    private SortPopupWindow demandSortPop;

    /**
     * Current demand; replaced whenever a refetch returns status 200 with data, and read by the
     * summary and header code.
     */
    private DemandEntity demandEntity;
    private MyDemandHouseFragmentV2 mydemandHouseFragmentV2;
    private MyDemandOwnerFragment myDemandOwnerFragment;

    private Gson gson;
    private MyDemandActivity mContext = MyDemandActivity.this;
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private ChatReceiver updateReceiver;//广播接收器
    /* endregion */

    /* region --> Create <-- */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_demand);
        // 注册需求更新接收器
        updateReceiver = new MyDemandActivity.ChatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_mydemand");
        registerReceiver(updateReceiver, filter);

        initIntent();
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /* endregion */

    /* region --> Destroy <-- */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers are cancelled regardless of which one type selected.
        rentInfoListener.cancel();
        demandInfoListener.cancel();
        unregisterReceiver(updateReceiver);// 取消接收器注册
        if (demandSortPop != null) {
            demandSortPop.dismissPopup();
            demandSortPop = null;
        }
    }
    /* endregion */

    /* region --> Init <-- */
    private void initIntent() {
        Intent intent = getIntent();
        demandId = intent.getIntExtra("DemandId", 0);
        type = intent.getIntExtra("type", 0);
        demandJson = intent.getStringExtra("demandJson");
        houseJson = intent.getStringExtra("houseJson");
        // The service dialog appears only when the caller asks for it and the stored session holds
        // non-empty popup text.
        IsPopup = intent.getBooleanExtra("IsPopup", false);
        String popupText = UserSessionUtil.getUserSession(this).readUser().getPopupUrl(); //获取弹窗内容

        if (IsPopup && !StringUtils.isEmpty(popupText)) {
            ServiceDialog serviceDialog = new ServiceDialog(this, R.style.notitle_dialog, popupText);
            serviceDialog.show();
        }
        // A missing extra makes Long.parseLong receive null, which throws, as does any non-numeric
        // text; both fall back to 0.
        try {
            lastReadDate = Long.parseLong(intent.getStringExtra("LastReadDate"));
        } catch (Exception e) {
            e.printStackTrace();
            lastReadDate = 0;
        }

        gson = new Gson();
        Logger2.e(TAG, "demandJson:" + demandJson);
        // The anonymous TypeToken subclass keeps the generic arguments at runtime so Gson can
        // build JsonResponse<DemandEntity, String>.
        Type mType = new TypeToken<JsonResponse<DemandEntity, String>>() {
        }.getType();
        demandEntity = ((JsonResponse<DemandEntity, String>) gson.fromJson(demandJson, mType)).Data;
        // demandInfo must exist before initUI, which hands it to both fragments.
        updateDemanInfo();
    }

    private void initUI() {
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("我的需求");
        tv_action = ((TextView)findViewById(R.id.tv_action));
        tv_action.setText("排序");
        tv_action.setOnClickListener(this);
        findViewById(R.id.rlyt_house).setOnClickListener(this);
        findViewById(R.id.rlyt_oner).setOnClickListener(this);

        tv_house_num = (TextView) findViewById(R.id.tv_house_num);
        tv_oner_num = (TextView) findViewById(R.id.tv_oner_num);
        tv_oner_type = (TextView) findViewById(R.id.tv_oner_type);
        // Example: type 0 labels the second page as owner-direct sale; type 1 as commission-free
        // rental.
        tv_oner_type.setText(type == 0 ? "业主直售" : "免佣租房");
        imgv_house_indicator = findViewById(R.id.imgv_house_indicator);
        imgv_oner_indicator = findViewById(R.id.imgv_oner_indicator);
        vp_my_demand = (ViewPager) findViewById(R.id.vp_my_demand);

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Page 0 holds the listings fragment and page 1 the owner fragment; updateSwitch,
        // setHeadInfo and the sort listener all depend on this index order.
        mydemandHouseFragmentV2 = MyDemandHouseFragmentV2.newInstance(type, demandId, demandInfo, houseJson, lastReadDate);
        myDemandOwnerFragment = MyDemandOwnerFragment.newInstance(type, demandId, demandInfo);
        fragmentList.add(mydemandHouseFragmentV2);
        fragmentList.add(myDemandOwnerFragment);
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_my_demand.setAdapter(mAdapter);
        vp_my_demand.setOnPageChangeListener(onPageChangeListener);

        tv_demand_message = (TextView) findViewById(R.id.tv_demand_message);
        tv_no_house_tip = (TextView) findViewById(R.id.tv_no_house_tip);

        initPopuWindow();
        // The page listener only reacts to later changes, so the initial page's indicators are set
        // here directly.
        updateSwitch(vp_my_demand.getCurrentItem());
    }

    private void initData() {
        // Needs the views from initUI and demandInfo from updateDemanInfo; it is also rerun after
        // each successful refetch.
        setHeadInfo();
        tv_house_num.setText(String.valueOf(demandEntity.HouseCount));
        tv_oner_num.setText(String.valueOf(demandEntity.YZMatchCount));
    }

    /**
     * Only the sale API takes the map; the rent API is called with the id directly. Each reply is
     * handled by the matching observer below.
     */
    private void getBaseData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("DemandId", demandId);
        if (type == 0) {
            DemandApi.getDemandInfoById(hashMap, demandInfoListener);
        } else {
            RentDemandApi.getRentDemandInfo(demandId, rentInfoListener);
        }
    }

    private com.dortavel.net.StringObserver rentInfoListener = new StringObserver() {

        // Built once and reused for every reply.
        private Type mType = new TypeToken<JsonResponse<DemandEntity, String>>() {
        }.getType();

        @Override
        public void onNext(String json) {
            // Stops when LifecycleUtils reports the activity as dead, before any view is touched.
            if (LifecycleUtils.isActivityDead(MyDemandActivity.this))
                return;

            Gson gson = new Gson();
            JsonResponse<DemandEntity, String> jsonResponse = gson.fromJson(json, mType);
            // Only a 200 status with non-null data replaces the demand; anything else leaves the
            // screen as it was.
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                demandEntity = jsonResponse.Data;
                updateDemanInfo();
                initData();
            }
        }

        // Errors are ignored, so the previous demand stays on screen.
        @Override
        public void onError(Throwable e) {
        }
    };

    private com.dortavel.net.StringObserver demandInfoListener = new StringObserver() {
        public void onNext(String json) {
            Type type = new TypeToken<JsonResponse<DemandEntity, String>>() {
            }.getType();
            // Parses with the gson created in initIntent.
            JsonResponse<DemandEntity, String> jsonResponse = gson.fromJson(json, type);
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                demandEntity = jsonResponse.Data;
                updateDemanInfo();
                initData();
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    /* endregion */

    /* region --> Update <-- */
    private void updateDemanInfo() {
        // Builds the summary as area, district, price phrase and layout. A zero bound counts as
        // unset: only a lower bound gives "above", only an upper bound gives "below", neither
        // gives "price unlimited". With both bounds set, a positive Price wins as an "around"
        // value, else the range is shown. Example: type 0, PriceFrom 100, PriceTo 0 gives AreaName
        // XZQ/100万以上/Huxing.
        if (demandEntity.PriceFrom == 0 || demandEntity.PriceTo == 0) {
            if (demandEntity.PriceFrom != 0 && demandEntity.PriceTo == 0) {
                demandInfo = demandEntity.AreaName + " " + demandEntity.XZQ + "/" + demandEntity.PriceFrom + (type == 0? "万" : "元") + "以上/" + demandEntity.Huxing;
            } else if (demandEntity.PriceFrom == 0 && demandEntity.PriceTo != 0) {
                demandInfo = demandEntity.AreaName + " " + demandEntity.XZQ + "/" + demandEntity.PriceTo + (type == 0? "万" : "元") + "以下/" + demandEntity.Huxing;
            } else {
                demandInfo = demandEntity.AreaName + " " + demandEntity.XZQ + "/价格不限/" + demandEntity.Huxing;
            }
        } else {
            // Example: PriceFrom 80, PriceTo 120, Price 0, type 1 yields .../80-120元/...; with
            // Price 100 it yields .../100元左右/...
            if (demandEntity.Price > 0){
                demandInfo = demandEntity.AreaName + " " + demandEntity.XZQ + "/" + demandEntity.Price + (type == 0? "万" : "元") + "左右" + "/" + demandEntity.Huxing;
            } else {
                demandInfo = demandEntity.AreaName + " " + demandEntity.XZQ + "/" + demandEntity.PriceFrom + "-" + demandEntity.PriceTo + (type == 0? "万" : "元")  + "/" + demandEntity.Huxing;
            }
        }
    }

    private void setHeadInfo() {
        // Header text depends on the visible page, so it is recomputed on every page change. Page
        // 0 uses the integer MatchOther flag, page 1 the boolean YZMatchOther; when set, the exact
        // demand had no results and a notice plus a similar-listings message are shown.
        switch (vp_my_demand.getCurrentItem()) {
            case 0:
                if (demandEntity.MatchOther == 1) {
                    tv_no_house_tip.setText("没有找到\"" + demandInfo + "\"的结果");
                    tv_no_house_tip.setVisibility(View.VISIBLE);
                    tv_demand_message.setText("为您匹配" + demandEntity.XZQ + "其他相似房源");
                } else {
                    tv_no_house_tip.setVisibility(View.GONE);
                    tv_demand_message.setText("我的需求  " + demandInfo);
                }
                break;
            case 1:
                if (demandEntity.YZMatchOther) {
                    tv_no_house_tip.setText("没有找到\"" + demandInfo + "\"的结果");
                    tv_no_house_tip.setVisibility(View.VISIBLE);
                    tv_demand_message.setText("为您匹配" + demandEntity.XZQ + "其他相似房源");
                } else {
                    tv_no_house_tip.setVisibility(View.GONE);
                    tv_demand_message.setText("我的需求  " + demandInfo);
                }
                break;
            // Any other index gets the plain header.
            default:
                tv_no_house_tip.setVisibility(View.GONE);
                tv_demand_message.setText("我的需求  " + demandInfo);
                break;
        }
    }

    /**
     * Moves the underline indicator to the selected page; the sort button stays visible on both
     * pages. Indexes other than 0 and 1 change nothing.
     */
    private void updateSwitch(int position) {
        switch (position) {
            case 0:
                imgv_house_indicator.setVisibility(View.VISIBLE);
                imgv_oner_indicator.setVisibility(View.GONE);
                tv_action.setVisibility(View.VISIBLE);
                break;
            case 1:
                imgv_house_indicator.setVisibility(View.GONE);
                imgv_oner_indicator.setVisibility(View.VISIBLE);
                tv_action.setVisibility(View.VISIBLE);
                break;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // setHeadInfo reads getCurrentItem, which already holds the new position here.
            updateSwitch(position);
            setHeadInfo();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /* endregion */

    /* region --> OnClick <-- */
    private void initPopuWindow() {
        demandSortPop = new SortPopupWindow(mContext);
        demandSortPop.setListener(new SortPopupWindow.OnSortSelectListener() {
            @Override
            public void ButtonListening(int order) {
                // Routes the chosen order to the fragment on the visible page: the listings page
                // refreshes, the owner page reloads.
                switch (vp_my_demand.getCurrentItem()) {
                    case 0:
                        mydemandHouseFragmentV2.startRefresh(order);
                        break;
                    case 1:
                        myDemandOwnerFragment.reloadWithOrder(order);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.tv_action:
                demandSortPop.showPopup(v, 0);
                break;
            case R.id.rlyt_house:
                // Tapping a header tab switches page; the page listener then updates indicators
                // and header.
                vp_my_demand.setCurrentItem(0);
                break;
            case R.id.rlyt_oner:
                vp_my_demand.setCurrentItem(1);
                break;
        }
    }
    /* endregion */

    class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action added to the filter in onCreate triggers a refetch.
            if (intent.getAction().equals("action_mydemand")) {
                getBaseData();
            }
        }
    }
}
