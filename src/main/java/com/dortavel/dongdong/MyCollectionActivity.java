/*
 * Shows the user's saved listings as two swipeable pages, one for the BUY house type and one for
 * RENT, under a tab strip linked to a ViewPager. Views are injected by ButterKnife in onCreate
 * after the layout is set, then initUI fills the title, tabs and pager from a shared titles list;
 * the back button closes the screen.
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
import com.dortavel.fragment.HouseCollectFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏房源
 */
public class MyCollectionActivity extends BaseFragmentActivity {

    /* region --> OnClick <-- */
    @OnClick({R.id.imgbtn_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.imgbtn_back) {
            mContext.finish();
        }
    }
    /* endregion */

    /* region --> Member <-- */
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.vp_content)
    ViewPager vpContent;


    /**
     * Tab titles; index 0 pairs with the BUY fragment and index 1 with the RENT fragment, so the
     * two lists built in initUI must stay in the same order.
     */
    private List<String> titles;
    private MyCollectionActivity mContext;
    /* endregion */

    public MyCollectionActivity(){
        mContext = MyCollectionActivity.this;
        titles = new ArrayList<String>();
    }

    /* region --> OnCreat <-- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollectionactivity);
        // Binding must follow setContentView, since the injected views are looked up in that
        // layout, and must precede initUI, which uses them.
        ButterKnife.bind(this);
        initUI();
    }
    /* endregion */

    private void initUI() {
        titles.add("二手房");
        titles.add("租房");

        tvTitle.setText("收藏房源");
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        fragmentList.add(HouseCollectFragment.newInstance(HouseCollectFragment.HouseType.BUY));
        fragmentList.add(HouseCollectFragment.newInstance(HouseCollectFragment.HouseType.RENT));


        // The adapter receives the titles alongside the fragments, and setupWithViewPager links
        // tab selection and page swipes in both directions.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList, titles);
        vpContent.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpContent);
    }

}
