/*
 * Hosts the community pages in a ViewPager with a SmartTabLayout strip and drives their loading.
 * On the first resume of each view it asks CommunityTabsPresenter for tabs, and the presenter
 * answers through setTabs, which creates the adapter, builds the tab views and loads the current
 * page. Each later page change goes through selectPage, which passes the projectId, tagId,
 * sortMode or houseUrl stored by setParams to the page, and records lazy pages in loadedPages so
 * they load once. The sort popup opens when the already selected post tab is tapped; a choice sets
 * sortMode and forces page 0 to reload.
 */
package com.dortavel.fragment.circle;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.dortavel.answerdetails.presenter.CommunityTabsPresenter;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.contract.TabContract;
import com.dortavel.dongdong.R;
import com.dortavel.utils.circle.CommunityTab;
import com.dortavel.widget.circle.NoScrollViewPager;
import com.dortavel.widget.smarttablayout.SmartTabLayout;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.HashSet;
import java.util.Set;

/**
 * 社区大bar容器: 全部(帖子)/群聊/房源 三个tab。帖子tab可切换 全部/最新/精华。
 */
public class CommunityContainerFragment extends BaseMvpFragment implements TabContract.TabView, ViewPager.OnPageChangeListener {

    /**
     * Bound in onCreateView through ButterKnife and cleared again by unbind in onDestroyView.
     */
    @BindView(R.id.tab_com_smart)
    SmartTabLayout tabComSmart;
    @BindView(R.id.vp_com_container)
    NoScrollViewPager vpComContainer;

    private Unbinder unbinder;
    /**
     * Created on the first setTabs call and reused afterwards, so pages passed in later calls are
     * not taken in. While it is null, getPageAt returns null.
     */
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Created with the view, shown below the post tab, and closed on a choice or in onDestroyView.
     */
    private PopupWindow sortPopup;
    /**
     * The three sort choices inside the popup; their selected state marks the current sortMode.
     */
    private TextView tvAll;
    private TextView tvNew;
    private TextView tvEssence;

    private int projectId;
    private int tagId;
    private boolean isShowTalent;
    /**
     * Never null, because setParams turns null into an empty string; whether it is empty is what
     * onResume passes to showTabs.
     */
    private String houseUrl = "";
    /**
     * 0全部, 1最新, 2精华
     */
    int sortMode = 0;
    /**
     * Reset in onDestroyView so that a newly created view asks for its tabs again.
     */
    private boolean tabsRequested = false;
    /**
     * Pages that have loaded once; lazy pages load only the first time they are shown.
     */
    private Set<Integer> loadedPages = new HashSet<>();

    @Override
    public MvpPresenter createPresenter() {
        return new CommunityTabsPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return this;
    }

