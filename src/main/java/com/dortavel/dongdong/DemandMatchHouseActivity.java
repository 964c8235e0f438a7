/*
 * Shows two tabs, second-hand housing and rentals, each backed by a DemandMatchHouseFragment
 * created with argument 1 or 2 and paged by a ViewPager linked to a TabLayout. onCreate sets the
 * layout, binds the annotated fields with ButterKnife, and only then calls initUI, which writes to
 * those fields. The intent extra "tab" chooses the page shown first. The back button closes the
 * screen, and the action text opens another screen through IntentNavigator with argument 3.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.DemandMatchHouseFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制房源上新
 */
public class DemandMatchHouseActivity extends BaseFragmentActivity
{
    /**
     * Same object as this; kept as a field so listeners and helpers can pass the activity by name.
     */
    private DemandMatchHouseActivity mContext = this;
    private List<String> titles = new ArrayList<>();
    @BindView(R.id.tv_action)
    FontTextView tvAction;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demandmatchhouse);
        // Must follow setContentView, since binding looks up the annotated views in the inflated
        // layout.
        ButterKnife.bind(mContext);
        initUI();
    }

    private void initUI()
    {
        // Expected to be 0 or 1, matching the two tabs; any other value leaves getTabAt below with
        // no tab to select.
        int tab = getIntent().getIntExtra("tab", 0);
        titles.add("二手房");
        titles.add("租房");
        tvTitle.setText("定制房源上新");
        tvAction.setText("我的定制");
        // setupWithViewPager further down replaces these tabs with ones built from the pager's
        // adapter, so the adapter's titles decide the final labels.
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        final ArrayList<Fragment> fragments = new ArrayList<>();
        // Fragment order must match the titles list: index 0 is the second-hand tab with argument
        // 1, index 1 the rental tab with argument 2.
        fragments.add(DemandMatchHouseFragment.newInstance(1));
        fragments.add(DemandMatchHouseFragment.newInstance(2));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        vpContent.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpContent);
        // The tab and the pager are both set to the same index so the highlighted tab and the
        // visible page agree from the start.
        tabLayout.getTabAt(tab).select();
        vpContent.setCurrentItem(tab);
    }

    @OnClick({R.id.imgbtn_back, R.id.tv_action})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.tv_action:
                IntentNavigator.startDemandAndQuickmating(mContext, 3);
                break;
        }
    }
}
