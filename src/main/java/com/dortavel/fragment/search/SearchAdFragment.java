/*
 * Shows a pull-to-refresh list of search results whose first row may be a promoted ad entry, and
 * routes a tap by the type of the tapped row. The "mode" argument picks one of two loaders, group
 * search or team list, and the "id" argument is sent with the request. The first load runs once,
 * from onResume or when the fragment becomes visible. Refresh and load-more gestures set page and
 * isRefresh before loading. The response callbacks parse the JSON, then replace or append adapter
 * rows, enable load-more only after a full page, and switch between the list and the empty view.
 */
package com.dortavel.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.api.TeamApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonGroupsEntity;
import com.dortavel.entity.search.GroupListEntity;
import com.dortavel.entity.search.SearchAdEntity;
import com.dortavel.entity.search.SearchGroupListEntity;
import com.dortavel.entity.search.TeamList;
import com.dortavel.entity.search.UserListItemEntity;
import com.dortavel.module.search.SearchBase;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.search.SearchAdRouter;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持搜索广告跳转的页面
 */
public class SearchAdFragment extends BaseFragment
{

    /**
     * Kept across onCreateView calls, so views, listeners and adapter are built only on the first
     * call; later calls reuse it after detaching it from its old parent.
     */
    private View rootView;
    private PullToRefreshListView listView;
    private LoadingView emptyView;
    private SearchBase adapter;

    /**
     * Selects the loader in loadData: 2 runs the group search and 7 runs the team list. Any other
     * value sends no request, although loaded still becomes true.
     */
    private int mode = 0;
    /**
     * Zero-based page sent to both APIs; refresh resets it to 0 and each load-more adds one.
     */
    private int page;
    private int targetId;

    /**
     * Decides whether the next response replaces the rows (true) or appends to them. It starts
     * true, so the first load replaces.
     */
    private boolean isRefresh = true;
    /**
     * Applied only to the first load; refresh and load-more always pass false.
     */
    private boolean useCache;
    private boolean loaded = false; //是否已经加载过数据

    //选中的人
    private int selectedUserId = 0;
    /**
     * Record the last tapped user row; in this code they are read only inside the click handler
     * that sets them.
     */
    private int selectedUserType = 0;

    /**
     * Example: after pages 0 and 1 have loaded, load-more requests page 2 and its rows go after
     * the existing ones, while refresh requests page 0 and replaces everything. Neither gesture
     * uses the cache.
     */
    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener()
    {
        @Override
        public void onRefresh()
        {
            isRefresh = true;
            page = 0;
            loadData(false);
        }

        @Override
        public void onLoadMore()
        {
            isRefresh = false;
            page++;
            loadData(false);
        }
    };

