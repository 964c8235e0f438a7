/*
 * Shows a pull-to-refresh list whose first row can be an ad block, followed by group-list or
 * team-list results. onCreate reads mode, id and cache from the arguments. loadData then picks
 * GroupApi with the request callback for mode 2, or AdLoader with a TeamRequestCallback for mode
 * 7. The first load starts in onResume when the page is already visible, or 500 ms after it
 * becomes visible, and the loaded flag stops repeats. Each response is parsed with Gson and either
 * replaces or extends the adapter data, and the finish callback of either request runs refreshData
 * to stop the indicators and choose between list and empty view.
 */
package com.dortavel.search.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.AdLoader;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.ErrorPageUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.callback.RequestCallback;
import com.dortavel.http.WeakRequestCallback;
import com.dortavel.search.entity.GroupListEntity;
import com.dortavel.search.entity.SearchAdEntity;
import com.dortavel.search.entity.TeamList;
import com.dortavel.search.module.SearchAdAdapter;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表-广告
 */
public class SearchAdFragment extends BaseFragment {

    private LoadingView emptyView;
    PullToRefreshListView listView;

    private View rootView;
    private SearchAdAdapter adapter;

    /**
     * Set when a load starts, not when it succeeds, so a failed first load is not retried by a
     * later resume or visibility change.
     */
    private boolean loaded = false;
    /**
     * 2 loads the group list and 7 the team list; with any other value loadData only marks the
     * page loaded. A missing argument gives 2.
     */
    private int mode;
    private int itemId;

