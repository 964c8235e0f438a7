/*
 * Lets the user pick a target district in two levels, a top-level grid and a sub-area grid, then
 * opens the matching screen with a price band derived from the price passed in. The district list
 * is fetched on create and parsed from JSON into bigAreaList, and picking a top-level area refills
 * smallAreaList from that entity's children. AreaId holds the latest pick at either level and
 * gates the confirm button. EventBus events either close the page or, for a SendDemandEvent, show
 * a dialog whose confirm opens the same matching screen with the event's demand id. One
 * lastClickTime is shared by both grids and the confirm button, so a click on any of them within
 * 300 ms of an accepted one is dropped.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BrokerApi;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.net.StringObserver;
import com.dortavel.entity.DistrictAllEntity;
import com.dortavel.entity.FindHouseEvent;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.SendDemandEvent;
import com.dortavel.module.DistrictAreaAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 意向区域页
 */
public class CustomizationSelAreaActivity extends BaseAppCompatFragmentActivity {
    /**
     * Debounce window in milliseconds, checked against lastClickTime by both grid listeners and
     * the confirm button.
     */
    public static final int MIN_CLICK_DELAY_TIME = 300;
    /**
     * Time of the last accepted click in epoch milliseconds; it starts at 0, so the first click
     * passes the check.
     */
    long lastClickTime;

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.rclv_area)
    RecyclerView rclvArea;
    @BindView(R.id.rclv_smallArea)
    RecyclerView rclvSmallArea;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Built in initData and shown only from SendDemand; both of its buttons dismiss it.
     */
    private CommonDialog commonDialog;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_action)
    TextView tvAction;
    /**
     * Id of the latest pick at either level; it stays 0 until something is picked, and
     * setFinishEnable and the confirm click both require it to be above 0.
     */
    private int AreaId;
    /**
     * Read from the intent and later overwritten by a SendDemandEvent; any value other than 1
     * takes the rent price bands.
     */
    private int sourceType;  //1:出售  2：出租
    /**
     * Stays 0 until a SendDemandEvent supplies it; only the dialog's confirm passes it on, while
     * sendDemand passes 0.
     */
    private int demandId;
    private int price;
    private int houseType;

    /**
     * Top-level districts from the server, replaced as a whole on each successful parse.
     */
    private List<DistrictAllEntity> bigAreaList = new ArrayList<DistrictAllEntity>();
    /**
     * Children of the picked top-level district, cleared and refilled on each top-level pick.
     */
    private List<DistrictAllEntity> smallAreaList = new ArrayList<DistrictAllEntity>();
    private DistrictAreaAdapter bigAdapter;
    private DistrictAreaAdapter smallAdapter;

    /**
     * Chosen ids and names passed to the matching screen; a top-level pick resets the sub-area id
     * to 0 and its name to an empty string.
     */
    private int selBigAreaId;
    private int selSmallAreaId;
    private String selBigAreaName;
    private String selSmallAreaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization_sel_area);
        // Binding has to happen before initData, which uses tvTitle, btnSure and both
        // RecyclerViews.
        ButterKnife.bind(this);
        initData();
        // Registration comes after initData, so commonDialog already exists when SendDemand runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        lastClickTime = 0;
    }

    /**
     * Closes this page whenever a FindHouseEvent is posted, handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FindHouse(FindHouseEvent event) {
        finish();
    }

    /**
     * Reads the intent extras, wires both grids and their click listeners, requests the district
     * list and builds the repeat-demand dialog.
     */
    private void initData() {
        tvTitle.setText("选择目标区域");
        if (getIntent() != null) {
            // Missing extras default to 0; with sourceType 0 and price 0, the rent branch falls
            // through to maxPrice 10000 and minPrice 0.
            sourceType = getIntent().getIntExtra("sourceType", 0);
            price = getIntent().getIntExtra("price", 0);
            houseType = getIntent().getIntExtra("houseType", 0);
        }
        rclvArea.setLayoutManager(new GridLayoutManager(this, 4));
        rclvSmallArea.setLayoutManager(new GridLayoutManager(this, 4));

        bigAdapter = new DistrictAreaAdapter(this);
        smallAdapter = new DistrictAreaAdapter(this);

        rclvArea.setAdapter(bigAdapter);
        rclvSmallArea.setAdapter(smallAdapter);
        getAllDistrictList();
        bigAdapter.setItemClickListener(new DistrictAreaAdapter.ItemClickListener() {
            @Override
            public void onItemClick(DistrictAllEntity entity, int pos) {
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                // Drops a click that comes within MIN_CLICK_DELAY_TIME of the last accepted click
                // on either grid or the confirm button.
                if (currentTimeMillis - lastClickTime < MIN_CLICK_DELAY_TIME)return;
                lastClickTime = currentTimeMillis;
                selBigAreaId = entity.getAreaId();
                // A new top-level pick clears any earlier sub-area choice, so AreaId now refers to
                // the top-level area.
                selSmallAreaId = 0;
                selBigAreaName = entity.getAreaName();
                selSmallAreaName = "";
                AreaId = entity.getAreaId();
                // Marks as selected only the entries whose id equals the picked one; all others
                // are cleared.
                for (int i = 0; i < bigAreaList.size(); i++) {
                    if (bigAreaList.get(i).getAreaId() == AreaId) {
                        bigAreaList.get(i).setSelect(true);
                    } else {
                        bigAreaList.get(i).setSelect(false);
                    }
                }
                bigAdapter.notifyDataSetChanged();

                smallAreaList.clear();
                if (entity.getAreaList() != null) {
                    smallAreaList.addAll(entity.getAreaList());
                }

                // Children are compared with the top-level id, so only a child sharing the
                // parent's id shows as selected; the rest start unselected.
                for (int i = 0; i < smallAreaList.size(); i++) {
                    if (smallAreaList.get(i).getAreaId() == AreaId) {
                        smallAreaList.get(i).setSelect(true);
                    } else {
                        smallAreaList.get(i).setSelect(false);
                    }
                }
                smallAdapter.setAreas(smallAreaList);

                setFinishEnable();
            }
        });

        smallAdapter.setItemClickListener(new DistrictAreaAdapter.ItemClickListener() {
            @Override
            public void onItemClick(DistrictAllEntity entity, int pos) {
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if (currentTimeMillis - lastClickTime < MIN_CLICK_DELAY_TIME)return;
                lastClickTime = currentTimeMillis;
                // A sub-area pick keeps the top-level id and name and replaces AreaId with the
                // child's id.
                selSmallAreaId = entity.getAreaId();
                selSmallAreaName = entity.getAreaName();
                AreaId = entity.getAreaId();
                for (int i = 0; i < smallAreaList.size(); i++) {
                    if (smallAreaList.get(i).getAreaId() == entity.getAreaId()) {
                        smallAreaList.get(i).setSelect(true);
                    } else {
                        smallAreaList.get(i).setSelect(false);
                    }
                }
                smallAdapter.notifyDataSetChanged();
                setFinishEnable();
            }
        });
        // Disables the confirm button at start, because AreaId is still 0.
        setFinishEnable();
        commonDialog = new CommonDialog(this)
                .setContent(getString(R.string.find_housing_demand_repeat))
                .setCancelText(getString(R.string.go_back))
                .setSureText(getString(R.string.go_and_see));
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                // The band is computed as in sendDemand; for sale with price 500, the second band
                // gives maxPrice (int)(500*0.85) = 425 and minPrice (int)(500*1.1) = 550.
                int maxPrice;
                int minPrice;
                if (sourceType == 1) {
                    if (price <= 300) {
                        maxPrice = (int) (price * 0.8);
                        minPrice = (int) (price * 1.15);
                    } else if (price >= 350 && price <= 600) {
                        maxPrice = (int) (price * 0.85);
                        minPrice = (int) (price * 1.1);
                    } else if (price >= 650 && price <= 1950) {
                        maxPrice = (int) (price * 0.9);
                        minPrice = (int) (price * 1.1);
                    } else {
                        // A sale price not inside a listed band, such as 2500, gives the fixed
                        // pair 2000 and 0.
                        maxPrice = 2000;
                        minPrice = 0;
                    }
                } else {
                    if (price >= 500 && price <= 3500) {
                        maxPrice = (int) (price * 0.8);
                        minPrice = (int) (price * 1.2);
                    } else if (price >= 4000 && price <= 5000) {
                        maxPrice = (int) (price * 0.85);
                        minPrice = (int) (price * 1.15);
                    } else if (price >= 5500 && price <= 9500) {
                        maxPrice = (int) (price * 0.9);
                        minPrice = (int) (price * 1.1);
                    } else {
                        maxPrice = 10000;
                        minPrice = 0;
                    }
                }
                // Unlike sendDemand, this passes the demandId taken from the SendDemandEvent.
                IntentNavigator.startMatchLoad(CustomizationSelAreaActivity.this, sourceType, demandId, AreaId, price, maxPrice, minPrice, houseType,selBigAreaId,selSmallAreaId,selBigAreaName,selSmallAreaName,true);
                commonDialog.dismiss();
            }

            @Override
            public void clickCancel() {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Overwrites sourceType and demandId from the event so the dialog's confirm uses them, then
     * shows the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendDemand(SendDemandEvent event) {
        if (event != null) {
            sourceType = event.sourceType;
            demandId = event.DemandId;
            commonDialog.show();
        }
    }

    /**
     * The button is enabled exactly when a district at either level has been picked.
     */
    private void setFinishEnable() {
        if (AreaId > 0)
            btnSure.setEnabled(true);
        else
            btnSure.setEnabled(false);
    }

    public void getAllDistrictList() {
        BrokerApi.getAllSearchDistrictList(new StringObserver() {
            @Override
            public void onNext(String result) {
                // Skips the result when LifecycleUtils reports the activity as dead, so the views
                // of a closed page are not touched.
                if (LifecycleUtils.isActivityDead(CustomizationSelAreaActivity.this)) return;
                parseDistrictList(result);
            }

            @Override
            public void onError(Throwable t) {
                if (LifecycleUtils.isActivityDead(CustomizationSelAreaActivity.this)) return;
                NetworkUtils.showNetworkErrorToast(CustomizationSelAreaActivity.this);
            }
        });
    }

    /**
     * The TypeToken keeps the generic element type, so Gson builds DistrictAllEntity objects
     * inside the JsonResponse instead of plain maps.
     */
    public void parseDistrictList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<ArrayList<DistrictAllEntity>, String>>() {
        }.getType();
        JsonResponse<ArrayList<DistrictAllEntity>, String> response = gson.fromJson(json, type);
        // Only StatsCode 200 with a non-empty list replaces the grid; 200 with an empty or null
        // list keeps the old data, and any other code shows the server's Message as a toast.
        if (response.StatsCode == 200) {
            if (response.Data != null && response.Data.size() > 0) {
                bigAreaList.clear();
                bigAreaList.addAll(response.Data);
                bigAdapter.setAreas(bigAreaList);
                bigAdapter.notifyDataSetChanged();
            }
        } else {
            IntentNavigator.showToast(this, response.Message);
        }

    }

    @OnClick({R.id.imgbtn_back, R.id.btn_sure, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:   //提交意向区域
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                // Shares the debounce with the grids, so tapping confirm within 300 ms of a grid
                // pick does nothing.
                if (currentTimeMillis - lastClickTime < MIN_CLICK_DELAY_TIME)return;
                lastClickTime = currentTimeMillis;
                // Checks AreaId again even though setFinishEnable already disables the button
                // without it.
                if (AreaId > 0)
                    sendDemand();
                break;
        }
    }

    /**
     * Opens the matching screen for a new demand, passing demandId 0 and the band derived from
     * sourceType and price.
     */
    private void sendDemand() {
        int maxPrice;
        int minPrice;
        if (sourceType == 1) {
            if (price <= 300) {
                maxPrice = (int) (price * 0.8);
                minPrice = (int) (price * 1.15);
            } else if (price >= 350 && price <= 600) {
                maxPrice = (int) (price * 0.85);
                minPrice = (int) (price * 1.1);
            } else if (price >= 650 && price <= 1950) {
                maxPrice = (int) (price * 0.9);
                minPrice = (int) (price * 1.1);
            } else {
                maxPrice = 2000;
                minPrice = 0;
            }
        } else {
            // For rent with price 2000, the first band gives maxPrice (int)(2000*0.8) = 1600 and
            // minPrice (int)(2000*1.2) = 2400.
            if (price >= 500 && price <= 3500) {
                maxPrice = (int) (price * 0.8);
                minPrice = (int) (price * 1.2);
            } else if (price >= 4000 && price <= 5000) {
                maxPrice = (int) (price * 0.85);
                minPrice = (int) (price * 1.15);
            } else if (price >= 5500 && price <= 9500) {
                maxPrice = (int) (price * 0.9);
                minPrice = (int) (price * 1.1);
            } else {
                // A rent price outside the bands, such as 12000, gives 10000 and 0.
                maxPrice = 10000;
                minPrice = 0;
            }
        }
        IntentNavigator.startMatchLoad(this, sourceType, 0, AreaId, price, maxPrice, minPrice, houseType,selBigAreaId,selSmallAreaId,selBigAreaName,selSmallAreaName,true);
    }
}
