/*
 * Hosts two fragments in a pager whose swiping is turned off. Index 0 holds the quick-matching
 * list and index 1 holds the demand list. The toolbar title, the sort button and the add bar are
 * switched to match whichever page is showing. The "page" intent extra chooses the opening tab and
 * is also passed to both fragments. The back, help, add and sort views all route through one
 * switch in onClick, and a choice made in the sort popup is forwarded only to the quick-matching
 * fragment.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.MyDemandListFragment;
import com.dortavel.fragment.QuickMatchingFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.CustomViewPager;
import com.dortavel.widget.SortPopupWindow;

import java.util.ArrayList;

/**
 * 速配房源&定制找房列表
 */
public class DemandAndQuickmatingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private DemandAndQuickmatingActivity mContext = this;
    private CustomViewPager vp_list;

    private TextView tv_custom_find_house;
    private TextView tv_title;
    private LinearLayout llyt_add;

    private View tv_action_sort;
    public QuickMatchingFragment quickMatchingFragment;
    private MyDemandListFragment myDemandListFragment;
    private SortPopupWindow demandSortPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demandandquickmating);
        initUI();
    }

    private void initUI() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_custom_find_house = (TextView) findViewById(R.id.tv_custom_find_house);
        Intent intent = getIntent();
        // A missing extra defaults to 0, and 0 falls into the else branch below, so the demand
        // list (index 1) opens.
        int page = intent.getIntExtra("page", 0);
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        tv_custom_find_house.setOnClickListener(this);

        tv_action_sort = findViewById(R.id.tv_action_sort);
        tv_action_sort.setOnClickListener(this);
        llyt_add = (LinearLayout) findViewById(R.id.llyt_add);
        findViewById(R.id.tv_action_add).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imgbtn_help)).setOnClickListener(this);
        // Both fragments receive the same raw page value that also picked the opening tab.
        quickMatchingFragment = QuickMatchingFragment.newInstance(page);
        myDemandListFragment = MyDemandListFragment.newInstance(page);
        vp_list = (CustomViewPager) findViewById(R.id.vp_list);
        // With paging off, the page changes only through setCurrentItem calls.
        vp_list.setPagingEnabled(false);
        ArrayList<Fragment> lst_fragment = new ArrayList<Fragment>();
        // Add order fixes the indices: quick matching is 0 and the demand list is 1, which
        // updateSwitch and the page check below rely on.
        lst_fragment.add(quickMatchingFragment);
        lst_fragment.add(myDemandListFragment);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), lst_fragment);
        vp_list.setAdapter(fragmentAdapter);
        vp_list.setOnPageChangeListener(OnPageChangeListener);
        // Example: page 1 or 2 opens index 0; page 0, 3 or any other value opens index 1.
        if (page == 1 || page == 2) {
            vp_list.setCurrentItem(0);
        } else {
            vp_list.setCurrentItem(1);
        }
        // The header is set here from the item actually showing, so it matches the opening page
        // whether or not the page listener fired.
        updateSwitch(vp_list.getCurrentItem());
        // Built after the fragments exist because the popup's listener dereferences
        // quickMatchingFragment.
        initPopuWindow();
    }

    private void initPopuWindow() {
        demandSortPop = new SortPopupWindow(mContext);
        demandSortPop.setListener(new SortPopupWindow.OnSortSelectListener() {
            @Override
            public void ButtonListening(int sort) {
                // The sort view is visible only on page 0 (see updateSwitch), so sorting applies
                // only to the quick-matching list.
                quickMatchingFragment.refreshCurrentPage(sort);
            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.imgbtn_help:
                showHelpDialog();
                break;
            case R.id.tv_custom_find_house:
            case R.id.tv_action_add:
                // Both the header text and the add button open the same customization screen with
                // argument 0.
                IntentNavigator.startCustomizationFindHouse(mContext, 0);
                break;
            case R.id.tv_action_sort:
                // The popup is anchored to the tapped sort view.
                demandSortPop.showPopup(v, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 显示帮助界面
     */
    private void showHelpDialog() {
        // Single-button dialog; both callbacks do the same thing and only dismiss it.
        final CommonDialog commonDialog = new CommonDialog(this).setContent(
                getString(R.string.check_your_demand_tip))
                .setSureText(getString(R.string.i_know_it)).setSingleButton(true);
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * 切换顶部tab
     */
    private void updateSwitch(int position) {
        // Positions other than 0 and 1 leave the header as it was.
        switch (position) {
            case 0:
                llyt_add.setVisibility(View.GONE);
                tv_action_sort.setVisibility(View.VISIBLE);
                tv_title.setText("速配房源");
                break;
            case 1:
                llyt_add.setVisibility(View.VISIBLE);
                tv_action_sort.setVisibility(View.GONE);
                tv_title.setText("定制找房");
                break;
            default:
                break;
        }
    }
}
