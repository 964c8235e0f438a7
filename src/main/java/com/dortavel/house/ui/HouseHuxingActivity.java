/*
 * Reads "XmId", "Title" and "CurrentTab" from the intent, requests the tab list through
 * EsfProjectApi.getHuxingTab, and shows the LoadingView until dataCallback answers. A successful,
 * non-empty answer becomes one tab, labelled "HxName(HxCount)", and one HousHuxingFragment per
 * entity. The tab layout and the ViewPager then follow each other in both directions. A failed or
 * empty answer shows the error mode, whose button repeats the request. ButterKnife binds the views
 * in onCreate, and onDestroy cancels the callback before unbinding.
 */
package com.dortavel.house.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.entity.TabEntity;
import com.dortavel.house.entity.HouseHuxingEntity;
import com.dortavel.house.ui.fragment.HousHuxingFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.common.util.StringUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class HouseHuxingActivity extends BaseAppCompatFragmentActivity {
    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_auth_cancel)
    FontTextView tvAuthCancel;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.lv_load_view)
    LoadingView lvLoadView;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.llyt_data)
    LinearLayout llytData;

    /**
     * From the "XmId" extra, default 0; sent with the request and put into each fragment's
     * arguments.
     */
    int xmId;

    private Unbinder unbinder;
    private String title;
    /**
     * Holds the requested Hx value read from "CurrentTab" until showHuxingTabs overwrites it with
     * the matching tab index.
     */
    private int currentTab;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    com.google.gson.Gson httpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_huxing);
        // Binding must come before readIntentExtras, which uses tvTitle and lvLoadView.
        unbinder = ButterKnife.bind(this);
        readIntentExtras();
    }

    private void readIntentExtras(){
        httpHelper = new com.google.gson.Gson();
        // Without extras nothing is requested and the screen stays as the layout defines it.
        if (getIntent().getExtras() != null){
            xmId = getIntent().getIntExtra("XmId", 0);
            title = getIntent().getStringExtra("Title");
            currentTab = getIntent().getIntExtra("CurrentTab", 0);

            if (!StringUtils.isEmpty(title)){
                tvTitle.setText(title);
            }

            loadHuxingList();
        }
    }

    private void loadHuxingList(){
        lvLoadView.setVisibility(View.VISIBLE);
        lvLoadView.setMode(32);
        llytData.setVisibility(View.GONE);
        // The first request and every retry share dataCallback, so each answer goes through the
        // same success or error handling.
        EsfProjectApi.getHuxingTab(xmId, dataCallback);

        // The retry button resets the loading mode before it requests again.
        lvLoadView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvLoadView.setMode(32);
                EsfProjectApi.getHuxingTab(xmId, dataCallback);
            }
        });
    }

    @OnClick({R.id.imgbtn_back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    RequestCallback dataCallback = new RequestCallback() {
        @Override
        public void onCallBack(ServiceResponse response) {
            // A failed response shows the error state, whose button retries.
            if (CellphoneServiceHelper.isResponseSuccess(response)){
                ArrayList<HouseHuxingEntity> data = response.getListResult(HouseHuxingEntity.class);
                // A successful but empty or null list shows the error state with its retry button.
                if(data != null && data.size() > 0) {
                    showHuxingTabs(data);
                }else{
                    lvLoadView.setMode(LoadingView.MODE_ERROR);
                }
            }else{
                lvLoadView.setMode(LoadingView.MODE_ERROR);
            }
        }
    };

    /**
     * The empty titles list goes to FragmentAdapter, so the tab labels come from tabEntities. With
     * requestedHx 3 and Hx values [1, 3, 4], currentTab becomes 1; with no match it stays 0.
     */
    final void showHuxingTabs(ArrayList<HouseHuxingEntity> listHuxing) {
        lvLoadView.setVisibility(View.GONE);
        llytData.setVisibility(View.VISIBLE);

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        int requestedHx = currentTab;
        currentTab = 0;

        for (int i = 0; i < listHuxing.size(); i++) {
            tabEntities.add(new TabEntity(listHuxing.get(i).HxName + "(" + listHuxing.get(i).HxCount + ")"));

            Bundle args = new Bundle();
            args.putInt("XmId", xmId);
            args.putInt("Hx", listHuxing.get(i).Hx);
            args.putInt("HxCount", listHuxing.get(i).HxCount);
            HousHuxingFragment fragment = new HousHuxingFragment();
            fragment.setArguments(args);
            fragments.add(fragment);

            // The item whose Hx is the requested one gives the tab index.
            if (requestedHx == listHuxing.get(i).Hx){
                currentTab = i;
            }
        }

        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        vpContent.setAdapter(mAdapter);

        tabLayout.setTabData(tabEntities);

        // Index 0 is skipped because both widgets already start there.
        if (currentTab > 0 && currentTab < listHuxing.size()) {
            tabLayout.setCurrentTab(currentTab);
            vpContent.setCurrentItem(currentTab);
        }

        // Selecting a tab moves the pager, and a page swipe selects the tab; both sides are
        // indexed the same way.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the shared callback before the bound views are released.
        dataCallback.cancel();
        if (unbinder != null){
            unbinder.unbind();
        }
    }
}
