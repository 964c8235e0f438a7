/*
 * Hosts two ViewPager pages under two tab labels, with the demand list at index 0 and the
 * appointment list at index 1. initUI looks up the views, calls initData to build the fragments,
 * the adapter and the tab underline drawable, then attaches listeners and picks the starting page
 * from isSelMyDemand. Whether a page change comes from a swipe or a tab tap, the page listener
 * moves the underline, swaps the text colors and updates isSelMyDemand. The header action opens
 * the demand editor, and the tip button shows a dialog whose buttons only close it.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.entity.DemandListEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.DemandNavigator;
import com.dortavel.fragment.MyAppointmentFragment;
import com.dortavel.fragment.MyDemandListFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.MessageDialog;

import java.util.ArrayList;

/**
 * 我的需求列表
 */
public class MyDemandListActivity extends BaseFragmentActivity {
    /**
     * 对应的Fragment
     */
    private MyAppointmentFragment appointmentFragment;
    private MyDemandListFragment  demandListFragment;

    /**
     * 提示头的控件
     */
    private ImageButton  imgbtn_back, imgbtn_tip;
    private FontTextView tv_title, tv_action;

    /**
     * Viewpager
     */
    ViewPager vp_list;

    /**
     * 切换的图标
     */
    FontTextView tv_my_demand, tv_find_broker;

    /**
     * 适配器
     */
    private FragmentAdapter      mAdapter;
    private ArrayList<Fragment> fragmentList;

    /**
     * Drawable背景
     */
    Drawable bg_collect_sel;

    /**
     * 提示框
     */
    MessageDialog messageDialog;

    /**
     * 是否选择的是我的需求
     */
    boolean isSelMyDemand = false;

    /**
     * 初始化界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_list);
        getIntentExtras();
        initUI();
    }

    private void getIntentExtras() {
        // With no extras at all, isSelMyDemand stays false and page 1 opens. With extras that lack
        // the key, it defaults to true and page 0 opens.
        if (getIntent().getExtras() != null) {
            isSelMyDemand = getIntent().getBooleanExtra("isSelMyDemand", true);
            LogUtil.log("MyDemandList", "#### 我要找房 isSelMyDemand : " + isSelMyDemand);
        }
    }


    /** 初始化界面 */
    void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        imgbtn_tip = (ImageButton) findViewById(R.id.imgbtn_tip);
        vp_list = (ViewPager) findViewById(R.id.vp_list);
        tv_my_demand = (FontTextView) findViewById(R.id.tv_my_demand);
        tv_find_broker = (FontTextView) findViewById(R.id.tv_find_broker);
        // Must run after the lookups above, because it writes tv_title and tv_action and sets the
        // adapter on vp_list. It also creates bg_collect_sel before onPageSelected can use it.
        initData();
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        tv_my_demand.setOnClickListener(clickListener);
        tv_find_broker.setOnClickListener(clickListener);
        imgbtn_tip.setOnClickListener(clickListener);

        /**
         * 问题提示框
         */
        messageDialog = new MessageDialog(MyDemandListActivity.this, R.style.notitle_dialog, "", getString(R.string.check_your_demand_tip), getString(R.string.i_know_it), "");
        messageDialog.setIcon(R.drawable.ic_attention);
        // Both callbacks only dismiss, so either button closes the dialog.
        messageDialog.setButtonListener(new MessageDialog.ButtonListener() {
            @Override
            public void ClickUpBtn() {
                messageDialog.dismiss();
            }

            @Override
            public void ClickBottomBtn() {
                messageDialog.dismiss();
            }
        });

        /**
         * 滑动监听
         */
        vp_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // setCompoundDrawables draws with the drawable's own bounds, which
                        // initData sets; without them the underline would have no size.
                        tv_my_demand.setCompoundDrawables(null, null, null, bg_collect_sel);
                        tv_find_broker.setCompoundDrawables(null, null, null, null);
                        tv_my_demand.setTextColor(getResources().getColor(R.color.find_house_fragment_sel));
                        tv_find_broker.setTextColor(getResources().getColor(R.color.find_house_fragment_nor));
                        isSelMyDemand = true;
                        break;

                    case 1:
                        tv_my_demand.setCompoundDrawables(null, null, null, null);
                        tv_find_broker.setCompoundDrawables(null, null, null, bg_collect_sel);
                        tv_find_broker.setTextColor(getResources().getColor(R.color.find_house_fragment_sel));
                        tv_my_demand.setTextColor(getResources().getColor(R.color.find_house_fragment_nor));
                        isSelMyDemand = false;
                        break;
                }
            }
        });

        // The page listener is already attached here, so moving the pager to page 1 goes through
        // onPageSelected.
        if (isSelMyDemand) {
            vp_list.setCurrentItem(0);
        } else {
            vp_list.setCurrentItem(1);
        }
    }


    /**
     * 数据，填充
     */
    void initData() {
        tv_title.setText("我的需求");
        tv_action.setText("添加");
        tv_action.setVisibility(View.VISIBLE);
        appointmentFragment = new MyAppointmentFragment();
        demandListFragment = MyDemandListFragment.newInstance(3);

        // List order fixes the page indices: demands are 0 and appointments are 1, matching the
        // tab clicks and the onPageSelected cases.
        fragmentList = new ArrayList<>();
        fragmentList.add(demandListFragment);
        fragmentList.add(appointmentFragment);

        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_list.setAdapter(mAdapter);

        bg_collect_sel = getResources().getDrawable(R.drawable.bg_collect_sel);
        // Bounds come from the minimum width and height, because the drawable is later passed to
        // setCompoundDrawables rather than the intrinsic-bounds variant.
        bg_collect_sel.setBounds(0, 0, bg_collect_sel.getMinimumWidth(), bg_collect_sel.getMinimumHeight());
    }

    /**
     * 所有点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;

                case R.id.tv_my_demand:
                    vp_list.setCurrentItem(0);
                    break;

                case R.id.tv_find_broker:
                    vp_list.setCurrentItem(1);
                    break;

                case R.id.tv_action:
                    // 添加需求
                    DemandNavigator.openDemandEdit((Context) MyDemandListActivity.this, 1, (DemandListEntity) null, false, (String) null, 0.0, 0.0);
                    break;

                case R.id.imgbtn_tip:
                    // The same dialog instance built in initUI is shown again on every tap.
                    messageDialog.show();
                    break;
            }
        }
    };
}