    /**
     * Dispatches on the runtime class of the tapped row, because ad rows and result rows share one
     * adapter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            // 因为搜索广告Entity和其它Entity相差较大, 所以要在这里区分一下

            Object obj = parent.getItemAtPosition(position);

            if (obj instanceof SearchAdEntity)
            {
                SearchAdEntity entity = (SearchAdEntity) obj;

                // An ad row without a search target is not clickable.
                if (StringUtils.isEmpty(entity.SearchTarget))
                {
                    return;
                }
                //跳转
                SearchAdRouter.jump(getActivity(), entity);
            }
            //搜索到用户，跳转
            else if (obj instanceof UserListItemEntity)
            {
                UserListItemEntity entity = (UserListItemEntity) obj;
                selectedUserId = entity.UserId;
                selectedUserType = entity.UserType;
                // User type 8 opens the house container for a result; every other user type opens
                // the user info page.
                if (selectedUserType == 8)
                {
                    IntentNavigator.startHouseContainerForResult((Context) getActivity(), selectedUserId);
                }
                else
                {
                    IntentNavigator.startUserInfo(getActivity(), entity.UserId);
                }
            }
            else if (obj instanceof JsonGroupsEntity)
            {
                SearchGroupListEntity entity = (SearchGroupListEntity) obj;
                IntentNavigator.startGroupDetail(getActivity(), entity.GroupId);
            }
            else if (obj instanceof TeamList.Item)
            {
                // Team rows open the big-group page with both the team name and the team id.
                TeamList.Item entity = (TeamList.Item) obj;
                IntentNavigator.startBigGroup(getActivity(), entity.TeamName, entity.TeamId);
            }
        }
    };

    /**
     * Held in a field so onDestroy can cancel it; only the group search uses it, while each
     * team-list request builds its own observer.
     */
    private StringObserver requestCallback = new StringObserver()
    {
        @Override
        public void onNext(String o)
        {
            handleResult(o);
        }

        @Override
        public void onError(Throwable e)
        {
            onLoadError();
        }

        public void handleResult(String response)
        {
            // Drops the result if the fragment is no longer attached, because the handling below
            // needs the views and a context.
            if (!isAdded())
            {
                return;
            }
            // Stops both spinners and re-enables pull refresh before parsing, so this happens even
            // when the server returns an error status.
            finishRefresh();
            listView.setPullRefreshEnable(true);

            handleGroupData(response);

            updateEmptyView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        // Requires an arguments bundle. Missing keys default to mode 2, id 2 and no cache.
        mode = extra.getInt("mode", 2);
        targetId = extra.getInt("id", 2);
        useCache = extra.getBoolean("cache");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_search_ad, container, false);
            // initViews must run first because bindListeners and initAdapter use the listView it
            // finds.
            initViews();
            bindListeners();
            initAdapter();
        }
        else
        {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null)
            {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Loads only if the fragment is visible and nothing has been requested yet; the cache flag
        // from the arguments applies to this first load only.
        if (getUserVisibleHint() && !loaded)
        {
            loadData(useCache);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels only the shared group-search callback.
        requestCallback.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // rootView being non-null means onCreateView has run, since the hint can arrive before the
        // views exist. The load is then posted 500 ms later on a Handler bound to the calling
        // thread's looper.
        if (isVisibleToUser && !loaded && rootView != null)
        {
            // 延时加载
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    loadData(useCache);
                }
            }, 500);
        }
    }

    private void initViews()
    {

        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_search_ad);
        emptyView = (LoadingView) rootView.findViewById(R.id.lv_search_ad_empty_view);
        // Initial mode shown before any data arrives; updateEmptyView later switches it to 6.
        emptyView.setMode(32);
        // Load-more stays off until a response shows a full page.
        listView.setPullLoadEnable(false);

    }

    private void bindListeners()
    {
        listView.setOnItemClickListener(itemClickListener);
        listView.setmListViewListener(refreshListener);
    }

    private void initAdapter()
    {
        adapter = new SearchBase(getContext());
        listView.setAdapter(adapter);
    }

    private void loadData(boolean useCache)
    {
        // Marked before the request completes, so a failed first load is not retried by onResume
        // or by the visibility hint; the user must pull to refresh.
        loaded = true;
        switch (mode)
        {
            case 2:
                loadSearchList(useCache);
                break;
            case 7:
                loadTeamList(useCache);
                break;
        }
    }


    /**
     * Parses a group-search response with a TypeToken so Gson keeps the generic entity types. On
     * status 200 with data, it builds the page: a non-empty ad first, then the result rows.
     * Load-more is enabled only when the page is full: with PageSize 20, a page of 20 rows enables
     * it and a page of 12 disables it. Otherwise it toasts the server message, keeps the current
     * rows and disables load-more.
     */
    private void handleGroupData(String response)
    {
        JsonResponse<GroupListEntity<JsonGroupsEntity>, String> json = new Gson().fromJson(response,
                new TypeToken<JsonResponse<GroupListEntity<JsonGroupsEntity>, String>>()
                {
                }.getType());
        if (json.StatsCode == 200 && json.Data != null)
        {
            // Left untyped because it mixes the ad entity with the result entities.
            List newList = new ArrayList();

            // 排除广告对象空的情况
            if (!(json.Data.AdInfo == null || json.Data.AdInfo.isEmpty()))
            {

                // Put at the head of each page; when appending, a non-empty ad from a later page
                // therefore lands after the rows already shown.
                newList.add(json.Data.AdInfo);
            }
            List items = json.Data.List;
            if (items != null)
            {
                newList.addAll(items);
                int size = items.size();
                listView.setPullLoadEnable(size >= json.Data.PageSize);

            }
            else
            {
                listView.setPullLoadEnable(false);


            }

            if (isRefresh)
            {

                adapter.setItems(newList);

            }
            else
            {
                adapter.addItems(newList);
            }
        }
        else
        {
            // On a non-200 status or null data, the adapter is left untouched.
            IntentNavigator.showToast(getContext(), (Object) json.Message);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
        }
    }

    /**
     * Same flow as handleGroupData, but the rows come from the TeamList field of a team response,
     * and the Gson instance is supplied by the caller.
     */
    private void handleTeamData(String response, Gson gson)
    {
        JsonResponse<TeamList, Object> json = gson.fromJson(response,
                new TypeToken<JsonResponse<TeamList, Object>>()
                {
                }.getType());
        if (json.StatsCode == 200 && json.Data != null)
        {
            List newList = new ArrayList();

            // 排除广告对象空的情况
            if (!(json.Data.AdInfo == null || json.Data.AdInfo.isEmpty()))
            {

                newList.add(json.Data.AdInfo);
            }
            List<TeamList.Item> items = json.Data.TeamList;
            if (items != null)
            {
                newList.addAll(items);
                int size = items.size();
                listView.setPullLoadEnable(size >= json.Data.PageSize);

            }
            else
            {
                listView.setPullLoadEnable(false);


            }

            if (isRefresh)
            {

                adapter.setItems(newList);

            }
            else
            {
                adapter.addItems(newList);
            }
        }
        else
        {
            IntentNavigator.showToast(getContext(), (Object) json.Message);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
        }
    }


    /**
     * Stops both indicators, because either gesture may have started the request.
     */
    private void finishRefresh()
    {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private void updateEmptyView()
    {
        // 两种情况显示LoadingView
        // 1.数据为空时
        // 2.保留广告对象且只有一项, 即广告对象时

        List<Object> items = adapter.getItems();
        // Example: rows [ad] give len 1 with an ad first, so the empty view shows; rows [ad, team]
        // give len 2, so the list shows. Mode 6 is set on every call, before the visibility is
        // chosen.
        int len = items.size();

        emptyView.setMode(6);
        if (len == 0 || (len == 1 && items.get(0) instanceof SearchAdEntity))
        {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }


    //加载数据异常
    private void onLoadError()
    {
        // Ignores errors that arrive after the fragment has been detached.
        if (!isAdded())
        {
            return;
        }
        // Pull refresh stays on so the user can retry, and load-more is turned off until a later
        // successful page.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        finishRefresh();
        updateEmptyView();

        NetworkUtils.showNetworkError(getActivity());

    }

    // =============================================================================================
    // 加载数据
    // =============================================================================================

    //小团体
    private void loadSearchList(boolean useCache)
    {
        // Skips the request when the fragment has no activity.
        if (getActivity() == null)
        {
            return;
        }
        // Sends an empty keyword with the current page, a fixed 0 and the target id; the response
        // goes to requestCallback.
        GroupApi.searchGroups("", page, 0, targetId, useCache, requestCallback);

    }


    //团队搜索
    private void loadTeamList(boolean useCache)
    {
        if (getActivity() == null)
        {
            return;
        }

        // Uses a fresh observer for each request, with the same steps as requestCallback except
        // that the team parser is used.
        TeamApi.getTeamList(page, targetId, useCache, new StringObserver()
        {
            @Override
            public void onNext(String o)
            {
                handleResult(o);
            }

            @Override
            public void onError(Throwable e)
            {
                onLoadError();
            }

            public void handleResult(String response)
            {
                if (!isAdded())
                {
                    return;
                }
                finishRefresh();
                listView.setPullRefreshEnable(true);

                // Creates a new Gson for each response and passes it to the parser.
                handleTeamData(response, new Gson());
                updateEmptyView();
            }
        });

    }

}
