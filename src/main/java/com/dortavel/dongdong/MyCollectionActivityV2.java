/*
 * Hosts two collection lists in a ViewPager, each a MyCollectionHouse built with a different
 * argument, and keeps a pair of tab headers in step with the visible page. Header taps log a
 * statistics event and move the pager. Page changes, from swipes or from those taps, flow through
 * onPageSelected into updateSwitch, which marks one header selected and shows its underline view.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.MyCollectionHouse;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

/**
 * 收藏列表：快速匹配 / 需求
 */
public class MyCollectionActivityV2 extends BaseFragmentActivity implements View.OnClickListener {

    private MyCollectionActivityV2 mContext = this;

    /** 快速匹配 */
    private View tv_quickmatching;
    
    private View view_quickmatching;

    /** 需求 */
    private View tv_demand;

    private View view_demand;

    /** 切换视图 */
    private ViewPager vp_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollectionactivityv2);
        initUI();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        View vew_quickmatching = findViewById(R.id.llyt_quickmatching);
        tv_quickmatching = findViewById(R.id.tv_quickmatching);
        view_quickmatching = findViewById(R.id.view_quickmatching);
        // This local holds the tappable container and shadows the field, so the field is assigned
        // through this to keep the underline view.
        View view_demand = findViewById(R.id.llyt_demand);
        tv_demand = findViewById(R.id.tv_demand);
        this.view_demand = findViewById(R.id.view_demand);
        vew_quickmatching.setOnClickListener(this);
        view_demand.setOnClickListener(this);
        vp_list = (ViewPager) findViewById(R.id.vp_list);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // Page order matters: position 0 is built with 3 and position 1 with 1, matching the
        // indices used by updateSwitch and the header clicks.
        MyCollectionHouse quickMatching = new MyCollectionHouse(3);
        MyCollectionHouse myDemand = new MyCollectionHouse(1);
        fragments.add(quickMatching);
        fragments.add(myDemand);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp_list.setAdapter(adapter);
        vp_list.setOnPageChangeListener(onPageChangeListener);
        // Syncs the headers once with the starting page, since the page listener fires only when
        // the selection changes.
        updateSwitch(vp_list.getCurrentItem());
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            updateSwitch(index);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 更新切换按钮
     */
    final void updateSwitch(int index) {
        // Any index other than 0 or 1 leaves both headers unchanged.
        switch (index) {
            case 0:
                tv_quickmatching.setSelected(true);
                view_quickmatching.setVisibility(View.VISIBLE);
                tv_demand.setSelected(false);
                view_demand.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_quickmatching.setSelected(false);
                view_quickmatching.setVisibility(View.INVISIBLE);
                tv_demand.setSelected(true);
                view_demand.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.llyt_quickmatching:
                // After logging the event, setCurrentItem changes the page, and the page listener
                // then updates the headers.
                StatService.onEvent(MyCollectionActivityV2.this, "1027", "pass", 1);
                vp_list.setCurrentItem(0);
                break;
            case R.id.llyt_demand:
                StatService.onEvent(MyCollectionActivityV2.this, "1028", "pass", 1);
                vp_list.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
