/*
 * Two-tab screen of updates from collected communities: new listings and new articles, each shown
 * by a fragment in a ViewPager. The tab strip and the pager are kept in step by two listener
 * objects, one for each direction, each built around this activity. The title-bar action opens the
 * collected-communities list, and the ButterKnife bindings are released in onDestroy.
 */
package com.dortavel.house.ui;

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
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.TabEntity;
import com.dortavel.house.ui.fragment.CollectCommunityHouseFragment;
import com.dortavel.house.ui.fragment.CollectCommunityInformationFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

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

    private Unbinder unbinder;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private String[] tabTitles = {"房源上新", "资讯上新"};
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_community_update);
        // Binding must come before initViews, which uses every bound field.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tvTitle.setText("收藏小区上新");
        tvAction.setText("收藏小区");
        // The color is read from the com.dortavel.nimim resource package, not this module's R.
        tvAction.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_2));
        tvAction.setVisibility(View.VISIBLE);

        // One tab per title; with two titles and two fragments, tab i matches page i.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }

        // Fragments are added in the same order as tabTitles, because the tab and page listeners
        // pair them by index.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectCommunityHouseFragment.newInstance());
        fragments.add(CollectCommunityInformationFragment.newInstance());
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vpContent.setAdapter(adapter);

        // The tab strip gets its data after the pager has its adapter, and the two sync listeners
        // are attached last.
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new CollectCommunityTabSelectListener(this));
        vpContent.addOnPageChangeListener(new CollectCommunityPageChangeListener(this));
    }

    @OnClick({R.id.imgbtn_back, R.id.tv_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                this.finish();
                break;
            case R.id.tv_action:
                IntentNavigator.startCollectCommunity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The ButterKnife bindings are cleared after super.onDestroy, and only if binding
        // succeeded.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
