/*
 * Shows a paged browser of group or team categories: the launching intent picks the mode and
 * title, then one category request fills both a tab strip over a ViewPager and a popup list that
 * jumps to a tab. onCreate runs initView, initEvent and initData in that order, since each later
 * step uses views found by the first. A successful response is parsed, written to the per-user
 * cache, flattened into (name, id) pairs for the pages and grouped under category headers for the
 * popup. A failure shows a toast or network error and may switch to the empty view. A separate
 * flow checks the user's group-creation rights behind a progress dialog before opening group
 * creation.
 */
package com.dortavel.dongdong.search;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.api.SearchApi;
import com.dortavel.api.TeamApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonUserCreateGroupInfoEntity;
import com.dortavel.entity.search.CategoryDataEntity;
import com.dortavel.entity.search.CategoryListItemEntity;
import com.dortavel.entity.search.CategoryListItemGroupEntity;
import com.dortavel.entity.search.CategoryListItemHumanEntity;
import com.dortavel.entity.search.CategoryListItemTopicEntity;
import com.dortavel.entity.search.TeamTypeItem;
import com.dortavel.module.search.FilterTagAdapter;
import com.dortavel.module.search.SearchAdPagerAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Tab页
 */
public class SearchAdActivity extends BaseFragmentActivity {

    public static final String TAG = "SearchAdActivity";

    /**
     * 找群模式
     */
    public static final int MODE_GROUP = 2;

    /**
     * 大群模式
     */
    public static final int MODE_TEAM = 7;

    public @interface AdMode {
    }

    private LoadingView llyt_emptyView;
    private ImageButton btn_back;

    /**
     * 标题
     */
    private FontTextView tv_title;
    private FontTextView tv_action;
    private ImageView iv_create_group;

    /**
     * 当没有指示器的时候显示
     */
    private LinearLayout llyt_noIndicator;
    private FontTextView tv_indicator;

    /**
     * 当有指示器的时候显示
     */
    private LinearLayout llyt_indicator;
    private PagerSlidingTabStrip pst_indicator;
    private ImageView iv_indicatorMore;
    private ImageView iv_indicatorMoreShadow;

    /**
     * 有指示器的时候显示，指示器、分类弹出项的父容器
     */
    private FrameLayout flyt_indicator;

    private ViewPager vp_container;

    /**
     * 当前模式
     */
    private int mMode;

    /**
     * Holds the flat list of (name, id) pairs, one per page; page position i maps to
     * getItems().get(i), which both the page listener and popup clicks rely on. Created in
     * initData before any request, so hideDataView can read it.
     */
    private SearchAdPagerAdapter mPagerAdapter;

    /**
     * Null until initPopupWindow runs, which happens only in group or team mode; the page listener
     * checks for that.
     */
    private FilterTagAdapter mPopWndAdapter;
    private PopupWindow mPopWndChannel;

