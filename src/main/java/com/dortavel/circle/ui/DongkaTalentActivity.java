/*
 * Shows a tabbed pager of talent lists for one project. onCreate binds views and attaches one
 * shared click listener to the back, friend and search buttons. It reads projectId from the
 * intent, sets an initially empty TalentPagerAdapter on the pager, and requests the user tab list
 * for that projectId through CommunityApi with a callback that holds this activity.
 */
package com.dortavel.circle.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.api.CommunityApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.circle.fragment.DongkaTalentFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.UserTabListEntity;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PagerSlidingTabStripNum;

import java.util.ArrayList;
import java.util.List;

public class DongkaTalentActivity extends BaseFragmentActivity {

    @BindView(R.id.imgbtn_back) ImageButton imgbtn_back;
    @BindView(R.id.imgbtn_friend) ImageButton imgbtn_friend;
    @BindView(R.id.imgbtn_search) ImageButton imgbtn_search;
    @BindView(R.id.tv_title) FontTextView tv_title;
    @BindView(R.id.vp_content) ViewPager vp_content;
    @BindView(R.id.psts_home) PagerSlidingTabStripNum psts_home;
    @BindView(R.id.llyt_tab) LinearLayout llyt_tab;

    TalentPagerAdapter pagerAdapter;
    private int projectId = 0;
    private Unbinder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_num);
        binder = ButterKnife.bind(this);
        bindClicks();
        initContent();
    }

    private void bindClicks() {
        imgbtn_back.setOnClickListener(clickListener);
        imgbtn_friend.setOnClickListener(clickListener);
        imgbtn_search.setOnClickListener(clickListener);
    }

    private void initContent() {
        // projectId stays 0 when there are no extras, and the tab request still runs with it.
        if (getIntent().getExtras() != null) {
            projectId = getIntent().getIntExtra("projectId", 0);
        }
        // Starts with no tabs, so the pager shows nothing until setTabs fills it.
        pagerAdapter = new TalentPagerAdapter(getSupportFragmentManager());
        vp_content.setAdapter(pagerAdapter);

        CommunityApi.getUserTabList(new TalentLoadCallback(this), projectId);
    }

    /**
     * Initialized when the instance is constructed, before onCreate, so bindClicks never attaches
     * null.
     */
    private View.OnClickListener clickListener = new TalentClickListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binder != null)
            binder.unbind();
    }

    /**
     * Builds one DongkaTalentFragment per tab from the tab id and the activity's projectId.
     * FragmentPagerAdapter calls getItem only for positions that have no fragment yet.
     */
    class TalentPagerAdapter extends FragmentPagerAdapter {

        private List<UserTabListEntity> tabs = new ArrayList<>();

        public TalentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return DongkaTalentFragment.newInstance(tabs.get(position).TabId,projectId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions get an empty title instead of an exception.
            return tabs.size() <= position ? "" : tabs.get(position).TabName;
        }

        /**
         * Replaces the tabs with a copy of data. It does not notify the pager itself.
         */
        public void setTabs(List<UserTabListEntity> data) {
            tabs.clear();
            tabs.addAll(data);
        }
    }
}