    /**
     * Only stores the values; they take effect when the tabs load or a page is selected.
     */
    public void setParams(int projectId, int tagId, boolean isShowTalent, String houseUrl) {
        this.projectId = projectId;
        this.tagId = tagId;
        this.isShowTalent = isShowTalent;
        this.houseUrl = houseUrl == null ? "" : houseUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_container, container, false);
        unbinder = ButterKnife.bind(this, view);
        initSortPopup();
        tabComSmart.setSelectedIndicatorColors(getResources().getColor(com.dortavel.nimim.R.color.color_1));
        vpComContainer.addOnPageChangeListener(this);
        return view;
    }

    private void initSortPopup() {
        View popupContentView = View.inflate(getActivity(), R.layout.popular_community_item, null);
        tvAll = (TextView) popupContentView.findViewById(R.id.tv_all);
        tvNew = (TextView) popupContentView.findViewById(R.id.tv_new);
        tvEssence = (TextView) popupContentView.findViewById(R.id.tv_jin);
        tvAll.setSelected(true);
        View.OnClickListener sortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tapped view to a sort mode: tvNew gives 1, tvEssence gives 2, and
                // anything else, including tvAll, gives 0.
                int mode = v == tvNew ? 1 : v == tvEssence ? 2 : 0;
                selectSortMode(mode);
                sortPopup.dismiss();
            }
        };
        tvAll.setOnClickListener(sortClickListener);
        tvNew.setOnClickListener(sortClickListener);
        tvEssence.setOnClickListener(sortClickListener);
        // The popup is focusable and sized to its content. With the ColorDrawable background set
        // below and outside touch enabled, a touch outside the popup dismisses it.
        sortPopup = new PopupWindow(popupContentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setBackgroundDrawable(new ColorDrawable());
        sortPopup.setOutsideTouchable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tabs are loaded once per view, on its first resume.
        if (isAdded() && !tabsRequested) {
            tabsRequested = true;
            ((TabContract.TabPresenter) getPresenter()).showTabs(!TextUtils.isEmpty(houseUrl));
        }
    }

    /**
     * pages and tabs are read by the same position, so tabs[i] must describe the page at index i.
     */
    @Override
    public void setTabs(FragmentPagerItems pages, final CommunityTab[] tabs) {
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        }
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        tabComSmart.setCustomTabView(new SmartTabLayout.TabViewCreator() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                View tab = inflater.inflate(R.layout.tabitem_community_container, container, false);
                TextView title = (TextView) tab.findViewById(R.id.tv_issc_tab_title);
                title.setText(adapter.getPageTitle(position));
                ImageView dropIcon = (ImageView) tab.findViewById(R.id.iv_issc_drop_icon);
                // Only a POST tab gets the drop icon and its own click handler.
                if (tabs[position] == CommunityTab.POST) {
                    dropIcon.setVisibility(View.VISIBLE);
                    // A tap on the already selected post tab opens the sort menu.
                    tab.findViewById(R.id.llyt_issc_tab).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with the post tab at position 0 already shown, a tap opens
                            // the sort popup; from any other page the same tap switches to
                            // position 0.
                            if (vpComContainer.getCurrentItem() == position) {
                                sortPopup.showAsDropDown(v);
                            } else {
                                vpComContainer.setCurrentItem(position);
                            }
                        }
                    });
                } else {
                    dropIcon.setVisibility(View.GONE);
                }
                return tab;
            }
        });
        // The adapter and the strip's pager link are set only on the first call; later calls only
        // install a new tab view creator.
        if (vpComContainer.getAdapter() == null) {
            vpComContainer.setAdapter(pagerAdapter);
            tabComSmart.setViewPager(vpComContainer);
            // Posted so the first page loads after the pager has created it.
            vpComContainer.post(new Runnable() {
                @Override
                public void run() {
                    selectPage(vpComContainer.getCurrentItem(), false);
                }
            });
        }
    }

    private void selectSortMode(int mode) {
        sortMode = mode;
        tvAll.setSelected(mode == 0);
        tvNew.setSelected(mode == 1);
        tvEssence.setSelected(mode == 2);
        // Tab 0 is treated as the post tab, and its title shows the mode name. If no tab view
        // exists yet at index 0, the title is left unchanged.
        View tab = tabComSmart.getTabAt(0);
        if (tab != null) {
            TextView title = (TextView) tab.findViewById(R.id.tv_issc_tab_title);
            title.setText(mode == 1 ? "最新" : mode == 2 ? "精华" : "全部");
        }
        StatService.onEvent(getContext(), "1137", mode == 1 ? "最新" : mode == 2 ? "精华" : "全部", 1);
        // Page 0 gets refresh true, so the post page reloads even though it is lazy and already
        // loaded; this path bypasses loadedPages.
        Fragment page = getPageAt(0);
        if (page instanceof ContainerCallback) {
            ((ContainerCallback) page).updateFilter(true, projectId, sortMode, tagId);
        }
    }

    /**
     * Loads the page at position: the post and chat pages through ContainerCallback, the house
     * page with the house url.
     */
    void selectPage(int position, boolean refresh) {
        Fragment page = getPageAt(position);
        if (page instanceof ContainerCallback) {
            ContainerCallback callback = (ContainerCallback) page;
            // Non-lazy pages load on every selection; a lazy page loads only while its position is
            // missing from loadedPages. The position is recorded before loading, so selecting the
            // page again does not repeat a failed first load. Example: the post page reports
            // itself lazy, so selecting position 0 a second time does nothing here.
            if (!callback.isLazyLoadEnabled() || !loadedPages.contains(position)) {
                loadedPages.add(position);
                // The post page takes the filter with sortMode and tagId; any other callback page
                // gets projectId as its category, together with its own position.
                if (page instanceof CommunityPostFragment) {
                    callback.updateFilter(refresh, projectId, sortMode, tagId);
                } else {
                    callback.setCategory(projectId, position, refresh);
                }
            }
        } else if (page instanceof CommunityHouseResourceFragment) {
            CommunityHouseResourceFragment housePage = (CommunityHouseResourceFragment) page;
            // The house page gets houseUrl only when it differs from its current key, so returning
            // to the tab does not reload the same url.
            if (!houseUrl.equals(housePage.getResourceKey())) {
                housePage.setResourceKey(houseUrl);
            }
        }
    }

    private Fragment getPageAt(int position) {
        // Out-of-range positions and a missing adapter give null, and the callers' instanceof
        // checks treat null as no page.
        if (pagerAdapter != null && position >= 0 && position < pagerAdapter.getCount()) {
            return pagerAdapter.getPage(position);
        }
        return null;
    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        // For the post page, showInitialLoading scrolls the list back to its first row and turns
        // pull to refresh on.
        Fragment page = getPageAt(vpComContainer.getCurrentItem());
        if (page instanceof ContainerCallback) {
            ((ContainerCallback) page).showInitialLoading();
        }
    }

    /**
     * Pull to refresh works only while the host's header is fully expanded.
     */
    public void setPullRefreshEnabled(boolean enable) {
        // vpComContainer is null before the view is bound and after unbind, so the call is ignored
        // then.
        if (vpComContainer == null) {
            return;
        }
        Fragment page = getPageAt(vpComContainer.getCurrentItem());
        if (page instanceof ContainerCallback) {
            ((ContainerCallback) page).setRefreshEnabled(enable);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Position 1 is logged as the chat tab under event 1137; loading works the same way for
        // every position.
        if (position == 1) {
            StatService.onEvent(getContext(), "1137", "群聊", 1);
        }
        selectPage(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroyView() {
        // The popup is closed before the view goes away so it is not left attached to a window
        // that no longer exists.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        super.onDestroyView();
        tabsRequested = false;
        // Clears the bound fields; unbinder is null only if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * What the container asks of its post and chat pages.
     */
    public interface ContainerCallback {
        /**
         * 回到顶部
         */
        void showInitialLoading();

        /**
         * The post page's filter: community, sort mode and tag.
         */
        void updateFilter(boolean refresh, int areaId, int type, int districtId);

        /**
         * selectPage calls this for pages other than the post page, passing projectId and the
         * page's position in the pager.
         */
        void setCategory(int categoryId, int index, boolean refresh);

        /**
         * Called by setPullRefreshEnabled, for the current page only.
         */
        void setRefreshEnabled(boolean refreshEnable);

        /**
         * A lazy page loads only the first time it is shown; others load each time.
         */
        boolean isLazyLoadEnabled();
    }
}
