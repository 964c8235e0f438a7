/*
 * Shows two house-customization lists as tabs by pairing a CommonTabLayout with a
 * NoScrollViewPager that holds two CustomizationFindHouseFragment instances, created with source
 * types 1 and 2. Tapping a tab moves the pager, and a page change moves the tab highlight, which
 * keeps the two in step. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy, and any FindHouseEvent posted in between closes it on the main thread.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.entity.FindHouseEvent;
import com.dortavel.entity.TabEntity;
import com.dortavel.fragment.CustomizationFindHouseFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.circle.NoScrollViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房源定制列表
 */
public class CustomizationFindHouseActivity extends BaseAppCompatFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.stl_tab)
    CommonTabLayout stlTab;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.vp_list)
    NoScrollViewPager vpList;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private FragmentAdapter mAdapter;
    private String[] mTitles = new String[]{"买房", "租房"};
    private CustomizationFindHouseFragment findHouse;
    private CustomizationFindHouseFragment findRentHouse;

    /**
     * These values are passed to CustomizationFindHouseFragment.newInstance so the sell list and
     * the rent list can be told apart.
     */
    private int SOURCETYPE_SELL = 1;
    private int SOURCETYPE_RENT = 2;
    private int tabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization_find_house);
        // Binding has to come before initData, which uses stlTab and vpList right away.
        ButterKnife.bind(this);
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes on any FindHouseEvent without reading the event's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FindHouse(FindHouseEvent event) {
        finish();
    }

    /**
     * init
     */
    private void initData() {
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        // Adds one tab entity per title, in the same order as mFragments, so tab position i and
        // page i show the same list.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        findHouse = CustomizationFindHouseFragment.newInstance(SOURCETYPE_SELL);
        findRentHouse = CustomizationFindHouseFragment.newInstance(SOURCETYPE_RENT);
        mFragments.add(findHouse);
        mFragments.add(findRentHouse);
        // 设置适配器
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        vpList.setAdapter(mAdapter);
        //设置tab数据源
        stlTab.setTabData(mTabEntities);
        //设置点击事件监听
        stlTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                stlTab.setCurrentTab(position);
                vpList.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        //设置页码监听
        vpList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                stlTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Any tabIndex above 1 falls back to the first page, because only positions 0 and 1 exist.
        // For example, 2 opens the sell list and 1 opens the rent list.
        if(tabIndex>1){
            vpList.setCurrentItem(0);
        }else{
            vpList.setCurrentItem(tabIndex);
        }
    }


    /**
     * iv_back is the only id bound here, so the switch handles only that case.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
               finish();
                break;
        }
    }

}
