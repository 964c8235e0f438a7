/*
 * Shows a screen of tabbed pages plus a grouped drop-down menu, both filled from a category list
 * fetched over the network. The "type" extra picks the mode. In modes 2 and 7, initData attaches
 * the pager adapter and builds the popup, and loadData then requests the group category list (mode
 * 2) or loads ads (mode 7). handleCategoryResponse parses a category reply, and handleTeamResponse
 * parses a team-type reply requested from showWaitDialog. Both turn the same nested shape into
 * menu entries and tab pages, cache the raw JSON for the current user, and switch between the
 * content and the empty view.
 */
package com.dortavel.search.ui;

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

import com.dortavel.api.AdLoader;
import com.dortavel.api.GroupApi;
import com.dortavel.api.TeamApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.dao.cache.dao.CacheDao;
import com.dortavel.dao.cache.entity.CacheEntity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.search.entity.CategoryDataEntity;
import com.dortavel.search.entity.CategoryListItemEntity;
import com.dortavel.search.entity.CategoryListItemGroupEntity;
import com.dortavel.search.entity.TeamTypeItem;
import com.dortavel.search.module.SearchAdPagerAdapter;
import com.dortavel.search.module.SearchGroupAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchAdActivity extends BaseFragmentActivity
{
    ImageButton backButton;
    private FontTextView titleView;
    FontTextView actionView;
    ImageView moreButton;
    ImageView createGroupButton;
    FrameLayout containerLayout;
    private LinearLayout noIndicatorLayout;
    private FontTextView noIndicatorTextView;
    private LinearLayout indicatorLayout;
    private PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    private ImageView moreShadowView;
    private LoadingView emptyView;

    SearchAdPagerAdapter pagerAdapter;
    SearchGroupAdapter popupAdapter;
    PopupWindow popupWindow;
    ProgressDialog waitDialog;

    /**
     * Page mode from the "type" extra. Only modes 2 and 7 set up the pager and popup, and only
     * those two modes load data.
     */
    private int pageType;

    /**
     * One listener object serves the back, action, more and create-group views.
     */
    private View.OnClickListener clickListener = new ClickListener(this);
    private RequestCallback categoryRequest = new CategoryRequestCallback(this);
    private PopupWindow.OnDismissListener popupDismissListener = new PopupDismissListener(this);
    private DialogInterface.OnDismissListener waitDismissListener = new WaitDismissListener(this);

    /**
     * Callback for the team-type request sent from showWaitDialog; it is cancelled in onDestroy
     * together with categoryRequest.
     */
    RequestCallback teamRequest = new TeamRequestCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ad);
        // Clears the window background drawable, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);

        // Views must be looked up before listeners are bound and before initData uses them.
        initViews();
        bindListeners();

        initData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Both request callbacks are cancelled whichever mode was used.
        categoryRequest.cancel();
        teamRequest.cancel();
    }

    /**
     * 初始化控件
     */
    protected void initViews()
    {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        createGroupButton = (ImageView) findViewById(R.id.iv_create_group);
        noIndicatorLayout = (LinearLayout) findViewById(R.id.ll_search_ad_noindicator);
        noIndicatorTextView = (FontTextView) findViewById(R.id.tv_search_ad_noindicator);
        containerLayout = (FrameLayout) findViewById(R.id.fl_search_ad_container);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_search_ad_indicator);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_search_ad_indicator);
        moreButton = (ImageView) findViewById(R.id.iv_search_ad_more);
        moreShadowView = (ImageView) findViewById(R.id.iv_search_ad_more_shadow);
        emptyView = (LoadingView) findViewById(R.id.lv_search_ad_empty);
        emptyView.setMode(6);
        viewPager = (ViewPager) findViewById(R.id.vp_search_ad_container);
    }

    /**
     * 绑定监听器
     */
    protected void bindListeners()
    {
        backButton.setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        createGroupButton.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * 初始化数据
     */
    protected void initData()
    {
        Intent intent = getIntent();
        // A missing "type" extra falls back to 2, the group-list mode.
        pageType = intent.getIntExtra("type", 2);
        String typeName = intent.getStringExtra("typeName");
        Logger.debug("SearchAdActivity", "页面模式: " + pageType + ",页面名称: " + typeName);

        // 设置顶部栏的右侧字样
        actionView.setVisibility(View.VISIBLE); // 右侧字样可见
        actionView.setText(""); // 暂时无文字
        Drawable drawable = getResources().getDrawable(R.drawable.ic_search); // 从资源文件中获取图标
        assert drawable != null;
        // setCompoundDrawables draws the drawable with the bounds it already has, so they are set
        // to the intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 设置图标属性
        actionView.setCompoundDrawables(drawable, null, null, null); // 将图标设置到文字左侧

        // The adapter is built for every mode but attached to the pager only in modes 2 and 7.
        pagerAdapter = new SearchAdPagerAdapter(getSupportFragmentManager(), pageType);
        if (pageType == 2 || pageType == 7)
        {
            createGroupButton.setVisibility(View.VISIBLE);
            noIndicatorLayout.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.VISIBLE);

            viewPager.setAdapter(pagerAdapter);
            // This only builds the popup and its adapter; the two response handlers fill that
            // adapter later.
            showPopupWindow();
        }

        titleView.setText(typeName);

        loadData(false);
    }

    /**
     * 初始化弹出窗口
     */
    private void showPopupWindow()
    {
        // The popup is full screen and focusable (last constructor argument), so it takes key and
        // touch input while it is open.
        View menu = View.inflate(this, R.layout.view_search_ad_popup, null);
        ListView listView = (ListView) menu.findViewById(R.id.lv_search_ad_popup);
        // This local emptyView is a touch area inside the popup and shadows the LoadingView field
        // of the same name.
        View emptyView = menu.findViewById(R.id.view_empty_touch);
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(popupDismissListener);
        // A non-null background drawable lets the popup close on outside touches and on the back
        // key on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupAdapter = new SearchGroupAdapter(this);
        listView.setAdapter(popupAdapter);
        popupAdapter.setListener(new PopupItemListener(this));
        emptyView.setOnClickListener(new PopupEmptyClickListener(this));
    }

    /**
     * 按页面模式加载数据
     */
    private void loadData(boolean useCache)
    {
        // Any mode other than 2 or 7 sends no request.
        switch (pageType)
        {
        case 2:
            loadGroupList(useCache);
            break;
        case 7:
            loadAdData(useCache);
            break;
        default:
            break;
        }
    }

    /**
     * 加载群组列表
     */
    private void loadGroupList(boolean useCache)
    {
        // The reply is delivered to categoryRequest, the same callback that onDestroy cancels.
        GroupApi.getGroupTypeList(2, true, categoryRequest);
    }

    /**
     * 加载广告数据
     */
    private void loadAdData(boolean useCache)
    {
        // Each call creates its own AdLoadCallback bound to this activity.
        AdLoader.load(new AdLoadCallback(this));
    }

    /**
     * 对分类列表中的结果进行操作
     */
    final void handleCategoryResponse(com.google.gson.Gson gson, String content)
    {
        JsonResponse response = gson.fromJson(content, new CategoryTypeToken(this).getType());

        // Data is cast before any check; a null Data passes the cast and ends in the else branch.
        CategoryDataEntity data = (CategoryDataEntity) response.Data;

        // 返回有分类数据的,执行以下代码
        if (response.StatsCode == 200 && data != null && data.CategoryList != null)
        {
            // 保存到缓存
            saveHistory(content, 48, "搜索群组分类");

            // menu is flat and mixes category name Strings with Lists of (name, id) pairs. For
            // categories A with children x(1), y(2) and B with child z(3), menu becomes ["A",
            // [(x,1),(y,2)], "B", [(z,3)]] and pages becomes [(x,1),(y,2),(z,3)].
            List<Object> menu = new ArrayList<Object>(); // 泛型为任意对象的列表
            List<Pair<String, Integer>> pages = new ArrayList<Pair<String, Integer>>();

            String temp;
            // 添加分类
            CategoryListItemEntity item;
            // 分类下的子类型列表
            List<CategoryListItemGroupEntity> groups;
            List<Pair<String, Integer>> currents;
            CategoryListItemGroupEntity detail;
            Pair<String, Integer> page; // 存放子类型名称和其id
            for (Iterator it = data.CategoryList.iterator(); it.hasNext(); ) {
                // 添加分类条目
                item = (CategoryListItemEntity) it.next(); // 获取
                temp = item.TypeName; // 分类名称
                // A blank name adds no header, so that category's child list follows the previous
                // category's entries directly.
                if (!StringUtils.isEmpty(temp)) {
                    menu.add(temp);
                }

                // 获取群组条目的列表
                groups = item.ChildTypeList;
                // With null children, the category contributes only its name and no tabs.
                if (groups != null) // 群组条目不为空才执行
                {
                    currents = new ArrayList<Pair<String, Integer>>();
                    for (Iterator it2 = groups.iterator(); it2.hasNext(); ) // 将每个子类型转化为名称和id
                    {
                        detail = (CategoryListItemGroupEntity) it2.next();
                        page = new Pair<String, Integer>(detail.TypeName, detail.TypeId);
                        // The same Pair object goes into both lists, so a tab and its menu row
                        // share the name and id.
                        pages.add(page); // 供分栏使用
                        currents.add(page); // 供下拉列表使用
                    }
                    menu.add(currents); // 将子类型加入到下拉列表中
                }
            }
            popupAdapter.setData(menu);
            pagerAdapter.setItems(pages);
            // The strip is bound after setItems so it builds its tabs from the new pages.
            tabStrip.setViewPager(viewPager);
            showContent();
        }
        else // 返回的为空数据,弹出消息,而且显示“空内容”
        {
            ToastUtils.show(getApplicationContext(), (Object) response.Message);
            // On failure the server message is shown, and the content is hidden only if no pages
            // were loaded before.
            showEmptyIfNeeded();
        }
    }

    /**
     * 对大群组分类列表中的请求进行处理
     */
    final void handleTeamResponse(com.google.gson.Gson gson, String content)
    {
        // Uses the same building steps as handleCategoryResponse, but the category list comes
        // straight from Data and the cache type is 66.
        JsonResponse<List<TeamTypeItem>, Object> response = gson.fromJson(content, new TeamTypeToken(this).getType());

        // 返回有数据的
        if (response.StatsCode == 200 && response.Data != null)
        {
            saveHistory(content, 66, "大群组分类列表");

            List<Object> menu = new ArrayList<Object>();
            List<Pair<String, Integer>> pages = new ArrayList<Pair<String, Integer>>();

            String temp; // 存放分类名称
            TeamTypeItem item; // 存放分类条目的信息
            List<CategoryListItemGroupEntity> groups; // 存放所有群组信息
            List<Pair<String, Integer>> currents; // 供indicator搜索和分列表显示中使用,因此一个弄两遍
            CategoryListItemGroupEntity detail; // 存放详细群组信息
            Pair<String, Integer> page; // 存放单个群组信息
            for (Iterator<TeamTypeItem> it = response.Data.iterator(); it.hasNext(); )
            {
                item = it.next();

                // 获取分类的组件
                temp = item.TypeName;
                if (!StringUtils.isEmpty(temp))
                {
                    menu.add(temp);
                }

                // 获取群组名称
                groups = item.ChildTypeList;
                if (groups != null)
                {
                    currents = new ArrayList<Pair<String, Integer>>(); // 一开始初始化
                    for (Iterator<CategoryListItemGroupEntity> it2 = groups.iterator(); it2.hasNext(); )
                    {
                        detail = it2.next();
                        page = new Pair<String, Integer>(detail.TypeName, detail.TypeId);
                        pages.add(page); // 加入到indicator搜索列表中
                        currents.add(page); // 加入到分列表
                    }
                    menu.add(currents); // 将搜索结果加入到分列表中显示
                }
            }
            // 进行设置
            popupAdapter.setData(menu); // 右下角的下拉列表
            pagerAdapter.setItems(pages); // 设置分栏的内容
            tabStrip.setViewPager(viewPager); // 将indicator和分栏适配起来
            showContent(); // 显示内容
        }
        else // 否则
        {
            ToastUtils.show(getApplicationContext(), (Object) response.Message);
            showEmptyIfNeeded();
        }
    }

    final void showEmptyIfNeeded()
    {
        // Reads the adapter's current items, so after an earlier successful load a failed reply
        // keeps those pages on screen.
        if (pagerAdapter.getItems().isEmpty())
        {
            containerLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showContent()
    {
        // Inverse of showEmptyIfNeeded, applied after every successful reply.
        containerLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    final void showWaitDialog()
    {
        // Without a logged-in user nothing happens: no dialog is shown and no request is sent.
        if (UserManager.checkLogin(this))
        {
            // 等待对话框
            waitDialog = ProgressDialog.show(this, "", "请稍候", true);
            // Not cancelable, so the back key cannot close it. It stays until it is dismissed in
            // code, and then waitDismissListener runs.
            waitDialog.setCancelable(false);
            waitDialog.setOnDismissListener(waitDismissListener);

            // 网络请求
            TeamApi.getTeamType(teamRequest);
        }
    }

    /**
     * 将信息保存到缓存中
     *
     * @param content  保存内容
     * @param type     保存的种类
     * @param typeName 种类名称(描述)
     */
    private void saveHistory(String content, int type, String typeName)
    {
        String date = DateUtil.getCurrentDate(); // 获得当前日期,通过函数

        CacheDao cacheDao = new CacheDao(); // 创建缓存dao对象(用于与数据库交互)
        // Rows are looked up by (type, user id), so a later save of the same type for the same
        // user updates the row found instead of adding another.
        CacheEntity cache = cacheDao.query(type, user.getUserId()); // 从缓存中查找用户的内容
        if (cache != null) // 缓存非空,更新内容
        {
            // Both branches set the same five fields; they differ only in update versus insert.
            cache.setType(type);
            cache.setUserId(user.getUserId());
            cache.setContent(content);
            cache.setTypeName(typeName);
            cache.setDate(date);
            cacheDao.update(cache);
        }
        else
        // 缓存为空,创建一个
        {
            cache = new CacheEntity();
            cache.setType(type);
            cache.setUserId(user.getUserId());
            cache.setContent(content);
            cache.setTypeName(typeName);
            cache.setDate(date);
            cacheDao.insert(cache);
        }
    }
}
