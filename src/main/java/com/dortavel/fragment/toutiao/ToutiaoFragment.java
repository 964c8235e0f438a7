/*
 * Hosts the news tab: a swipeable pager with one child page per category, a tab strip, and a
 * full-screen popup where categories can be picked or long-press dragged into a new order.
 * Categories come from the server only while a login token is stored; otherwise a loading view
 * prompts for one, and a broadcast triggers the load once the token arrives. A fresh server list
 * is merged with the order saved in preferences, and any reorder made in the popup is saved back
 * when the popup closes. The categories list, the current category and the categoryChanged flag
 * are shared by the pager callbacks, the popup adapter and the dismiss handler. A second popup
 * offers report entries (a phone number, a web page or both) configured from stored preferences.
 */
package com.dortavel.fragment.toutiao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortavel.api.ArticleApi;
import com.dortavel.api.OperateLogApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.toutiao.CategoryPairEntity;
import com.dortavel.module.toutiao.CategoryAdapter;
import com.dortavel.module.toutiao.CategoryTitleListener;
import com.dortavel.module.toutiao.DragSortCallback;
import com.dortavel.net.StringObserver;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.GsonTypeHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PopupUtil;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.cache.SearchHistoryCache;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条页面
 */
public class ToutiaoFragment extends BaseFragment implements CategoryTitleListener {
    private View rootView;

    private ImageView accountButton, searchButton, reportButton, moreButton;
    private LoadingView loadingView;
    private PopupWindow reportPopup;

    private PagerSlidingTabStrip indicator;
    private ViewPager viewPager;
    private ToutiaoPagerAdapter pagerAdapter;

    private FrameLayout searchAdContainer;

    private PopupWindow morePopup;
    private RecyclerView moreRecyclerView;
    private TextView phoneText, webViewText, titleText;
    private View lineView;
    private Button finishButton;
    private CategoryAdapter categoryAdapter;

    private String phoneNumber, webViewUrl;

    /**
     * The trailing braces make an anonymous subclass, so the full generic response type stays
     * readable through reflection when the JSON is parsed.
     */
    private GsonTypeHelper<JsonResponse<List<CategoryPairEntity>, Object>> responseType = new GsonTypeHelper<JsonResponse<List<CategoryPairEntity>, Object>>() {
    };
    /**
     * Working list of categories in display order; it is replaced wholesale when the popup is
     * dismissed after a change.
     */
    private List<CategoryPairEntity> categories = new ArrayList<>();
    /**
     * Category on screen; set by a load, a page swipe or a tap in the popup, and used to keep the
     * same page selected after a reorder.
     */
    private CategoryPairEntity currentCategory;
    private int currentIndex;

    /**
     * Guards loadCategories so a second request is not started while one is in flight.
     */
    private boolean loading;

