/*
 * Shows one category's articles in a list with pull-to-refresh and load-more, and loads the first
 * page when the fragment is added, visible and still empty. loadData sends an ArticleApi request
 * for the current page and turns its callbacks into handler messages. Message 0 carries a response
 * for parseResponse, -1 carries an error text, and 2 marks the end of the request, which stops the
 * list indicators and switches between the loading view and the list. The listeners and the
 * handler share the fields loading, page and isRefresh: loading blocks overlapping requests, page
 * is the page to request, and isRefresh decides whether parsed items replace the adapter's items
 * or are added to them.
 */
package com.dortavel.toutiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.dortavel.api.ArticleApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.util.ListLoader;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.search.presenter.SearchPresenter;
import com.dortavel.search.entity.SearchWenZEntity;
import com.dortavel.search.module.SearchResultAdapter;
import com.dortavel.toutiao.cache.CategoryCache;
import com.dortavel.toutiao.entity.ToutiaoDataEntity;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoPagerFragment extends BaseFragment {

    private int categoryId;
    private View rootView;
    private XRecyclerView recyclerView;
    SearchResultAdapter searchAdapter = new SearchResultAdapter();
    boolean isRefresh = true;
    /**
     * Set to true when a finished load leaves the adapter empty, and never cleared. From then on
     * onResume starts no load on its own, so only the retry button or pull-to-refresh loads again.
     */
    private boolean hasEmptyState = false;
    LoadingView loadingView;
    CategoryCache dataRepository;
    /**
     * Page to request, starting at 0. Pull-to-refresh sets it back to 0, load-more adds 1 before
     * requesting, and a failed load-more takes that 1 back.
     */
    int page;
    /**
     * True from the start of a request until its onFinish. While it is set, loadData returns at
     * once, so overlapping calls are dropped rather than queued.
     */
    boolean loading;
    private int index;

    /**
     * parser of the article list response
     */
    @SuppressWarnings("unchecked")
    private ListLoader<JsonResponse<ToutiaoDataEntity, Object>> responseParser = new ListLoader<JsonResponse<ToutiaoDataEntity, Object>>() {
        // Maps the Data wrapper for ListLoader: items come from List and the current page from
        // PageIndex.
        @Override
        protected List<?> getItems(JsonResponse<ToutiaoDataEntity, Object> entity) {
            return entity.Data.List;
        }

        @Override
        protected int getCurrentPage(JsonResponse<ToutiaoDataEntity, Object> entity) {
            return entity.Data.PageIndex;
        }

        @Override
        protected int getTotalPage(JsonResponse<ToutiaoDataEntity, Object> entity) {
            return entity.Data.PageSize;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up once per fragment instance. When the fragment's view is
        // created again, the cached rootView is first detached from its old parent, because a View
        // that already has a parent cannot be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_wenz, container, false);
            initViews();
            initData();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, logs event 1118 labelled with the category name followed
        // by its id. The onResume call after it lets a visibility change start the first load.
        if (isVisibleToUser && isAdded()) StatService.onEvent(getActivity(), "1118", getArguments().getString("categoryName") + getArguments().getInt("categoryId"), 1);
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the fragment is added, visible, already inflated, empty and not yet
        // marked empty. Under that guard the argument is always true, so this automatic load runs
        // as a refresh from the page field as it stands (0 at first).
        if (isAdded() && getUserVisibleHint() && rootView != null && searchAdapter.getDataCount() == 0 && !hasEmptyState) loadData(searchAdapter.getDataCount() == 0);
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_wenz_result);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        loadingView.setMode(32);
        // The loading view is shown and the list hidden until the first request finishes and
        // updateEmptyView runs.
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setLoadingListener(loadingListener);
        recyclerView.setVisibility(View.GONE);
        searchAdapter.setListener(adapterListener);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        loadingView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setMode(32);
                // Retry reloads as a refresh so the results replace the adapter's contents. The
                // call is dropped if a request is still running.
                isRefresh = true;
                loadData(true);
            }
        });
    }

    private void initData() {
        // Runs after construction, so serviceCallback, which is declared further down, is already
        // assigned when the presenter is created.
        dataRepository = CategoryCache.getInstance(getContext());
        searchService = new SearchPresenter(serviceCallback, getContext());
        Bundle bundle = getArguments();
        categoryId = bundle.getInt("categoryId");
        // index falls back to -1 when the argument is absent.
        index = bundle.getInt("index", -1);
    }

    /**
     * perform load data operation
     */
    private void loadData(boolean isRefresh) {
        if (loading) {
            return;
        }
        loading = true;
        //请求列表接口
        ArticleApi.getArticleList(categoryId, page, isRefresh, new Protocol() {
            @Override
            public void onSuccess(int code, String response) {
                switch (code) {
                    // 200 is the request's status code; the body carries its own StatsCode, which
                    // parseResponse checks again.
                    case 200:
                        handler.obtainMessage(0, response).sendToTarget();
                        break;
                    default:
                        handler.obtainMessage(-1, ConstantUtils.NETWORK_ERROR_MSG).sendToTarget();
                        break;
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                handler.obtainMessage(-1, ConstantUtils.NETWORK_ERROR_MSG).sendToTarget();
            }

            @Override
            public void onFinish() {
                // loading is cleared before message 2 is queued, so a load-more that comes in
                // while the finish is pending can already start a new request.
                loading = false;
                handler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * 结束刷新和加载更多的状态
     */
    final void stopRefreshing() {
        // Ends both indicators, because the same message 2 serves refresh and load-more alike.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            // Refresh restarts at page 0, like the first automatic load, and load-more advances
            // page before requesting.
            page = 0;
            loadData(true);
        }

        @Override
        public void onLoadMore() {
            // While a request runs, its finish ends the footer too; no page is skipped.
            if (loading) {
                return;
            }
            isRefresh = false;
            page += 1;
            loadData(false);
        }
    };


    /**
     * after loading data, report the ids of the loaded articles
     */
    private void reportIds(List<SearchWenZEntity> entities) {
        // A null or empty page reports nothing. Ids become strings by concatenation, and
        // serviceCallback discards the reply.
        if (entities == null || entities.isEmpty()) return;
        List<String> ids = new ArrayList<String>();
        for (SearchWenZEntity entity : entities) {
            ids.add(entity.TargetId + "");
        }
        // report
        searchService.report(ids);
    }


    /**
     * parse the response of the article list
     * * @param response
     */
    private void parseResponse(String response) {
        JsonResponse<ToutiaoDataEntity, Object> commentListResponse = responseParser.parse(response);
        switch (commentListResponse.StatsCode) {
            case 200:
                List<Object> list = new ArrayList<>();
                ToutiaoDataEntity data = commentListResponse.Data;
                // With no Data or no List, the list stays empty: a refresh then clears the adapter
                // and a load-more adds nothing.
                if (data != null && data.List != null) {
                    list.addAll(data.List);
                    // A page with fewer items than PageSize calls noMoreLoading(); a full page turns load-more
                    // back on.
                    if (data.List.size() < data.PageSize) {
                        // For example, with PageSize 20, a page of 12 items stops load-more, while
                        // a page of 20 keeps it on.
                        recyclerView.noMoreLoading();
                    } else {
                        recyclerView.setLoadingMoreEnabled(true);
                    }
                    reportIds(data.List);
                }
                // Reads the field set by the listeners, not loadData's parameter; the first
                // automatic load relies on the field's initial value of true.
                if (isRefresh) {
                    searchAdapter.setData(list);
                } else {
                    searchAdapter.addData(list);
                }
                loadingView.setMode(6);
                break;
            default:
                loadingView.setMode(-1);
                ToastUtils.show(getContext(), (Object) commentListResponse.Message);
        }
    }

    final void updateEmptyView() {
        if (searchAdapter.getDataCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            hasEmptyState = true;
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private SearchResultAdapter.SearchAdapterListener adapterListener = new SearchResultAdapter.SearchAdapterListener() {
        @Override
        public void onItemLick(int actionType, SearchWenZEntity entity) {
            // Event 1119 is logged for every action type, before the switch. Its label is "0" when
            // categoryId is -1 and the id otherwise, such as "7".
            StatService.onEvent(getActivity(), "1119", categoryId == -1 ? "0" : categoryId + "", 1);
            ArrayList<SearchWenZEntity.ImageGroup> imageList = new ArrayList<>();
            switch (actionType) {
                case SearchResultAdapter.SearchAdapterListener.TYPE_CLICK_WENZ:
                    // Null PictureUrls gives an empty image list; the extra is still sent.
                    if (entity.PictureUrls != null) {
                        for (String url : entity.PictureUrls) {
                            SearchWenZEntity.ImageGroup imageGroup = new SearchWenZEntity.ImageGroup();
                            imageGroup.Url = url;
                            imageList.add(imageGroup);
                        }
                    }

                    // Only TYPE_CLICK_WENZ opens the detail screen. The entity and the image list
                    // travel as intent extras, and putParcelableArrayListExtra requires ImageGroup
                    // to be Parcelable.
                    Intent otherIntent = new Intent(getContext(), WenzDetailActivity.class);
                    otherIntent.putExtra("SearchWenZEntity", entity);
                    otherIntent.putParcelableArrayListExtra("ImageList", imageList);
                    startActivity(otherIntent);
                    break;
            }
        }
    };
    private SearchPresenter searchService;
    /**
     * callback of the report request, its results are ignored
     */
    private SearchPresenter.SearchCallback serviceCallback = new SearchPresenter.SearchCallback() {
        @Override
        public void onSuccess(SearchPresenter.Type type, String response) {
        }

        @Override
        public void onFailure(SearchPresenter.Type type, Throwable error, String msg) {
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the fragment has lost its context is dropped, so a late
            // reply touches no views.
            if (getContext() == null) return;
            switch (msg.what) {
                case 0:
                    parseResponse((String) msg.obj);
                    break;
                case -1:
                    // A failed load-more gives back the page it advanced, so the next load-more
                    // asks for the same page again. For example, a request for page 3 fails, page
                    // drops back to 2, and the next load-more requests 3 again.
                    if (!isRefresh && page > 0) {
                        page--;
                    }
                    loadingView.setMode(-1);
                    ToastUtils.show(getContext(), (String) msg.obj);
                    break;
                case 2:// finish
                    stopRefreshing();
                    updateEmptyView();
                    break;
            }
        }
    };

}
