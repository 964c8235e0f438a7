/*
 * Shows two swipeable pages under a two-tab bar and keeps the tab bar and the ViewPager on the
 * same index in both directions. onCreate inflates the layout, binds the annotated views through
 * ButterKnife and only then calls initData, which reads those views, so this order is required.
 * The header's back button closes the screen, and its action text opens the collected-community
 * screen through IntentNavigator. onDestroy releases the bindings kept from onCreate.
 */
package com.dortavel.dongdong.house;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.CollectCommunityHouseFragment;
import com.dortavel.dongdong.house.fragment.CollectCommunityInformationFragment;
import com.dortavel.entity.TabEntity;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

/**
 * @description 收藏小区上新
 */

public class CollectCommunityUpdateActivity extends BaseAppCompatFragmentActivity {

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_auth_cancel)
    FontTextView tvAuthCancel;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.tv_action)
    FontTextView tvAction;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Filled from mTitles in initData, in the same order as the fragments list, so tab i always
     * matches page i.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Holds one title per fragment added in initData; the counts must stay equal, or a tab would
     * have no page to show.
     */
    private String[] mTitles = {"房源上新", "资讯上新"};
    private int tabIndex = 0;
    private Unbinder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_community_update);
        // Must come after setContentView so that the bound views already exist; the returned
        // Unbinder is kept for onDestroy.
        binder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        tvTitle.setText("收藏小区上新");
        tvAction.setText("收藏小区");
        tvAction.setTextColor(getResources().getColor(R.color.color_2));
        tvAction.setVisibility(View.VISIBLE);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectCommunityHouseFragment.newInstance());
        fragments.add(CollectCommunityInformationFragment.newInstance());
        // A fragment's index in this list is the page index that both listeners below use.
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vpContent.setAdapter(mAdapter);
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tap moves the pager, and the pager then fires onPageSelected, which sets the
                // same tab a second time.
                tabLayout.setCurrentTab(position);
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
                // A swipe updates the tab bar, so the highlighted tab follows the visible page.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both bound clicks arrive at this one handler, and the views are told apart by their id.
     */
    @OnClick({R.id.imgbtn_back, R.id.tv_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_action:
                IntentNavigator.startCollectCommunity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // binder is null if onCreate never reached the bind call; unbind clears the view fields
        // and the click listeners.
        if (binder != null) {
            binder.unbind();
        }
    }
}
