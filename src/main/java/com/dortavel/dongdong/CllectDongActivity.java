/*
 * Shows two collection lists as swipeable pages under a two-tab header whose highlighted tab
 * follows the visible page. initUI builds the pager with MyCollectionDong at index 0 and
 * CollectionDongCircleTopicFragment at index 1, and wires the header tabs and the back button to
 * onClick. A tab tap logs an analytics event and moves the pager. The pager then reports the new
 * page to onPageChangeListener, which calls updateSwitch, so pager position alone decides the
 * header state.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.CollectionDongCircleTopicFragment;
import com.dortavel.fragment.MyCollectionDong;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

public class CllectDongActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CllectDongActivity mContext = this;

    private ViewPager vp_list;

    private View tv_quickmatching, view_quickmatching, tv_demand, view_demand;

    /**
     * Only page selection matters here, and the scroll callbacks are empty, so the header switches
     * once a page is selected rather than while a drag is in progress.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSwitch(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection_dong);
        initUI();
    }

    private void initUI() {
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        View llyt_quickmatching = findViewById(R.id.llyt_quickmatching);
        tv_quickmatching = findViewById(R.id.tv_quickmatching);
        view_quickmatching = findViewById(R.id.view_quickmatching);

        View llyt_demand = findViewById(R.id.llyt_demand);

        tv_demand = findViewById(R.id.tv_demand);
        view_demand = findViewById(R.id.view_demand);
        llyt_quickmatching.setOnClickListener(this);
        llyt_demand.setOnClickListener(this);

        vp_list = (ViewPager) findViewById(R.id.vp_list);
        // List order fixes the page indices that updateSwitch and onClick depend on. Index 0 is
        // MyCollectionDong, tied to the quickmatching tab, and index 1 is
        // CollectionDongCircleTopicFragment, tied to the demand tab, whatever the local variable
        // names say.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        MyCollectionDong cllectionSeats = new MyCollectionDong();
        CollectionDongCircleTopicFragment quickmatching = new CollectionDongCircleTopicFragment();
        fragments.add(cllectionSeats);
        fragments.add(quickmatching);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp_list.setAdapter(adapter);
        vp_list.setOnPageChangeListener(onPageChangeListener);
        // The page-change listener is not told about the starting page, so the header is styled
        // here to match it; without this call no tab would look selected until the first swipe or
        // tap.
        updateSwitch(vp_list.getCurrentItem());

    }

    /**
     * Marks exactly one tab as selected and shows only that tab's underline. Any index other than
     * 0 or 1 leaves the header as it was.
     */
    final void updateSwitch(int item) {
        switch (item) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.llyt_quickmatching:
                StatService.onEvent(this, "1031", "pass", 1);
                // Only the pager is moved here; the header is updated afterwards through
                // onPageSelected.
                vp_list.setCurrentItem(0);
                break;
            case R.id.llyt_demand:
                StatService.onEvent(this, "1032", "pass", 1);
                vp_list.setCurrentItem(1);
                break;
        }
    }
}