    /**
     * Created anew on each create-group tap and read by requestListener's callbacks when the
     * answer arrives.
     */
    private ProgressDialog mDlgCreateGroupPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ad);

        // Replaces the theme's window background with a fully transparent color (all ARGB channels
        // zero).
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Order matters: initEvent and initData use the views initView looks up, and initData
        // starts the request whose callbacks fill them.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both observers so responses arriving after destruction do not reach this
        // activity's views; groupTypeListListener has no lifecycle check of its own.
        groupTypeListListener.cancel();
        requestListener.cancel();
    }

    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        iv_create_group =(ImageView)findViewById(R.id.iv_create_group);
        llyt_noIndicator = (LinearLayout) findViewById(R.id.ll_search_ad_noindicator);
        tv_indicator = (FontTextView) findViewById(R.id.tv_search_ad_noindicator);
        flyt_indicator = (FrameLayout) findViewById(R.id.fl_search_ad_container);
        llyt_indicator = (LinearLayout) findViewById(R.id.ll_search_ad_indicator);
        pst_indicator = (PagerSlidingTabStrip) findViewById(R.id.pst_search_ad_indicator);
        iv_indicatorMore = (ImageView) findViewById(R.id.iv_search_ad_more);
        iv_indicatorMoreShadow = (ImageView) findViewById(R.id.iv_search_ad_more_shadow);
        llyt_emptyView = (LoadingView) findViewById(R.id.lv_search_ad_empty);
        llyt_emptyView.setMode(6);
        vp_container = (ViewPager) findViewById(R.id.vp_search_ad_container);
    }

    protected void initEvent() {
        btn_back.setOnClickListener(mClickListener);
        tv_action.setOnClickListener(mClickListener);
        iv_indicatorMore.setOnClickListener(mClickListener);
        iv_create_group.setOnClickListener(mClickListener);

        // Keeps the popup's highlighted entry in step with swipes: the selected page position is
        // mapped to its pair, and that pair's id becomes the adapter's selected value.
        vp_container.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mPopWndAdapter != null) {
                    Pair<String, Integer> target = mPagerAdapter.getItems().get(position);
                    mPopWndAdapter.setSelectedValue(target.second);
                }
            }
        });
    }

    protected void initData() {
        Intent intent = getIntent();
        // A missing "type" extra falls back to group mode; any value other than 2 or 7 leaves the
        // pager without an adapter, and getData then sends no request.
        mMode = intent.getIntExtra("type", MODE_GROUP);
        String typeName = intent.getStringExtra("typeName");
        Logger2.debug(TAG, "页面模式: " + mMode + ",页面名称: " + typeName);

        // 搜索按钮
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText("");
        // setCompoundDrawables draws with the drawable's current bounds, so they are sized to its
        // intrinsic dimensions first; the text is cleared so only the icon shows.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_search);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_action.setCompoundDrawables(drawable, null, null, null);

        // Created for every mode so code reading its items never meets null; its item list stays
        // empty until a response arrives.
        mPagerAdapter = new SearchAdPagerAdapter(getSupportFragmentManager(), mMode);

        // Only these two modes show the tab strip, the create-group button and the category popup.
        if (mMode == MODE_GROUP || mMode == MODE_TEAM ) {
            iv_create_group.setVisibility(View.VISIBLE);
            llyt_noIndicator.setVisibility(View.GONE);
            llyt_indicator.setVisibility(View.VISIBLE);
            vp_container.setAdapter(mPagerAdapter);
            initPopupWindow();
        }

        tv_title.setText(typeName);

        // Passes false as isDebug for the request.
        getData(false);
    }

    /**
     * Builds the full-screen category popup once; its list is filled later by the process methods,
     * and a tap on a tag or on the empty area closes it.
     */
    private void initPopupWindow() {
        View contentView = View.inflate(this, R.layout.view_search_ad_popup, null);
        ListView lv_content = (ListView) contentView.findViewById(R.id.lv_search_ad_popup);
        View vgEmptyTouch = contentView.findViewById(R.id.view_empty_touch);

        // The last argument makes the window focusable, so the back key can dismiss it; together
        // with the outside-touchable flag and the non-null background set below, taps outside also
        // close it, which fires mPopupDismissListener to restore the arrow icon.
        mPopWndChannel = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWndChannel.setOutsideTouchable(true);
        mPopWndChannel.setTouchable(true);
        mPopWndChannel.setOnDismissListener(mPopupDismissListener);
        mPopWndChannel.setBackgroundDrawable(new ColorDrawable());
        mPopWndChannel.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPopWndAdapter = new FilterTagAdapter(this);
        lv_content.setAdapter(mPopWndAdapter);
        mPopWndAdapter.setOnItemClickListener(new FilterTagAdapter.OnTagClickListener() {
            @Override
            public void onItemClick(View view, int id) {
                // Linear search for the first page whose id equals the tapped id; with duplicate
                // ids the earliest page wins, and an id with no page leaves the pager where it is.
                // Integer.equals on the autoboxed int compares values. Passing false jumps
                // straight to the page without animating through the pages in between.
                List<Pair<String, Integer>> list = mPagerAdapter.getItems();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).second.equals(id)) {
                        vp_container.setCurrentItem(i, false);
                        break;
                    }
                }
                mPopWndChannel.dismiss();
            }
        });

        vgEmptyTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWndChannel.dismiss();
            }
        });
    }

    /**
     * Dispatches on mMode; with no default branch, any other mode sends no request.
     */
    private void getData(boolean isDebug) {
        switch (mMode) {
            case MODE_GROUP:
                getGroupTypeList(isDebug);
                break;
            case MODE_TEAM:
                getTeamTypeList(isDebug);
                break;
        }
    }

    /**
     * Fetches the user-job categories and hands them to processUserJobs, forwarding isDebug; both
     * callbacks do nothing when getBaseContext returns null.
     */
    private void getFindUserJobs(boolean isDebug) {
        SearchApi.getFindUserJobs(new StringObserver() {
            @Override
            public void onNext(String resultJson) {
                if (getBaseContext() != null) {
                    Gson gson = new Gson();
                    processUserJobs(gson, resultJson);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (getBaseContext() != null) {
                    NetworkUtils.showNetworkError(SearchAdActivity.this);
                    hideDataView();
                }
            }
        }, isDebug);
    }

    private void getGroupTypeList(boolean isDebug) {
        // Uses the field observer groupTypeListListener rather than an anonymous one, so onDestroy
        // can cancel it.
        GroupApi.getGroupTypeList(2, true, groupTypeListListener);
    }

    private void getTeamTypeList(boolean isDebug) {
        // Each callback returns early when LifecycleUtils reports the activity dead, so no view is
        // touched after teardown.
        TeamApi.getTeamType(new StringObserver() {
            @Override
            public void onNext(String resultJson) {
                if (LifecycleUtils.isActivityDead(SearchAdActivity.this)) {
                    return;
                }

                Gson gson = new Gson();
                processTeamTypeList(gson, resultJson);
            }

            @Override
            public void onError(Throwable throwable) {
                if (LifecycleUtils.isActivityDead(SearchAdActivity.this)) {
                    return;
                }

                hideDataView();
                NetworkUtils.showNetworkError(SearchAdActivity.this);
            }
        });
    }

    /**
     * Flattens every child job of every category into one (name, id) list; the popup gets that
     * list as a single group with no headers, and the pager gets one page per job. Categories with
     * a null child list are skipped. A status other than 200, or missing data, shows the server
     * message and switches to the empty view only if no pages exist yet.
     */
    private void processUserJobs(Gson gson, String resultJson) {
        JsonResponse<CategoryDataEntity<CategoryListItemHumanEntity>, Object> entity = gson.fromJson(resultJson, new TypeToken<JsonResponse<CategoryDataEntity<CategoryListItemHumanEntity>, Object>>() {}.getType());
        CategoryDataEntity<CategoryListItemHumanEntity> data = entity.Data;
        if (entity.StatsCode == 200 && data != null && data.CategoryList != null) {
            // Only a response that passed the check is cached, under its own cache type and title.
            saveCache(resultJson, 47, "搜索找人分类");

            List<Pair<String, Integer>> pairs = new ArrayList<>();
            for (CategoryListItemEntity categoryListItemEntity : data.CategoryList) {
                List<CategoryListItemHumanEntity> childTypeList = categoryListItemEntity.ChildTypeList;
                if (childTypeList != null) {
                    for (CategoryListItemHumanEntity item : childTypeList) {
                        pairs.add(new Pair<>(item.UserJobName, item.UserJobId));
                    }
                }
            }

            List<Object> filterTags = new ArrayList<>();
            filterTags.add(pairs);
            mPopWndAdapter.setItems(filterTags);

            mPagerAdapter.setItems(pairs);
            pst_indicator.setViewPager(vp_container);

            showDataView();
        } else {
            IntentNavigator.showToast(getApplicationContext(), entity.Message);
            hideDataView();
        }
    }

    /**
     * Builds two views of the same categories. Example: categories A with children x(1), y(2) and
     * B with z(3) give filterTags ["A", [x, y], "B", [z]] and pairs [x, y, z], so the pager has
     * pages 0 to 2 and tapping z in the popup selects page 2. A blank category name drops only its
     * header; a null child list drops only its sub-list. Both lists share the same Pair objects.
     */
    private void processGroupList(Gson gson, String resultJson) {
        JsonResponse<CategoryDataEntity<CategoryListItemGroupEntity>, Object> entity = gson.fromJson(resultJson, new TypeToken<JsonResponse<CategoryDataEntity<CategoryListItemGroupEntity>, Object>>() {}.getType());
        CategoryDataEntity<CategoryListItemGroupEntity> data = entity.Data;
        if (entity.StatsCode == 200 && data != null && data.CategoryList != null) {
            saveCache(resultJson, 48, "搜索群组分类");

            List<Object> filterTags = new ArrayList<>();
            List<Pair<String, Integer>> pairs = new ArrayList<>();
            for (CategoryListItemEntity categoryListItemEntity : data.CategoryList) {
                String name = categoryListItemEntity.TypeName;
                if(!StringUtils.isEmpty(name)) {
                    filterTags.add(name);
                }

                List<CategoryListItemGroupEntity> childTypeList = categoryListItemEntity.ChildTypeList;
                if (childTypeList != null) {
                    List<Pair<String, Integer>> subPairs = new ArrayList<>();
                    for (CategoryListItemGroupEntity item : childTypeList) {
                        Pair<String, Integer> pair = new Pair<>(item.TypeName, item.TypeId);
                        pairs.add(pair);
                        subPairs.add(pair);
                    }
                    filterTags.add(subPairs);
                }
            }
            mPopWndAdapter.setItems(filterTags);

            mPagerAdapter.setItems(pairs);
            // The tab strip is bound only after the adapter has received its items.
            pst_indicator.setViewPager(vp_container);

            showDataView();
        } else {
            IntentNavigator.showToast(getApplicationContext(), entity.Message);
            hideDataView();
        }
    }

    /**
     * Same shape as processUserJobs but for topic categories: one header-less group of all topic
     * children in the popup, and one page per topic.
     */
    private void processTopicList(Gson gson, String resultJson) {
        JsonResponse<CategoryDataEntity<CategoryListItemTopicEntity>, Object> entity = gson.fromJson(resultJson,
                new TypeToken<JsonResponse<CategoryDataEntity<CategoryListItemTopicEntity>, Object>>() {
                }.getType());
        CategoryDataEntity<CategoryListItemTopicEntity> data = entity.Data;
        if (entity.StatsCode == 200 && data != null && data.CategoryList != null) {
            saveCache(resultJson, 49, "搜索话题分类");

            List<Pair<String, Integer>> pairs = new ArrayList<>();
            for (CategoryListItemEntity categoryListItemEntity : data.CategoryList) {
                List<CategoryListItemTopicEntity> childTypeList = categoryListItemEntity.ChildTypeList;
                if (childTypeList != null) {
                    for (CategoryListItemTopicEntity item : childTypeList) {
                        pairs.add(new Pair<>(item.TopicCategoryName, item.TopicCategoryId));
                    }
                }
            }

            List<Object> filterTags = new ArrayList<>();
            filterTags.add(pairs);
            mPopWndAdapter.setItems(filterTags);

            mPagerAdapter.setItems(pairs);
            pst_indicator.setViewPager(vp_container);

            showDataView();
        } else {
            IntentNavigator.showToast(getApplicationContext(), entity.Message);
            hideDataView();
        }
    }

    /**
     * Mirrors processGroupList, but Data is a bare list of TeamTypeItem rather than an object with
     * CategoryList, so only a null list fails the check; an empty list still counts as success,
     * giving zero pages while the data view is shown.
     */
    private void processTeamTypeList(Gson gson, String resultJson) {
        JsonResponse<List<TeamTypeItem>, Object> entity = gson.fromJson(resultJson, new TypeToken<JsonResponse<List<TeamTypeItem>, Object>>() {}.getType());
        List<TeamTypeItem> typeList = entity.Data;
        if (entity.StatsCode == 200 && typeList != null) {
            saveCache(resultJson, 66, "大群组分类列表");

            List<Object> filterTags = new ArrayList<>();
            List<Pair<String, Integer>> pairs = new ArrayList<>();

            for (TeamTypeItem typeItem : typeList) {
                String name = typeItem.TypeName;
                if (!StringUtils.isEmpty(name)) {
                    filterTags.add(name);
                }
                List<CategoryListItemGroupEntity> childTypeList = typeItem.ChildTypeList;
                if (childTypeList != null) {
                    List<Pair<String, Integer>> subPairs = new ArrayList<>();
                    for (CategoryListItemGroupEntity item : childTypeList) {
                        Pair<String, Integer> pair = new Pair<>(item.TypeName, item.TypeId);
                        pairs.add(pair);
                        subPairs.add(pair);
                    }
                    filterTags.add(subPairs);
                }
            }
            mPopWndAdapter.setItems(filterTags);

            mPagerAdapter.setItems(pairs);
            pst_indicator.setViewPager(vp_container);

            showDataView();
        } else {
            IntentNavigator.showToast(getApplicationContext(), entity.Message);
            hideDataView();
        }
    }

    /**
     * Kept as a field so onDestroy can cancel it; unlike the team observer it does no lifecycle
     * check and relies on that cancel.
     */
    private StringObserver groupTypeListListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            Gson gson = new Gson();
            processGroupList(gson, s);
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetworkError(SearchAdActivity.this);
            hideDataView();
        }
    };

    /**
     * Falls back to the empty view only when no pages are loaded; if an earlier response already
     * filled the pager, a later failure leaves those tabs on screen.
     */
    private void hideDataView() {
        if (mPagerAdapter.getItems().isEmpty()) {
            flyt_indicator.setVisibility(View.GONE);
            vp_container.setVisibility(View.GONE);
            llyt_emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses hideDataView unconditionally, including when the loaded list turned out empty.
     */
    private void showDataView() {
        flyt_indicator.setVisibility(View.VISIBLE);
        vp_container.setVisibility(View.VISIBLE);
        llyt_emptyView.setVisibility(View.GONE);
    }

    /**
     * 保存数据库
     *
     * @param resultJson 结果json
     * @param cacheType  缓存类型
     * @param cacheTitle 缓存标记
     */
    private void saveCache(String resultJson, int cacheType, String cacheTitle) {
        String nowTime = DateUtils.getCurrentTime();
        CacheDao2 dao = new CacheDao2();
        // Upserts one row per (cache type, user id): an existing row is overwritten field by
        // field, otherwise a new one is inserted, so repeated loads keep a single cached copy
        // stamped with the latest time.
        CacheEntry entry = dao.queryCache(cacheType, user.getUserId());
        if (entry != null) {
            entry.setCacheType(cacheType);
            entry.setUserId(user.getUserId());
            entry.setContent(resultJson);
            entry.setTitle(cacheTitle);
            entry.setUpdateTime(nowTime);
            dao.updateCache(entry);
        } else {
            entry = new CacheEntry();
            entry.setCacheType(cacheType);
            entry.setUserId(user.getUserId());
            entry.setContent(resultJson);
            entry.setTitle(cacheTitle);
            entry.setUpdateTime(nowTime);
            dao.insertCache(entry);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btn_back) {
                finish();
            } else if (view == tv_action) {
                IntentNavigator.startSearchActivity(SearchAdActivity.this);
            } else if (view == iv_indicatorMore) {
                // Opens the popup just below the indicator container and swaps to the close icon;
                // mPopupDismissListener swaps it back however the popup closes.
                mPopWndChannel.showAsDropDown(flyt_indicator);
                iv_indicatorMore.setImageResource(R.drawable.ic_search_ad_channel_close);
            }
            else if (view == iv_create_group) {
                invokeCreateGroup();
            }
        }
    };

    private PopupWindow.OnDismissListener mPopupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            iv_indicatorMore.setImageResource(R.drawable.ic_search_ad_channel_open);
        }
    };

    /**
     * Any dismissal of the progress dialog cancels requestListener; setCancelable(false) blocks
     * back-key dismissal, so in this flow dismissals come from requestListener's own callbacks.
     */
    private DialogInterface.OnDismissListener mDlgDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            requestListener.cancel();
        }
    };

    /**
     * Returns at once if requireLogin reports false; otherwise shows an indeterminate progress
     * dialog and asks the server for the user's create-group grade and member limit, which
     * requestListener passes on to the create-group screen.
     */
    private void invokeCreateGroup() {
        if (!UserSessionUtil.requireLogin(this)) return;

        mDlgCreateGroupPermission = ProgressDialog.show(this, "", "请稍候", true);
        mDlgCreateGroupPermission.setCancelable(false);
        mDlgCreateGroupPermission.setOnDismissListener(mDlgDismissListener);

        GroupApi.getUserCreateGroupInfo(requestListener);
    }

    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            if (LifecycleUtils.isActivityDead(SearchAdActivity.this)) {
                return;
            }
            // The dialog is closed before parsing, so it goes away whether the response succeeds
            // or not; the isShowing check skips a dialog that is already closed.
            if (mDlgCreateGroupPermission.isShowing()) {
                mDlgCreateGroupPermission.dismiss();
            }

            Gson gson = new Gson();
            JsonResponse<JsonUserCreateGroupInfoEntity, String> response = gson.fromJson(s, new TypeToken<JsonResponse<JsonUserCreateGroupInfoEntity, String>>() {
            }.getType());

            // Both CreateGroupGrade and GroupMemberLimit come from Data, so a 200 status with null
            // Data is handled as a failure and shows the server message.
            if (response.StatsCode == 200 && response.Data != null) {
                IntentNavigator.startCreateGroup(SearchAdActivity.this, response.Data.CreateGroupGrade, response.Data.GroupMemberLimit);
            } else {
                IntentNavigator.showToast(SearchAdActivity.this, response.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(SearchAdActivity.this)) {
                return;
            }
            // Closes the dialog on network failure too, before the error is shown.
            if (mDlgCreateGroupPermission.isShowing()) {
                mDlgCreateGroupPermission.dismiss();
            }

            NetworkUtils.showNetworkError(SearchAdActivity.this);
        }
    };
}
