/*
 * Hosts the community tab bar: a SmartTabLayout over a NoScrollViewPager whose pages implement
 * TabPage. On the first resume of each view it asks the presenter for tabs, passing hasHouseUrl
 * from the host CommunityHomeActivity. showTabs then builds the pager adapter once, installs
 * custom tab views and attaches the pager. Selecting a page recolors the tab titles, tells the
 * host ContainerCallback whether the first tab is active, and pushes the filter values stored by
 * setFilter into that page. Tapping the first tab again while it is active and its page is not
 * empty opens a sort popup below it.
 */
package com.dortavel.circle.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.presenter.ContainerPresenterImpl;
import com.dortavel.circle.contract.container.ContainerPresenter;
import com.dortavel.circle.contract.container.ContainerView;
import com.dortavel.circle.common.CommunityTab;
import com.dortavel.circle.common.ContainerCallback;
import com.dortavel.circle.ui.CommunityHomeActivity;
import com.dortavel.circle.widget.NoScrollViewPager;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.util.ViewUtils;
import com.dortavel.widget.smarttablayout.SmartTabLayout;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 社区大bar容器
 */

public class CommunityContainerFragment extends BaseMvpFragment implements ViewPager.OnPageChangeListener, ContainerView, SmartTabLayout.OnTabClickListener {

    @BindView(R.id.tab_com_smart)
    SmartTabLayout tabComSmart;
    @BindView(R.id.tab_com_tab_container)
    FrameLayout tabComTabContainer;
    @BindView(R.id.vp_com_container)
    NoScrollViewPager vpComContainer;

    private FragmentPagerItemAdapter pagerAdapter;
    private View popupContentView;
    int sortMode = 0;//选择的tab,0全部,1最新,2精华
    /**
     * communityType, sortType, isNormalMode and keyword are stored by setFilter and read only when
     * a page is selected, so a new filter reaches a page on its next selection.
     */
    private int communityType;
    private int sortType;
    private boolean isNormalMode = true;
    private String keyword;
    Unbinder unbinder;
    PopupWindow sortPopup;
    //视图
    TextView tvAll;
    TextView tvNew;
    TextView tvEssence;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView createView() {
        return asView();
    }

    public ContainerPresenter newPresenter() {
        return new ContainerPresenterImpl();
    }

