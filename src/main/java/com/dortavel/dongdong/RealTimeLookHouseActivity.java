/*
 * Shows two swipeable list pages, second-hand house viewing at index 0 and renting at index 1,
 * with a tab row kept in step with the pager. A tab tap records a StatService event and moves the
 * pager. Any page change, by tap or by swipe, reaches updateSwitch through the page-change
 * listener, which selects one tab and shows its indicator view. The starting page comes from the
 * "page" intent extra.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.RentingLookHouseFragment;
import com.dortavel.fragment.SecondHandHouseLookHouseFragment;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

public class RealTimeLookHouseActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Holds this activity; onClick uses it to finish the screen.
     */
    private RealTimeLookHouseActivity mContext = this;
    private View tv_sencondhandhouse, view_sencondhandhouse;
    private View tv_renting, view_renting;
    private ViewPager vp_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_lookhouse);
        initUI();
    }

    private void initUI() {
        int page = this.getIntent().getIntExtra("page", 0);
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        View llyt_sencondhandhouse = findViewById(R.id.llyt_sencondhandhouse);
        tv_sencondhandhouse = findViewById(R.id.tv_sencondhandhouse);
        view_sencondhandhouse = findViewById(R.id.view_sencondhandhouse);
        View llyt_renting = findViewById(R.id.llyt_renting);
        tv_renting = findViewById(R.id.tv_renting);
        view_renting = findViewById(R.id.view_renting);
        vp_list = (ViewPager) findViewById(R.id.vp_list);
        llyt_sencondhandhouse.setOnClickListener(this);
        llyt_renting.setOnClickListener(this);

        // The order in which the fragments are added fixes the indices 0 and 1 that updateSwitch
        // and onClick rely on.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        SecondHandHouseLookHouseFragment secondHandHouseLookHouseFragment = new SecondHandHouseLookHouseFragment();
        RentingLookHouseFragment rentingLookHouseFragment = new RentingLookHouseFragment();
        fragments.add(secondHandHouseLookHouseFragment);
        fragments.add(rentingLookHouseFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp_list.setAdapter(adapter);
        vp_list.setOnPageChangeListener(OnPageChangeListener);
        // ViewPager clamps the requested page into the adapter's range, so page 5 becomes item 1;
        // reading getCurrentItem back keeps updateSwitch within 0 and 1.
        vp_list.setCurrentItem(page);
        // Called directly because for page 0 the pager is already on item 0, so no page-selected
        // callback fires to set the tabs.
        updateSwitch(vp_list.getCurrentItem());
    }

    /**
     * Any position other than 0 or 1 leaves the tab state unchanged.
     */
    final void updateSwitch(int position) {
        switch (position) {
            case 0:
                tv_sencondhandhouse.setSelected(true);
                view_sencondhandhouse.setVisibility(View.VISIBLE);
                tv_renting.setSelected(false);
                view_renting.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_sencondhandhouse.setSelected(false);
                view_sencondhandhouse.setVisibility(View.INVISIBLE);
                tv_renting.setSelected(true);
                view_renting.setVisibility(View.VISIBLE);
                break;
        }
    }

    private ViewPager.OnPageChangeListener OnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateSwitch(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.llyt_sencondhandhouse:
                // The event is logged before the switch; the tab highlight itself changes through
                // onPageSelected, not here.
                StatService.onEvent(this, "1040", "pass", 1);
                vp_list.setCurrentItem(0);
                break;
            case R.id.llyt_renting:
                StatService.onEvent(this, "1044", "pass", 1);
                vp_list.setCurrentItem(1);
                break;
        }
    }
}
