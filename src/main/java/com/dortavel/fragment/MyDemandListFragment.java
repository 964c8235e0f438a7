/*
 * Hosts two swipeable pages of demand lists under a pair of tabs, with second-hand first and
 * renting second. The initial page comes from the "page" argument. Tab clicks log a statistics
 * event and switch the pager. Page changes, whether by click or swipe, restyle the tabs through
 * updateTabs.
 */
package com.dortavel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

public class MyDemandListFragment extends BaseFragment implements View.OnClickListener {
    private View secondHandTab;
    private View secondHandIndicator;
    private View rentingTab;
    private View rentingIndicator;
    private ViewPager pager;
    /**
     * Raw value from the arguments: values up to 3 open the second-hand page, and larger ones open
     * the renting page.
     */
    private int initialPage;

    public static final MyDemandListFragment newInstance(int initialPage) {
        MyDemandListFragment fragment = new MyDemandListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", initialPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments initialPage stays 0, which opens the second-hand page.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            initialPage = bundle.getInt("page", 0);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_demand, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The row layouts receive the clicks, while the text views carry the selected state and
        // the other two views serve as indicators.
        View tab = view.findViewById(R.id.llyt_sencondhandhouse);
        secondHandTab = view.findViewById(R.id.tv_sencondhandhouse);
        secondHandIndicator = view.findViewById(R.id.view_sencondhandhouse);
        View rentingLayout = view.findViewById(R.id.llyt_renting);
        rentingTab = view.findViewById(R.id.tv_renting);
        rentingIndicator = view.findViewById(R.id.view_renting);
        pager = (ViewPager) view.findViewById(R.id.vp_list);

        tab.setOnClickListener(this);
        rentingLayout.setOnClickListener(this);
        // The order of this list fixes the page positions that onClick and updateTabs rely on: 0
        // is second-hand, 1 is renting.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        SecondeHandHouseDemandFragment secondeHandFragment = new SecondeHandHouseDemandFragment();
        RentingDemandFragment rentingFragment = new RentingDemandFragment();
        fragments.add(secondeHandFragment);
        fragments.add(rentingFragment);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(fragmentAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
        // Maps the argument onto the two pages, e.g. 2 gives page 0 and 5 gives page 1.
        pager.setCurrentItem(initialPage <= 3 ? 0 : 1);
        // Sets the tab state directly, so it is right even if no page-selected callback fires for
        // the first item.
        updateTabs(pager.getCurrentItem());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.llyt_sencondhandhouse:
                // Logs the tab click before switching; onPageSelected then restyles the tabs.
                StatService.onEvent(getActivity(), "1035", "pass", 1);
                pager.setCurrentItem(0);
                break;
            case R.id.llyt_renting:
                StatService.onEvent(getActivity(), "1036", "pass", 1);
                pager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * 滚动事件
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 页面选择事件
         */
        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }

        /**
         * 滚动状态改变时调用
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Highlights the tab for the given position and hides the other indicator; INVISIBLE keeps its
     * space, so the tab row does not shift. Positions other than 0 and 1 change nothing.
     */
    private void updateTabs(int pos) {
        switch (pos) {
            case 0:
                secondHandTab.setSelected(true);
                secondHandIndicator.setVisibility(View.VISIBLE);
                rentingTab.setSelected(false);
                rentingIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                secondHandTab.setSelected(false);
                secondHandIndicator.setVisibility(View.INVISIBLE);
                rentingTab.setSelected(true);
                rentingIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }
}
