/*
 * Shows the article categories as swipeable tabs, with a full-screen popup for picking categories
 * or reordering them by dragging, and a report popup built from stored preferences. Categories are
 * fetched by loadCategories only while the user is logged in, and a token broadcast triggers the
 * fetch again; otherwise the loading view stays shown. The pager adapter, the popup's
 * CategoryAdapter and the currentIndex/currentCategory pair are shared state. Tab changes, popup
 * clicks and popup dismissal keep the current category in step with the visible page.
 * restoreCategoryOrder, saveCategoryOrder and mergeCategories keep a user-chosen order in
 * preferences and merge it with a newly fetched list.
 */
package com.dortavel.toutiao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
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

import com.dortavel.api.ArticleApi;
import com.dortavel.api.CategoryApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.util.ListLoader;
import com.dortavel.util.SharedPrefs;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.toutiao.adapter.CategoryAdapter;
import com.dortavel.toutiao.adapter.DragCallback;
import com.dortavel.toutiao.adapter.TabSwitchListener;
import com.dortavel.toutiao.cache.CategoryCache;
import com.dortavel.toutiao.entity.CategoryPairEntity;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoFragment extends BaseFragment implements TabSwitchListener {
    private View rootView;
    private ImageView accountIcon;
    private ImageView searchIcon;
    ImageView reportIcon;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    CategoryPagerAdapter pagerAdapter;
    LoadingView loadingView;
    TextView functionText;
    private Button finishButton;
    int currentIndex;
    CategoryPairEntity currentCategory;
    ImageView moreIcon;
    PopupWindow morePopup;
    private RecyclerView moreRecycler;
    FrameLayout adContainer;
    CategoryAdapter categoryAdapter;
    /**
     * Set while a category request is sent, so repeated calls from the receiver, the retry button
     * or setup send only one request while it stays set.
     */
    boolean loading;
    String reportTelUrl;
    String reportWebUrl;
    PopupWindow reportPopup;
    private TextView reportPhoneText;
    private TextView reportWebText;
    private View reportLine;

    /**
     * Given this fragment when created; how the loader uses it is up to CategoryListLoader.
     */
    ListLoader<JsonResponse<List<CategoryPairEntity>, Object>> categoryLoader = new CategoryListLoader(this);
    /**
     * The same list instance is passed to CategoryAdapter in setupMorePopup, so changes made to
     * this list are seen by the popup's adapter.
     */
    List<CategoryPairEntity> categories = new ArrayList<>();
    /**
     * Selects what the retry button does: while false, retry reloads the categories; once true, it
     * reloads the feed of the current category.
     */
    boolean initialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built on the first call is reused; on later calls it is detached from its old
        // parent first, because a view can belong to only one parent. Setup order matters:
        // initViews finds the views that setupPager and bindListeners then use.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_toutiao, container, false);

            initViews();

            setupPager();

            bindListeners();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Checked again on every resume, so a user who is no longer logged in sees the loading view
     * again on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!UserManager.isLogin(getActivity())) {
            loadingView.setMode(40);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the activity here and unregistered in onDestroy. The two calls must stay
        // paired, or the receiver leaks or unregistering throws.
        IntentFilter filter = new IntentFilter("action_token");
        getActivity().registerReceiver(tokenReceiver, filter);
    }

    /**
     * Flushing on pause writes the category cache out before the fragment can be left or killed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            CategoryCache.getInstance(getContext()).flush();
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

    private void initViews() {
        // Built before the views below are looked up, since it needs only the activity and the
        // categories list.
        setupMorePopup();

        accountIcon = (ImageView) rootView.findViewById(R.id.iv_account);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        reportIcon = (ImageView) rootView.findViewById(R.id.iv_report);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        moreIcon = (ImageView) rootView.findViewById(R.id.iv_toutiao_more);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.psts_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_fragment);
        adContainer = (FrameLayout) rootView.findViewById(R.id.fl_search_ad_container);

        // Called after reportIcon is found, because it may hide that icon.
        setupReportEntry();
    }

    private void bindListeners() {
        accountIcon.setOnClickListener(clickListener);
        searchIcon.setOnClickListener(clickListener);
        reportIcon.setOnClickListener(clickListener);
        moreIcon.setOnClickListener(clickListener);
        loadingView.setOnBtnClickListener(retryListener);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                currentCategory = pagerAdapter.getCategory(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupPager() {
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Without a login no request is sent; the token receiver or the retry button loads the
        // categories later.
        if (UserManager.isLogin(getActivity())) {
            loadCategories();
        } else {
            loadingView.setMode(40);
            loadingView.setVisibility(View.VISIBLE);
        }

        adContainer.setVisibility(View.GONE);
    }

    private void setupReportEntry() {
        SharedPrefs prefs = new SharedPrefs(getActivity(), "dk_Token");
        // ReportList holds the stored count of report entries; a count of zero or a missing value
        // hides the report icon and builds no popup.
        if (prefs.get("ReportList", 0L) > 0) {
            View contentView = View.inflate(getActivity(), R.layout.popular_toutiao_report, null);
            reportPhoneText = (TextView) contentView.findViewById(R.id.tv_phone);
            reportWebText = (TextView) contentView.findViewById(R.id.tv_webView);
            reportLine = contentView.findViewById(R.id.v_line);
            reportPhoneText.setOnClickListener(clickListener);
            reportWebText.setOnClickListener(clickListener);
            reportPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            reportPopup.setOutsideTouchable(true);
            reportPopup.setBackgroundDrawable(new ColorDrawable());
            if (prefs.get("ReportList", 0L) == 1) {
                if (URLUtil.isHttpUrl(prefs.get("Report_Url0", "")) || URLUtil.isHttpsUrl(prefs.get("Report_Url0", ""))) {
                    reportPhoneText.setVisibility(View.GONE);
                    reportLine.setVisibility(View.GONE);
                    reportWebText.setText(prefs.get("Report_Text0", "网上有害信息举报专区"));
                    reportWebUrl = prefs.get("Report_Url0", "");
                } else if (prefs.get("Report_Url0", "").contains("tel://")) {
                    reportLine.setVisibility(View.GONE);
                    reportWebText.setVisibility(View.GONE);
                    reportPhoneText.setText(prefs.get("Report_Text0", "24小时举报电话"));
                    reportTelUrl = prefs.get("Report_Url0", "");
                } else {
                    reportIcon.setVisibility(View.GONE);
                }
            } else {
                // With two or more entries, the first becomes the phone row and the second the web
                // row, with no check on their URLs.
                reportPhoneText.setText(prefs.get("Report_Text0", ""));
                reportWebText.setText(prefs.get("Report_Text1", ""));
                reportTelUrl = prefs.get("Report_Url0", "");
                reportWebUrl = prefs.get("Report_Url1", "");
            }
        } else {
            reportIcon.setVisibility(View.GONE);
        }
    }

    final void loadCategories() {
        if (!loading) {
            loading = true;
            ArticleApi.getTouTiaoCategory(new CategoryLoadCallback(this));
        }
    }

    private void setupMorePopup() {
        View contentView = View.inflate(getActivity(), R.layout.view_toutiao_popup, null);
        moreRecycler = (RecyclerView) contentView.findViewById(R.id.relv_toutiao_more);
        final View emptyTouchView = contentView.findViewById(R.id.view_empty_touch);
        functionText = (TextView) contentView.findViewById(R.id.tv_function_text);
        finishButton = (Button) contentView.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(clickListener);
        morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        moreRecycler.setLayoutManager(layoutManager);

        morePopup.setOutsideTouchable(true);
        morePopup.setTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        morePopup.setBackgroundDrawable(new ColorDrawable());
        // A long press starts dragging items in the 4-column grid to reorder them.
        DragCallback dragCallback = new DragCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        dragCallback.setContext(getActivity().getApplicationContext());
        ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
        helper.attachToRecyclerView(moreRecycler);

        categoryAdapter = new CategoryAdapter(getActivity(), categories, this);
        moreRecycler.setAdapter(categoryAdapter);

        morePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        morePopup.setOnDismissListener(dismissListener);

        // Picking a category turns the pager to that position and closes the popup; the dismiss
        // listener then updates currentCategory.
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                currentIndex = position;
                viewPager.setCurrentItem(position);
                morePopup.dismiss();
            }
        });
        emptyTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
            }
        });
    }

    private void loadFeed(int categoryId) {
        CategoryApi.getArticles(categoryId, new FeedLoadCallback(this));
    }

    /**
     * Part of TabSwitchListener; changes the popup's prompt text, which dismissListener sets back
     * to the sorting prompt.
     */
    @Override
    public void showSwitchCategory() {
        functionText.setText("切换分类");
    }

    /**
     * Rebuilds the stored order as entries holding only a name and an id, then merges it with
     * sourceList. With nothing stored, sourceList is returned unchanged; a missing stored id reads
     * as -1.
     */
    public List<CategoryPairEntity> restoreCategoryOrder(List<CategoryPairEntity> sourceList) {
        List<CategoryPairEntity> recentEntity = new ArrayList<>();
        SharedPrefs sp = new SharedPrefs(getActivity(), "key_MsgToutiaoListShunxu");

        int datas_size = sp.get("datas_size", 0);
        if (datas_size > 0) {
            for (int i = 0; i < datas_size; i++) {
                CategoryPairEntity item = new CategoryPairEntity();
                item.CategoryName = sp.get("datas_name" + i, "");
                item.CategoryId = sp.get("dates_id" + i, -1);
                recentEntity.add(item);
            }
            return mergeCategories(recentEntity, sourceList);
        }
        return sourceList;
    }

    public void saveCategoryOrder(List<CategoryPairEntity> newEntityList) {
        SharedPrefs sp = new SharedPrefs(getActivity(), "key_MsgToutiaoListShunxu");
        // The count is written first, and restoreCategoryOrder reads only that many entries, so
        // keys left over from a longer earlier list are ignored.
        sp.put("datas_size", newEntityList.size());
        if (newEntityList.size() > 0) {
            for (int i = 0; i < newEntityList.size(); i++) {
                sp.put("datas_name" + i, newEntityList.get(i).CategoryName);
                sp.put("dates_id" + i, newEntityList.get(i).CategoryId);
            }
        }
    }

    // Keeps the saved order of categories still present, then appends the new ones
    public List<CategoryPairEntity> mergeCategories(List<CategoryPairEntity> order, List<CategoryPairEntity> news) {
        // Example: stored order A(1), B(2), C(3) and fetched list C(3), D(4), A(1) give A, C, D. B
        // is dropped because it is no longer fetched. Kept entries are the stored objects, renamed
        // in place when the fetched name differs.
        List<CategoryPairEntity> merged = new ArrayList<>();
        List<CategoryPairEntity> incremental = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            for (int j = 0; j < news.size(); j++) {
                if (order.get(i).CategoryId == news.get(j).CategoryId) {
                    if (!order.get(i).CategoryName.equals(news.get(j).CategoryName)) {
                        order.get(i).CategoryName = news.get(j).CategoryName;
                    }
                    merged.add(order.get(i));
                    break;
                }
            }
        }
        // Fetched categories with no match in merged are collected in their fetched order.
        for (int i = 0; i < news.size(); i++) {
            boolean sourceNotExists = false;
            for (int j = 0; j < merged.size(); j++) {
                if (news.get(i).CategoryId == merged.get(j).CategoryId) {
                    sourceNotExists = true;
                    break;
                }
            }
            if (!sourceNotExists) {
                incremental.add(news.get(i));
            }
        }

        if (incremental.size() > 0) {
            merged.addAll(incremental);
        }

        return merged;
    }

    static class CategoryPagerAdapter extends FragmentPagerAdapter {
        /**
         * Number of getItemPosition calls still to be answered with POSITION_NONE after the last
         * data change.
         */
        private int pendingRefreshes = 0;
        private List<CategoryPairEntity> categories = new ArrayList<>();

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is a new ToutiaoPagerFragment whose arguments carry the category name, the
         * category id and the position.
         */
        @Override
        public Fragment getItem(int position) {
            CategoryPairEntity category = categories.get(position);
            Bundle args = new Bundle();
            args.putString("categoryName", category.CategoryName);
            args.putInt("categoryId", category.CategoryId);
            args.putInt("index", position);
            ToutiaoPagerFragment fragment = new ToutiaoPagerFragment();
            fragment.setArguments(args);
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

        /**
         * The category id serves as the item id, which FragmentPagerAdapter uses to tag page
         * fragments, so the fragment manager finds a page's fragment by category rather than by
         * position.
         */
        @Override
        public long getItemId(int position) {
            return categories.get(position).CategoryId;
        }

        @Override
        public void notifyDataSetChanged() {
            // Set to the page count so that, in the refresh this call starts, each existing page
            // is answered once with POSITION_NONE and is removed and added again by the ViewPager.
            // Example: 5 categories give 5 such answers, after which the default answer returns.
            pendingRefreshes = getCount();
            super.notifyDataSetChanged();
        }

        // Forces existing pages to be recreated after the data changed
        @Override
        public int getItemPosition(Object object) {
            int position;
            if (pendingRefreshes > 0) {
                pendingRefreshes--;
                position = POSITION_NONE;
            } else {
                position = super.getItemPosition(object);
            }
            return position;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not affect the pages; a null list leaves the pager empty.
         */
        public void setCategories(List<CategoryPairEntity> newCategories) {
            categories.clear();
            if (newCategories != null)
                categories.addAll(newCategories);
            notifyDataSetChanged();
        }

        public CategoryPairEntity getCategory(int position) {
            return categories.get(position);
        }
    }

    /**
     * A token broadcast runs the category fetch again; the loading flag prevents a duplicate
     * request while one is already running.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCategories();
        }
    };
    private LoadingView.LoadingViewListener retryListener = new LoadingView.LoadingViewListener() {
        @Override
        public void onBtnClick() {
            if (!initialized) {
                if (UserManager.isLogin(getActivity())) {
                    loadCategories();
                } else {
                    loadingView.setMode(40);
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                // currentCategory is set by a tab change or by popup dismissal.
                loadFeed(currentCategory.CategoryId);
            }
        }
    };

    /**
     * Runs on every dismissal, whether from an item click, the empty touch area or an outside
     * touch.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            functionText.setText("长按分类进行排序");
            categoryAdapter.restoreAndNotify();
            // Reads the category at currentIndex again, since the popup may have changed the page
            // or the order.
            currentCategory = pagerAdapter.getCategory(currentIndex);
        }
    };
    private View.OnClickListener clickListener = new ToutiaoClickListener(this);
}