    /**
     * Package-private and 0 unless set elsewhere; it is passed to both loaders.
     */
    int categoryId;
    int pageIndex = 0;
    int pageSize = 0;
    /**
     * true makes a response replace the adapter data, false appends it.
     */
    boolean isRefresh = true;
    /**
     * From the "cache" argument, false when absent; handed to the loader on the first load.
     */
    boolean useCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; getArguments returns null otherwise and the
        // next line throws.
        Bundle args = getArguments();
        mode = args.getInt("mode", 2);
        itemId = args.getInt("id", 2);
        useCache = args.getBoolean("cache");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept for the fragment's lifetime, so views, listeners and the adapter
        // are set up once. A View can have only one parent, so on reuse it is detached from the
        // old container. Its siblings there stay.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_ad, container, false);
            initView();
            initListeners();
            initAdapter();
        } else {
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
        // Covers a page that is already the visible one when it resumes, including the case where
        // setUserVisibleHint arrived before the view existed.
        if (getUserVisibleHint() && !loaded)
            loadData(useCache);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        request.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            //延迟加载
            if (rootView != null) {
                // The Handler posts to the calling thread's looper; DelayedLoadTask gets this
                // fragment and runs after 500 ms.
                new Handler().postDelayed(new DelayedLoadTask(this), 500);
            }
        }
    }

    private void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_search_ad);
        emptyView = (LoadingView) rootView.findViewById(R.id.lv_search_ad_empty_view);
        emptyView.setMode(32);
        // Load-more stays off until a response returns a full page.
        listView.setPullLoadEnable(false);
    }

    private void initListeners() {
        listView.setOnItemClickListener(itemClickListener);
        listView.setmListViewListener(refreshCallback);
    }

    private void initAdapter() {
        adapter = new SearchAdAdapter(getContext());
        listView.setAdapter(adapter);
    }

    private void loadData(boolean useCache) {
        // Marked before the switch, so it also holds for an unknown mode or when no activity is
        // attached and no request goes out.
        loaded = true;
        switch (mode) {
            case 2:
                loadSearchAd(useCache);
                break;
            case 7:
                loadTeamList(useCache);
                break;
        }
    }

    private void loadSearchAd(boolean useCache) {
        // Skips the request while the fragment has no activity.
        if (getActivity() != null) {
            // The same request callback object serves every group-list load, and onDestroy calls
            // cancel on it.
            GroupApi.getGroupList("", categoryId, 0, itemId, useCache, request);
        }
    }

    private void loadTeamList(boolean useCache) {
        if (getActivity() != null) {
            AdLoader.getTeamList(categoryId, itemId, useCache, new TeamRequestCallback(this));
        }
    }

    private void handleAdResponse(String json) {
        JsonResponse<GroupListEntity, Object> info = new Gson().fromJson(json,
                new TypeToken<JsonResponse<GroupListEntity, Object>>() {
                }.getType());
        // Only status 200 with a Data body counts as success; anything else shows the server
        // message instead.
        if (info.StatsCode == 200 && info.Data != null) {
            List<Object> objects = new ArrayList<>();
            if (info.Data.AdInfo != null && !info.Data.AdInfo.isEmpty()) {
                // The ad block goes in as one element ahead of the items, so the rows become [ad
                // block, item 1, item 2, …].
                objects.add(info.Data.AdInfo);
            }

            List<?> list = info.Data.List;
            if (list != null) {
                objects.addAll(list);
                int size = list.size();
                // A full page may have more behind it. Example: with PageSize 20, 20 items enable
                // load-more, while 12 items mark the last page and disable it.
                listView.setPullLoadEnable(size >= info.Data.PageSize);
            } else {
                listView.setPullLoadEnable(false);
            }

            if (isRefresh) {
                adapter.setData(objects);
            } else {
                adapter.addData(objects);
            }
        } else {
            // The cast to Object selects that ToastUtils.show overload. Load-more is then turned
            // off and pull-to-refresh on, so the user can retry by pulling.
            ToastUtils.show(getContext(), (Object) info.Message);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
        }
    }

    private void handleTeamResponse(String json, Gson gson) {
        // Uses the Gson instance handed over by the callback instead of creating one.
        JsonResponse<TeamList, Object> info = gson.fromJson(json, new TypeToken<JsonResponse<TeamList, Object>>() {
        }.getType());

        if (info.StatsCode == 200 && info.Data != null) {
            List<Object> objects = new ArrayList<>();
            if (info.Data.AdInfo != null && !info.Data.AdInfo.isEmpty()) {
                objects.add(info.Data.AdInfo);
            }

            // Same row layout as the group list, with the items taken from the TeamList field.
            List<TeamList.Item> list = info.Data.TeamList;
            if (list != null) {
                objects.addAll(list);
                int size = list.size();
                listView.setPullLoadEnable(size >= info.Data.PageSize);
            } else {
                listView.setPullLoadEnable(false);
            }

            if (isRefresh) {
                adapter.setData(objects);
            } else {
                adapter.addData(objects);
            }
        } else {
            ToastUtils.show(getContext(), (Object) info.Message);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
        }
    }

    /**
     * Stops both indicators, since either a refresh or a load-more may have started the request.
     */
    final void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    final void updateEmptyView() {
        List<Object> temp = adapter.getData();
        int count = temp.size();
        emptyView.setMode(6);
        // An ad block alone does not count as content. Example: [SearchAdEntity] has count 1 and
        // shows the empty view; [SearchAdEntity, item] shows the list.
        if (count == 0 || (count == 1 && temp.get(0) instanceof SearchAdEntity)) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    final void refreshData() {
        // Skips UI work once the fragment is no longer added to its activity, as a response can
        // arrive after that.
        if (isAdded()) {
            listView.setPullRefreshEnable(true);
            finishRefresh();
            updateEmptyView();
            ErrorPageUtils.hide(getActivity());
        }
    }

    /**
     * An anonymous inner class, so it keeps an implicit reference to this fragment. onSuccess only
     * parses, and onFinish updates the list state.
     */
    private RequestCallback request = new RequestCallback() {
        @Override
        public void onSuccess(int method, int requestId, String responseString, Header[] headers, Object t) {
            handleAdResponse(responseString);
        }

        @Override
        public void onFinish() {
            refreshData();
        }
    };

    /**
     * Static, so it holds no implicit reference to the fragment; the fragment goes to the
     * WeakRequestCallback base and comes back as the context argument of each method.
     */
    private static class TeamRequestCallback extends WeakRequestCallback<SearchAdFragment> {
        TeamRequestCallback(SearchAdFragment fragment) {
            super(fragment);
        }

        /**
         * Errors change nothing here; the list keeps whatever data it had.
         */
        @Override
        protected void onResponseError(int whatRequest, int requestID, String s, SearchAdFragment context, Header[] headers) {
        }

        @Override
        protected void onResponseSuccess(int whatRequest, int requestID, String result, SearchAdFragment context, Header[] headers, Gson gson) {
            context.handleTeamResponse(result, gson);
        }

        @Override
        protected void onFinish(int i, SearchAdFragment context) {
            context.refreshData();
        }
    }

    /**
     * Field initializers run when the fragment is constructed, before onCreateView, so
     * initListeners finds both listeners already set.
     */
    private PullToRefreshListView.RefreshLoadListener refreshCallback = new AdRefreshListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new AdItemClickListener(this);
}
