/*
 * Shows a broker's houses in two swipeable pages: page 0 holds BrokerHireHouseFragment and page 1
 * holds BrokerSellHouseFragment, with the tab headers kept in step by TabSyncPageListener. Each
 * launching or new intent picks the starting page from demandType, reads the new-listing counts
 * for renting and selling from preferences, then resets them to 0. updateTip shows the count for
 * the visible page, and onNewIntent also refreshes both fragments. initUI must run before
 * initIntent, because initIntent uses the pager and the tip view.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.BrokerHireHouseFragment;
import com.dortavel.fragment.BrokerSellHouseFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PrefsHelper;

import java.util.ArrayList;

public class BrokerHouseSourseActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = "BrokerHouseSourseActivity";

    private BrokerHouseSourseActivity mContext = this;
    private ViewPager vp_list;
    private View tv_hire, view_hire, tv_sell, view_sell;
    private BrokerHireHouseFragment hireHouseFragment;
    private BrokerSellHouseFragment sellHouseFragment;
    private TextView tv_tip;
    private int demandType;

    /**
     * Counts read once per intent; the stored values are zeroed right after, so a later intent
     * sees 0 unless new counts have been stored meanwhile.
     */
    private int sellingCount, rentingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_housesourse);
        initUI();
        initIntent(getIntent());
    }

    private void initIntent(Intent intent) {
        // demandType 1, which is also the default, opens the sell page (index 1); any other value
        // opens the hire page (index 0).
        demandType = intent.getIntExtra("demandType", 1);
        vp_list.setCurrentItem(demandType == 1 ? 1 : 0);

        PrefsHelper prefs = new PrefsHelper(mContext,"name_newhouse");
        sellingCount=prefs.getInt("sellinghouse", 0);
        rentingCount=prefs.getInt("rentinghouse", 0);
        LogUtil.error(TAG, "sellingCount:" + sellingCount + ">>>>rentingCount:" + rentingCount);

        // Zeroed right after reading so the same new-listing counts are not shown again on the
        // next arrival.
        prefs.putInt("sellinghouse", 0);
        prefs.putInt("rentinghouse", 0);

        // Called explicitly because the counts are read after setCurrentItem, and when the page
        // does not change no page-selected callback runs.
        updateTip();
    }

    /**
     * Page 0 pairs with rentingCount and page 1 with sellingCount; a zero count hides the tip,
     * while sellingCount 3 on page 1 shows the tip with 3 in its text.
     */
    final void updateTip(){
        switch (vp_list.getCurrentItem()){
            case 0:
                if(rentingCount==0){
                    tv_tip.setVisibility(View.GONE);
                }else{
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText("新增"+rentingCount+"套.");
                }
                break;
            case 1:
                if(sellingCount==0){
                    tv_tip.setVisibility(View.GONE);
                }else{
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText("新增"+sellingCount+"套.");
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
        // Both fragments are refreshed after the counts and the starting page have been reloaded.
        hireHouseFragment.refresh();
        sellHouseFragment.refresh();
    }

    private void initUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("经纪人房源");
        findViewById(R.id.imgbtn_back).setOnClickListener(this);

        View llyt_hire = findViewById(R.id.llyt_hire);
        tv_hire = findViewById(R.id.tv_hire);
        view_hire = findViewById(R.id.view_hire);
        View llyt_sell = findViewById(R.id.llyt_sell);
        tv_sell = findViewById(R.id.tv_sell);
        view_sell = findViewById(R.id.view_sell);
        tv_tip=(TextView)findViewById(R.id.tv_tip);

        llyt_hire.setOnClickListener(this);
        llyt_sell.setOnClickListener(this);

        vp_list = (ViewPager) findViewById(R.id.vp_list);
        // The order of adding fixes the page indices used throughout: hire at 0, sell at 1.
        ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        hireHouseFragment = new BrokerHireHouseFragment();
        sellHouseFragment = new BrokerSellHouseFragment();
        mFragments.add(hireHouseFragment);
        mFragments.add(sellHouseFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        vp_list.setAdapter(adapter);
        vp_list.setOnPageChangeListener(OnPageChangeListener);
        // Sets the tab state for page 0 before initIntent may move the pager.
        updateSwitch(vp_list.getCurrentItem());
    }

    final void updateSwitch(int position) {
        switch (position) {
            case 0:
                tv_hire.setSelected(true);
                view_hire.setVisibility(View.VISIBLE);
                tv_sell.setSelected(false);
                view_sell.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_hire.setSelected(false);
                view_hire.setVisibility(View.INVISIBLE);
                tv_sell.setSelected(true);
                view_sell.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Keeps the tab highlight and the tip in step with swipes and with tab taps, since taps only
     * move the pager.
     */
    private ViewPager.OnPageChangeListener OnPageChangeListener = new TabSyncPageListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.llyt_hire:
                vp_list.setCurrentItem(0);
                break;
            case R.id.llyt_sell:
                vp_list.setCurrentItem(1);
                break;

        }
    }

    static class TabSyncPageListener implements ViewPager.OnPageChangeListener{
        final BrokerHouseSourseActivity activity;

        TabSyncPageListener(final BrokerHouseSourseActivity brokerHouseSourseActivity){
            activity = brokerHouseSourseActivity;
        }

        @Override
        public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){
        }

        @Override
        public void onPageSelected(int position){
            activity.updateSwitch(position);
            activity.updateTip();
        }

        @Override
        public void onPageScrollStateChanged(int state){
        }

    }
}