    public ContainerView asView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_container, container, false);
        // Inflated before setupViews, because initPopup looks up the three sort options inside
        // this view.
        popupContentView = View.inflate(getActivity(), R.layout.popular_community_item, null);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        initPopup();
        // The indicator color comes from the nimim module's resources, not this app's R.
        int color = getResources().getColor(com.dortavel.nimim.R.color.color_1);
        tabComSmart.setSelectedIndicatorColors(color);
        tabComSmart.setOnTabClickListener(this);
        vpComContainer.addOnPageChangeListener(this);
    }

    private void initPopup() {
        tvAll = (TextView) popupContentView.findViewById(R.id.tv_all);
        tvNew = (TextView) popupContentView.findViewById(R.id.tv_new);
        tvEssence = (TextView) popupContentView.findViewById(R.id.tv_jin);

        //默认选择项
        tvAll.setSelected(true);
        tvAll.setOnClickListener(tabClickListener);
        tvNew.setOnClickListener(tabClickListener);
        tvEssence.setOnClickListener(tabClickListener);

        // The popup is focusable, and its background drawable together with outside-touchable lets
        // a touch outside the popup dismiss it; the dismiss listener then runs.
        sortPopup = new PopupWindow(popupContentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setBackgroundDrawable(new ColorDrawable());
        sortPopup.setOutsideTouchable(true);
        sortPopup.setOnDismissListener(dismissListener);
    }

    /**
     * A field initializer, so it already exists when initPopup attaches it during onCreateView.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupDismissListener(this);

    public void setFilter(int communityType, int sortType, boolean isNormalMode, String keyword) {
        this.communityType = communityType;
        this.sortType = sortType;
        this.isNormalMode = isNormalMode;
        this.keyword = keyword;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private ContainerCallback containerCallback;

    /**
     * containerCallback is set only when the host activity implements ContainerCallback.
     * selectPage calls it without a null check, so the host must implement it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (containerCallback == null) {
            if (getActivity() instanceof ContainerCallback) {
                containerCallback = (ContainerCallback) getActivity();
            }
        }
    }

    private  boolean initialized=false;
    @Override
    public void onResume() {
        super.onResume();
        // Tabs are loaded once per view, on its first resume; the cast requires the host to be
        // CommunityHomeActivity.
        if(isAdded()  && !initialized){
            CommunityHomeActivity activity= (CommunityHomeActivity) getActivity();
            ((ContainerPresenter)getPresenter()).loadTabs(activity.hasHouseUrl());
            initialized=true;
        }
    }

    @Override
    public void onDestroyView() {
        // The popup is anchored to a tab view, so it is dismissed before the view goes away.
        // Clearing initialized makes the next view reload its tabs.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        super.onDestroyView();
        initialized=false;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPageSelected(int position) {

        // An analytics event is reported for page 1, and for page 0 with a label that follows
        // sortMode (0, 1 or 2). Other pages report nothing but are still selected.
        if(position==1){
            StatService.onEvent(getContext(), "1137", "群聊", 1);
        }else if(position==0){
            if(sortMode==0){
                StatService.onEvent(getContext(), "1137", "全部", 1);
            }else  if(sortMode==1){
                StatService.onEvent(getContext(), "1137", "最新", 1);
            }else if(sortMode==2){
                StatService.onEvent(getContext(), "1137", "精华", 1);
            }

        }
        // isRefresh is false here, so page 0 reloads without the refresh flag.
        selectPage(false, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showTabs(FragmentPagerItems pages, CommunityTab[] entities) {
        // The adapter is built only on the first call, so later pages arguments are ignored. The
        // custom tab views are still rebuilt from entities on every call.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        }
        setupTabs(entities);
        // The pager is wired to the adapter and tab strip only once. The initial page is applied
        // in a posted runnable, after the pending layout pass.
        if (vpComContainer.getAdapter() == null) {
            vpComContainer.setAdapter(pagerAdapter);
            tabComSmart.setViewPager(vpComContainer);
            vpComContainer.post(new InitialPageRunnable(this));
        }
    }

    /**
     * Text put on the first tab's title when its drop icon is shown.
     */
    String selectedTabTitle = "全部";
    /**
     * Page 0 reloads with the current sortMode; page 1 loads with the type, sort and mode filter;
     * any later page only receives the keyword. Each branch also updates isAllTab and the host's
     * first-tab flag. When the position has no TabPage, only the title colors change.
     */
    void selectPage(boolean isRefresh, int position) {
        updateTabColors(position);
        TabPage page = getPageAt(position);
        if (page != null) {
            if (position == 0) {
                containerCallback.setAllTabSelected(true);
                updateTabTitle(true, false, "全部");
                isAllTab = true;
                page.reload(isRefresh, communityType, sortMode, sortType);
            } else if (position == 1) {
                containerCallback.setAllTabSelected(false);
                isAllTab = false;
                page.loadFiltered(communityType, sortType, isNormalMode);
            } else {
                containerCallback.setAllTabSelected(false);
                isAllTab = false;
                page.setKeyword(keyword);
            }
        }
    }


    private void setupTabs(CommunityTab[] entities) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        tabComSmart.setCustomTabView(new TabViewFactory(this, inflater, entities));
    }

    /**
     * Fills the parent and centres the text area with equal side margins: (content width − text
     * width − 29dp) / 2. For example, 600 px, 120 px and 58 px (29dp at density 2) give 211 px on
     * each side.
     */
    void adjustPopupMargin(View contentView, TextView textView) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int margin = (contentView.getMeasuredWidth() - CommunityContainerFragment.measureTextWidth(textView) - DensityUtils.dip2px(getActivity(), 29f)) / 2;
        params.setMargins(margin, 0, margin, 0);
    }

    /**
     * Returns 0 for a null view or empty text; otherwise the paint's measured width, truncated to
     * int.
     */
    public static int measureTextWidth(TextView textView) {
        int width = 0;
        if (textView == null) {
            return width;
        }
        TextPaint paint = textView.getPaint();
        if (!TextUtils.isEmpty(textView.getText())) {
            String text = textView.getText().toString();
            width = (int) paint.measureText(text);
        }
        return width;
    }

    public void updateCurrentPage(boolean visible) {
        TabPage page = getPageAt(vpComContainer.getCurrentItem());
        if (page != null) {
            page.setFilterVisible(visible);
        }
    }

    /**
     * Set false when the sort popup opens.
     */
    boolean dropdownHidden;

    /**
     * The tab is found by matching tabText against page class names. When nothing matches,
     * findTabPosition returns 0, so the first tab is the one changed. ps picks the up arrow over
     * the down arrow.
     */
    final void updateTabTitle(boolean visible, boolean ps, String tabText) {
        int index = findTabPosition(pagerAdapter, tabText);
        View view = tabComSmart.getTabAt(index);
        ImageView tabIcon = (ImageView) view.findViewById(R.id.iv_issc_drop_icon);
        if (visible) {
            tabIcon.setVisibility(View.VISIBLE);
            TextView tvTabTitle = (TextView) view.findViewById(R.id.tv_issc_tab_title);
            ViewUtils.setViewBackground(tabIcon, ps ? R.drawable.ic_drop_up : R.drawable.ic_drop_down);
            tvTabTitle.setText(selectedTabTitle);
        } else {
            tabIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first index whose page fragment's class name equals tabText. It returns 0 for
     * empty text, no adapter, no pages or no match, so 0 is both a real index and the default.
     */
    private int findTabPosition(FragmentPagerItemAdapter adapter, String tabText) {
        if (TextUtils.isEmpty(tabText) || adapter == null || adapter.getCount() <= 0) {
            return 0;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = adapter.getPage(i);
            if (fragment != null) {
                String tagName = fragment.getClass().getName();
                if (tabText.equals(tagName)) {
                    int index = i;
                    return index;
                }
            }
        }
        return 0;
    }

    /**
     * Returns null when there is no adapter, the position is at or past the page count, or the
     * page does not implement TabPage; callers skip their work in that case.
     */
    private TabPage getPageAt(int position) {
        if (pagerAdapter != null && pagerAdapter.getCount() > position) {
            Fragment fragment = pagerAdapter.getPage(position);
            if (fragment != null && fragment instanceof TabPage) {
                return (TabPage) fragment;
            }
        }
        return null;
    }

    boolean isAllTab;

    @Override
    public void onTabClicked(int position) {
        updateTabColors(position);
        TabPage tabPage = getPageAt(position);
        // Acts only when the first tab is tapped while it is already the selected one (isAllTab
        // was set by selectPage) and its page has content. A tap that only switches to the first
        // tab is handled by onPageSelected instead.
        if (tabPage != null && isAllTab && position == 0) {
            if (!tabPage.isEmpty()) {
                updateTabTitle(true, true, "全部");
                dropdownHidden = false;
                View view = tabComSmart.getTabAt(0);
                popupContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int w = popupContentView.getMeasuredWidth();
                // Horizontal offset is (popup width − 26dp − tab width) / 4, rounded, and the
                // popup is raised by 8dp. For example, 400 px, 52 px and 200 px give 37 px.
                int width = Math.round((w - DensityUtils.dip2px(getActivity(), 26f) - view.getMeasuredWidth()) / 4f);
                sortPopup.showAsDropDown(view, width, -DensityUtils.dip2px(getActivity(), 8f));
                setFirstTabColor(true);
            }
        }
    }

    /**
     * Handles taps on the popup's three sort options; being a field initializer, it is ready
     * before initPopup runs.
     */
    private TabClickListener tabClickListener =new TabClickListener(this);

    /**
     * The selected index gets color_6 and the others color_2. The third tab is touched only when
     * keyword is non-empty, which assumes it then exists; an index with no branch leaves every
     * color as it was.
     */
    private void updateTabColors(int index) {
        View firstTab = tabComSmart.getTabAt(0);
        TextView tvTitle1 = (TextView) firstTab.findViewById(R.id.tv_issc_tab_title);
        View secondTab = tabComSmart.getTabAt(1);
        TextView tvTitle2 = (TextView) secondTab.findViewById(R.id.tv_issc_tab_title);
        if (!StringUtils.isEmpty(keyword)) {
            View thirdTab = tabComSmart.getTabAt(2);
            TextView tvTitle3 = (TextView) thirdTab.findViewById(R.id.tv_issc_tab_title);
            if (index == 0) {
                tvTitle1.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_6));
                tvTitle2.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_2));
                tvTitle3.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_2));
            } else if (index == 1) {
                tvTitle1.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_2));
                tvTitle2.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_6));
                tvTitle3.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_2));
            } else if (index == 2) {
                tvTitle1.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_2));
                tvTitle2.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_2));
                tvTitle3.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_6));
            }
        } else {
            if (index == 0) {
                tvTitle1.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_6));
                tvTitle2.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_2));
            } else if (index == 1) {
                tvTitle1.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_2));
                tvTitle2.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_6));
            }
        }
    }

    /**
     * color_1 while the sort popup is open, color_6 otherwise.
     */
    void setFirstTabColor(boolean selected) {
        View firstTab = tabComSmart.getTabAt(0);
        TextView tvTitle = (TextView) firstTab.findViewById(R.id.tv_issc_tab_title);
        if (selected) {
            tvTitle.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_1));
        } else {
            tvTitle.setTextColor(getActivity().getResources().getColor(com.dortavel.nimim.R.color.color_6));
        }
    }

    public void refreshCurrentPage() {
        TabPage tabPage = getPageAt(vpComContainer.getCurrentItem());
        if (tabPage != null) {
            tabPage.refresh();
        }
    }

    /**
     * Pages in the pager implement this to receive filter, keyword and refresh calls from the
     * container; pages that do not implement it are skipped by getPageAt.
     */
    public interface TabPage {
        void loadFiltered(int communityType, int sortType, boolean isNormalMode);

        void reload(boolean isRefresh, int communityType, int sortMode, int sortType);

        void setKeyword(String keyword);

        void setFilterVisible(boolean v);

        void refresh();

        boolean isEmpty();
    }
}