    /**
     * Set by a tap or a long-press drag in the popup and consumed on dismiss, so the order is
     * saved and the pager rebuilt only after something may have changed.
     */
    private boolean categoryChanged = false;

    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast alone does not prove a token exists, so storage is checked before
            // hiding the prompt and loading.
            if (UserSessionUtil.hasStoredToken(getActivity())) {
                loadingView.setVisibility(View.GONE);
                loadCategories();
            }
        }
    };

    private LoadingView.OnBtnClickListener loadingListener = new LoadingView.OnBtnClickListener() {
        @Override
        public void btnClick(int mode) {
            // Mode 37 is the mode set after a load leaves no pages, so its button retries the
            // load; mode 40 is the mode set when no token is stored, so its button starts
            // GetTokenService to fetch one.
            switch (mode) {
                case 37:
                    loadCategories();
                    break;
                case 40:
                    Intent intent = new Intent(getActivity(), GetTokenService.class);
                    intent.putExtra("getCount", 1);
                    getActivity().startService(intent);
                    break;
            }
        }
    };

    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (categoryChanged) {
                // Takes the adapter's list as the new order, including any drag moves made in the
                // popup.
                categories = categoryAdapter.getCategories();
                pagerAdapter.setCategories(categories);
                //储存栏目
                saveCategoryOrder(categories);

                // Reselects the page of currentCategory at its new index; this needs
                // currentCategory set earlier by a load, a swipe or a tap.
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).CategoryId == currentCategory.CategoryId) {
                        viewPager.setCurrentItem(i);
                    }
                }

                // Rebinding the strip redraws the tabs in the new order.
                indicator.setViewPager(viewPager);

                categoryChanged = false;
            }

            // Restores the closed-state icon whether or not the order changed.
            moreButton.setImageResource(R.drawable.ic_search_ad_channel_open);
        }
    };

    private CategoryAdapter.OnItemClickListener onItemClickListener = new CategoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            categoryChanged = true;
            for (int i = 0; i < categories.size(); i++) {
                // Matches a category whose id equals the value passed in as position, then closes
                // the popup so the dismiss handler moves the pager to it.
                if (categories.get(i).CategoryId == position) {
                    currentCategory = categories.get(i);
                }
            }
            morePopup.dismiss();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every button in this listener is ignored until a token is stored.
            if (!UserSessionUtil.hasStoredToken(v.getContext())) {//如果值不为token返回
                return;
            }
            switch (v.getId()) {
                case R.id.iv_account:
                    submitAccountAction(37);

                    // Reports an analytics event for the account tap before the login check runs,
                    // so it is logged even when the user is sent to log in.
                    StatService.onEvent(getActivity(), "1004","pass", 1);

                    if (UserSessionUtil.requireLogin(getActivity())) {
                        IntentNavigator.startPersonalCenter(getActivity());
                    }
                    break;
                case R.id.iv_search:
                    IntentNavigator.startSearchActivity(getActivity());
                    break;
                case R.id.iv_report:
                    if (!isAdded()) return;
                    // Shifts the popup 80dp to the left of the report button's left edge,
                    // converted to pixels for the screen density.
                    reportPopup.showAsDropDown(reportButton, -DensityUtils.dipToPx(getActivity(), 80), 0);
                    break;
                case R.id.iv_toutiao_more:
                    // Shows the category popup anchored to the search/ad container and switches
                    // the icon and title to the open state.
                    PopupUtil.showDropDown(morePopup, searchAdContainer, 0, 0);
                    moreButton.setImageResource(R.drawable.ic_search_ad_channel_close);
                    titleText.setText("切换分类");
                    break;
                case R.id.tv_phone:
                    if (!StringUtils.isEmpty(phoneNumber)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
                        startActivity(intent);
                    }
                    reportPopup.dismiss();
                    break;
                case R.id.tv_webView:
                    if (!StringUtils.isEmpty(webViewUrl)) {
                        IntentNavigator.startBrowser(getActivity(), webViewUrl);
                    }
                    reportPopup.dismiss();
                    break;
                case R.id.btn_finish:
                    morePopup.dismiss();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so views, popups and listeners
        // are set up only once even when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_toutiao, container, false);

            initViews();
            setupViewPager();
            bindListeners();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the token prompt again on each resume while no token is stored.
        if (!UserSessionUtil.hasStoredToken(getActivity())) {
            loadingView.setMode(40);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance rather than its view.
        IntentFilter filter = new IntentFilter("action_token");
        getActivity().registerReceiver(tokenReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            // Persists the search history whenever the fragment leaves the foreground.
            SearchHistoryCache.getInstance(getContext()).saveHistory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(tokenReceiver);
    }

    /**
     * The category popup is built first because it creates categoryAdapter and titleText, which
     * the page listener and loader use; the report popup comes last because it needs reportButton.
     */
    private void initViews() {
        setupMorePopup();
        accountButton = (ImageView) rootView.findViewById(R.id.iv_account);
        searchButton = (ImageView) rootView.findViewById(R.id.iv_search);
        reportButton = (ImageView) rootView.findViewById(R.id.iv_report);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        moreButton = (ImageView) rootView.findViewById(R.id.iv_toutiao_more);
        indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.psts_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_fragment);
        searchAdContainer = (FrameLayout) rootView.findViewById(R.id.fl_search_ad_container);

        setupReportPopup();
    }

    private void bindListeners() {
        accountButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        reportButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        loadingView.setOnBtnClickListener(loadingListener);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Reads the pager's current item rather than the callback argument, then
                // highlights the same category in the popup grid.
                currentIndex = viewPager.getCurrentItem();
                currentCategory = categories.get(currentIndex);
                categoryAdapter.setSelectedCategoryId(currentCategory.CategoryId);
                categoryAdapter.notifyDataSetChanged();

                // Logs the page switch with the category name and id joined into one label.
                StatService.onEvent(getActivity(), "1118", "" + pagerAdapter.getCategory(position).CategoryName + pagerAdapter.getCategory(position).CategoryId, 1);

            }
        });
    }

    /**
     * Must run after initViews because it uses loadingView and searchAdContainer, which a load may
     * make visible.
     */
    private void setupViewPager() {
        pagerAdapter = new ToutiaoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        if (UserSessionUtil.hasStoredToken(getActivity())) {
            loadCategories();
        } else {
            loadingView.setMode(40);
            loadingView.setVisibility(View.VISIBLE);
        }

        // The container stays hidden until a load returns status 200.
        searchAdContainer.setVisibility(View.GONE);
    }

    private void setupReportPopup() {
        PreferenceStore pre = new PreferenceStore(getActivity(), "dk_Token");

        // ReportList is the number of report entries configured; zero or missing hides the report
        // button entirely.
        if (pre.getLong("ReportList", 0) <= 0) {
            reportButton.setVisibility(View.GONE);
        } else {

            View view = View.inflate(getActivity(), R.layout.popular_toutiao_report, null);
            phoneText = (TextView) view.findViewById(R.id.tv_phone);
            webViewText = (TextView) view.findViewById(R.id.tv_webView);
            lineView = view.findViewById(R.id.v_line);
            phoneText.setOnClickListener(clickListener);
            webViewText.setOnClickListener(clickListener);
            reportPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            reportPopup.setOutsideTouchable(true);
            reportPopup.setBackgroundDrawable(new ColorDrawable());
            if (pre.getLong("ReportList", 0) == 1) {
                if (URLUtil.isHttpUrl(pre.getString("Report_Url0", "")) || URLUtil.isHttpsUrl(pre.getString("Report_Url0", ""))) {
                    phoneText.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                    webViewText.setText(pre.getString("Report_Text0","网上有害信息举报专区"));
                    webViewUrl = pre.getString("Report_Url0", "");
                } else if (pre.getString("Report_Url0", "").contains("tel://")) {
                    lineView.setVisibility(View.GONE);
                    webViewText.setVisibility(View.GONE);
                    phoneText.setText(pre.getString("Report_Text0", "24小时举报电话"));
                    phoneNumber = pre.getString("Report_Url0", "");//电话
                } else {
                    reportButton.setVisibility(View.GONE);
                }
            } else {
                // With two or more entries, index 0 always feeds the phone row and index 1 the web
                // row, without checking either value's scheme.
                phoneText.setText(pre.getString("Report_Text0", ""));
                webViewText.setText(pre.getString("Report_Text1", ""));
                phoneNumber = pre.getString("Report_Url0", "");
                webViewUrl = pre.getString("Report_Url1", "");
            }
        }
    }

    /**
     * Sends one category request and fills the pager on a 200 status; the loading flag is cleared
     * in both callbacks before the activity check, so a detached fragment does not block later
     * loads.
     */
    private void loadCategories() {
        if (loading) {
            return;
        }

        loading = true;

        ArticleApi.getTouTiaoCategory(new StringObserver() {
            @Override
            public void onNext(String s) {
                ToutiaoFragment.this.loading = false;

                if (getActivity() == null) return;

                JsonResponse<List<CategoryPairEntity>, Object> response = responseType.deserialize(s);

                if (response.StatsCode == 200) {
                    searchAdContainer.setVisibility(View.VISIBLE);

                    // Applies the user's saved order to the server list; with no saved order the
                    // server list is used as it is.
                    List<CategoryPairEntity> totalList = restoreCategoryOrder(response.Data);

                    //添加并刷新列表
                    pagerAdapter.setCategories(totalList);

                    // The shared list is emptied and refilled in place rather than reassigned, and
                    // only when the merged list has items, so an empty response keeps the previous
                    // categories.
                    if (totalList.size() > 0) {
                        categories.clear();
                        categories.addAll(totalList);
                    }

                    indicator.setViewPager(viewPager);

                    currentIndex = viewPager.getCurrentItem();
                    // The index is bounds-checked because the pager may still be on a page beyond
                    // a shorter list.
                    if (currentIndex < categories.size()) {
                        currentCategory = categories.get(currentIndex);
                        categoryAdapter.setSelectedCategoryId(currentCategory.CategoryId);
                        categoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    IntentNavigator.showToast(getContext(), response.Message);
                }

                loadingView.setMode(37);
                // The retry prompt shows only when the pager has no pages, whether the status was
                // 200 or not.
                loadingView.setVisibility(pagerAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                ToutiaoFragment.this.loading = false;
                if (!isAdded()) return;
                IntentNavigator.showToast(getContext(), e.getMessage());

                // A failed load keeps existing pages and shows the retry prompt only when there
                // are none.
                if (pagerAdapter.getCount() == 0) {
                    loadingView.setMode(37);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupMorePopup() {
        View view = View.inflate(getActivity(), R.layout.view_toutiao_popup, null);
        moreRecyclerView = (RecyclerView) view.findViewById(R.id.relv_toutiao_more);
        View emptyView = view.findViewById(R.id.view_empty_touch);
        titleText = (TextView) view.findViewById(R.id.tv_function_text);
        finishButton = (Button) view.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(clickListener);
        // Full-screen, focusable popup with a four-column grid of categories.
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        moreRecyclerView.setLayoutManager(gridLayoutManager);
        morePopup.setOutsideTouchable(true);
        morePopup.setTouchable(true);
        morePopup.setBackgroundDrawable(new ColorDrawable());


        DragSortCallback dragCallback = new DragSortCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // ItemTouchHelper queries this on a long press, so any long press marks the order
                // as changed and relabels the title, even if the item is not moved.
                categoryChanged = true;
                titleText.setText("拖动排序");
                return true;
            }
        };
        dragCallback.setContext(getActivity().getApplicationContext());
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(moreRecyclerView);

        // The adapter is given the fragment's categories list and this fragment as its title
        // listener.
        categoryAdapter = new CategoryAdapter(getActivity(), categories, this);
        moreRecyclerView.setAdapter(categoryAdapter);

        //解决popupwindow输入框被键盘遮挡问题
        morePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        morePopup.setOnDismissListener(popupDismissListener);

        categoryAdapter.setOnItemClickListener(onItemClickListener);

        // Tapping the empty area around the grid closes the popup, which runs the dismiss handler.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
            }
        });
    }


    /**
     * 提交个人操作统计
     */
    private void submitAccountAction(int stype) {
        // Fire-and-forget log call; both the result and any error are ignored.
        OperateLogApi.insertOperateLog(stype, new StringObserver() {
            @Override
            public void onNext(String s) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 重置titel
     */
    @Override
    public void onTitleClick() {
        // Restores the popup title that a drag had changed to the sorting label.
        titleText.setText("切换分类");
    }

    /**
     * 获取用户自定义栏目顺序
     *
     * @param reLoadList 重新加载的列表
     */
    public List<CategoryPairEntity> restoreCategoryOrder(List<CategoryPairEntity> reLoadList) {
        List<CategoryPairEntity> categories = new ArrayList<>();
        PreferenceStore pre = new PreferenceStore(getActivity(), "key_MsgToutiaoListShunxu");
        // datas_size is the count written by saveCategoryOrder; zero means no order has been saved
        // yet.
        int size = pre.getInt("datas_size", 0);
        if (size <= 0) {
            return reLoadList;
        } else {
            // Rebuilds the saved entries by index from paired name and id keys; a missing id reads
            // as -1.
            for (int i = 0; i < size; i++) {
                CategoryPairEntity pair = new CategoryPairEntity();
                pair.CategoryName = pre.getString("datas_name" + i, "");
                pair.CategoryId = pre.getInt("dates_id" + i, -1);
                categories.add(pair);
            }
        }
        return mergeCategoryLists(categories, reLoadList);
    }

    /**
     * 保存栏目顺序
     *
     * @param lists 保存的栏目列表
     */
    public void saveCategoryOrder(List<CategoryPairEntity> lists) {
        PreferenceStore pre = new PreferenceStore(getActivity(), "key_MsgToutiaoListShunxu");
        // The count is written first and then one name/id pair per index; keys beyond the new
        // count are left as they were but are never read, since restoreCategoryOrder stops at
        // datas_size.
        pre.putInt("datas_size", lists.size());
        if (lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                pre.putString("datas_name" + i, lists.get(i).CategoryName);
                pre.putInt("dates_id" + i, lists.get(i).CategoryId);
            }
        }
    }

    /**
     * 合并数组
     *
     * @param beforeLists 之前的栏目列表
     * @param lastLists   更新后的栏目列表
     */
    public List<CategoryPairEntity> mergeCategoryLists(List<CategoryPairEntity> beforeLists, List<CategoryPairEntity> lastLists) {
        // Keeps the saved order, drops saved categories the server no longer returns, takes the
        // server's name for each kept id, and appends new server categories at the end in server
        // order. Example: saved [A(1), B(2), C(3)] and server [C(3), D(4), A(1) renamed] give
        // [A(1, new name), C(3), D(4)].
        List<CategoryPairEntity> preList = new ArrayList<>();
        boolean isAdded = false;
        List<CategoryPairEntity> addList = new ArrayList<>();

        //以之前记录的列表为基准，对比找到CategoryId符合的更新后的列表
        for (int i = 0; i < beforeLists.size(); i++) {
            for (int j = 0; j < lastLists.size(); j++) {
                if (beforeLists.get(i).CategoryId == lastLists.get(j).CategoryId) {
                    if (!beforeLists.get(i).CategoryName.equals(lastLists.get(j).CategoryName)) {
                        // The saved entry object is updated in place, so the caller's before list
                        // also sees the new name.
                        beforeLists.get(i).CategoryName = lastLists.get(j).CategoryName;
                    }
                    preList.add(beforeLists.get(i));
                    break;
                }
            }
        }

        //以更新后的列表为基础，将之前未添加的栏目加入新列表
        for (int i = 0; i < lastLists.size(); i++) {
            for (int j = 0; j < preList.size(); j++) {
                if (lastLists.get(i).CategoryId == preList.get(j).CategoryId) {
                    isAdded = true;
                    break;
                }
                // Reset after each non-matching comparison, so the flag ends false unless the loop
                // broke on a match.
                isAdded = false;
            }
            if (!isAdded) {
                addList.add(lastLists.get(i));
            }
        }
        //添加栏目
        if (addList.size() > 0) {
            preList.addAll(addList);
        }
        return preList;
    }

    /**
     * Pages are recreated from the current category list on each change, and each page's identity
     * is tied to its category id.
     */
    private static class ToutiaoPagerAdapter extends FragmentPagerAdapter {
        /**
         * Number of pending getItemPosition calls that must answer POSITION_NONE after a data
         * change.
         */
        private int refreshCount = 0;
        private List<CategoryPairEntity> categories = new ArrayList<>();

        public ToutiaoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new ToutiaoPagerFragment carrying the category name, id and its
            // index in the list.
            CategoryPairEntity category = categories.get(position);
            Bundle arg = new Bundle();
            arg.putString("categoryName", category.CategoryName);
            arg.putInt("categoryId", category.CategoryId);
            arg.putInt("index", position);
            Fragment fragment = new ToutiaoPagerFragment();
            fragment.setArguments(arg);
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).CategoryName;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds each page fragment's tag from this id, so a page stays
            // tied to its category id even after reordering.
            return categories.get(position).CategoryId;
        }

        @Override
        public void notifyDataSetChanged() {
            // Forces the next getCount() position queries to report POSITION_NONE, making the
            // pager rebuild every page. With 5 categories the next 5 calls return POSITION_NONE
            // and later calls fall back to the default.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (refreshCount > 0) {
                refreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Copies the given items into the adapter's own list, treats null as an empty list, and
         * always triggers a full page rebuild.
         */
        public void setCategories(List<CategoryPairEntity> categories) {
            this.categories.clear();
            if (categories != null) {
                this.categories.addAll(categories);
            }

            notifyDataSetChanged();
        }

        public CategoryPairEntity getCategory(int position) {
            return categories.get(position);
        }
    }
}
