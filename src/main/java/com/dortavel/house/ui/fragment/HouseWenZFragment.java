/*
 * Shows a paged list for one project in one of two modes chosen by the newOrSecond argument. Mode
 * 0 loads community posts through CommunityApi with an item offset, and mode 1 loads articles
 * through SecondHouseSourceApi with a page index. onCreateView builds the views once, reuses the
 * root afterwards, and starts the first request through resetPaging. Replies in both modes go to
 * handleResponse, which stops the loading indicators, parses the JSON with Gson, replaces or
 * appends adapter data according to isRefresh, updates load-more and toggles the empty layout. The
 * host activity refreshes through onRefresh, and LoadMoreHelper calls loadMore.
 */
package com.dortavel.house.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.api.JsonResponseHandler;
import com.dortavel.api.SecondHouseSourceApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.circle.adapter.CommunityPostAdapter;
import com.dortavel.circle.entity.JsonCommunityContentEntity;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.house.ui.HouseContainerActivity;
import com.dortavel.house.utils.LoadMoreHelper;
import com.dortavel.search.entity.SearchWenZDataEntity;
import com.dortavel.search.entity.SearchWenZEntity;
import com.dortavel.search.module.SearchResultAdapter;
import com.dortavel.search.presenter.SearchPresenter;
import com.dortavel.utils.EmptyTips;
import com.dortavel.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseWenZFragment extends BaseFragment implements HouseContainerActivity.LoadingCallback {

    private View rootView;
    private LinearLayout emptyLayout;

    private RecyclerView recyclerView;
    private LoadMoreHelper loadMoreHelper;

    // 0 is 列表  1是文章
    private int newOrSecond;
    private int projectId;

    /**
     * Used only by mode 1; it starts at 0 and is raised by one per loadMore.
     */
    private int pageIndex;

    /**
     * Used by subscribeTargets after mode 1 articles arrive, and released in onDestroy.
     */
    private SearchPresenter searchPresenter;

    SearchResultAdapter wenZAdapter = new SearchResultAdapter();
    private CommunityPostAdapter postAdapter;
    /**
     * This Handler is bound to the looper of the thread that constructs the fragment. Mode 0
     * replies are posted through it before they reach handleResponse.
     */
    Handler handler = new Handler();
    /**
     * When true, the next response replaces the adapter data; when false, it is appended.
     */
    private boolean isRefresh = true;
    /**
     * Used only by mode 0 as the Start item index. It advances by 20 per loadMore, which matches
     * the 20-item full-page check in handleResponse.
     */
    private int offset = 0;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchPresenter = new SearchPresenter(searchCallback, getActivity().getApplicationContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cached across view recreation. On reuse it is detached from its old parent,
        // because Android rejects adding a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_house_pager, container, false);

            // Arguments must be read before initRecyclerView, since the choice of adapter depends
            // on newOrSecond.
            readArguments();
            initRecyclerView();
            // LoadMoreHelper wraps the RecyclerView created in initRecyclerView, so this call must
            // come after it.
            initLoadMore();
            initViews();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initRecyclerView() {
        postAdapter = new CommunityPostAdapter(getActivity(), 0);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.xrclv_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        emptyLayout.setEnabled(false);
        if (newOrSecond == 0) {
            recyclerView.setAdapter(postAdapter);
        } else if (newOrSecond ==1) {
            recyclerView.setAdapter(wenZAdapter);
            wenZAdapter.setListener(wenZItemListener);
        }
    }

    private void initLoadMore() {
        loadMoreHelper = new LoadMoreHelper(recyclerView, new LoadMoreHelper.Callback() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void initViews() {
        readArguments();
        TextView hintTextView = (TextView) emptyLayout.findViewById(R.id.tv_empty_info);
        // The empty hint is chosen by the code 40 passed to EmptyTips.getEmptyHint.
        hintTextView.setText(EmptyTips.getEmptyHint(40));

        resetPaging();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.destroy();
        }
    }

    @Override
    public void onRefresh() {
        resetPaging();
    }

    /**
     * Returns both counters to the first page and marks the next response as a replacement. A
     * pull-to-refresh therefore starts again from offset 0 and page 0.
     */
    private void resetPaging() {
        pageIndex = 0;
        offset = 0;
        isRefresh = true;
        requestData();
    }

    /**
     * 加载更多
     */
    final void loadMore() {
        isRefresh = false;
        pageIndex ++;
        offset += 20;
        requestData();
    }

    private void requestData() {
        Logger.debug("SearchResultWenZFragment","mNewSecond:"+newOrSecond);
        if (newOrSecond == 0) {//列表

            HashMap<String, Object> param = new HashMap<>();
            // CommunityId, SortType and TagType are fixed. The project id travels as TagId, and
            // only Start changes between pages.
            param.put("Start", offset);
            param.put("CommunityId", 0);
            param.put("SortType", 0);
            param.put("TagId", projectId);
            param.put("TagType", 1);
            CommunityApi.getCommunityContent(new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, final String response, JsonResponse jsonResponse) {
                    // The success body is posted to handler, so parsing and adapter updates run on
                    // that handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse(response);
                        }
                    });
                }

                @Override
                public void onFail(String errMsg) {
                    // A failure message ends loading and shows a toast; the current data and
                    // paging counters are left unchanged.
                    finishLoading();
                    ToastUtils.show(getContext(), (Object) errMsg);
                }

                @Override
                public void onFailure(Throwable error, final String content) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure content goes through the same parsing path as a success
                            // body. If the content is empty, mode 0 only stops loading.
                            handleResponse(content);
                        }
                    });
                }
            }, param);

        } else if (newOrSecond == 1) {
            HashMap<String,Object> param = new HashMap<>();
            param.put("ProjectId",projectId);
            // Mode 1 pages by PageIndex, which starts at 0 after resetPaging.
            param.put("PageIndex",pageIndex);
            Logger.print("SearchResultWenZFragment", new Object[]{param});
            SecondHouseSourceApi.getArticleList(new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String response, JsonResponse jsonResponse) {
                    // Unlike mode 0, these callbacks call handleResponse directly without posting
                    // to handler.
                    handleResponse(response);
                }

                @Override
                public void onFail(String errMsg) {
                    finishLoading();
                    ToastUtils.show(getContext(), (Object) errMsg);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    handleResponse(content);
                }
            }, param);
        }
    }

    private SearchResultAdapter.SearchAdapterListener wenZItemListener = new SearchResultAdapter.SearchAdapterListener() {

        @Override
        public void onTagItemSelected(Context context, int id, String value) {
        }

        @Override
        public void onWenZItemClick(Activity activity, int articleId, int userId) {
        }

        @Override
        public void onWenZItemShow(Activity activity, int articleId, int userId) {

        }
    };

    /**
     * Bundle.getInt returns 0 for a missing key, so absent arguments mean project 0 in mode 0. A
     * null bundle from a fragment not made by newInstance would throw here.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        projectId = bundle.getInt("projectId");
        newOrSecond = bundle.getInt("newOrSecond");
    }

    private SearchPresenter.SearchCallback searchCallback = new SearchPresenter.SearchCallback() {
        @Override
        public void onSuggestDataLoaded(JsonResponse response) {

        }

        @Override
        public void onSaveHistoryFinished(boolean success) {

        }

        @Override
        public void onWenZDataLoaded(JsonResponse response) {

        }

        @Override
        public void onWenZDataShow(JsonResponse response) {

        }

        @Override
        public void onSubscribeTarget(JsonResponse response) {

        }
    };

    /**
     * Turns each article's TargetId into a string and hands the whole list to the presenter in one
     * call. A null or empty list makes no call.
     */
    private void subscribeTargets(List<SearchWenZEntity> data) {
        if (data != null && !data.isEmpty()) {
            List<String> targetIds = new ArrayList<>();
            for (SearchWenZEntity item : data) {
                targetIds.add("" + item.TargetId);
            }
            searchPresenter.subscribe(targetIds);
        }
    }

    private void handleResponse(String response) {
        // Loading is finished first so the indicators stop even when parsing returns early below.
        finishLoading();
        if (newOrSecond == 0) {
            if (!StringUtils.isEmpty(response)) {

                JsonResponse<JsonCommunityContentEntity, Object> jsonResponse = new com.google.gson.Gson().fromJson(response, new TypeToken<JsonResponse<JsonCommunityContentEntity, Object>>() {
                }.getType());
                if (jsonResponse.StatsCode == 200) {
                    // A page counts as full at 20 items, the same step loadMore adds to offset.
                    // For example, 20 posts leave load-more on, and 7 turn it off.
                    loadMoreHelper.setHasMore(jsonResponse.Data.List.size() >= 20);
                    // An empty page changes no data, even on a refresh, so earlier posts stay and
                    // updateEmptyState judges by them.
                    if (jsonResponse.Data.List.size() > 0) {
                        if (isRefresh)
                            postAdapter.setData(jsonResponse.Data.List);
                        else
                            postAdapter.addData(jsonResponse.Data.List);
                    }
                } else {
                    ToastUtils.show(getContext(), (Object) jsonResponse.Message);
                }
                updateEmptyState();
            }

        } else if (newOrSecond == 1) {
            JsonResponse jsonResponse;
            // For mode 1, unparsable text and a null result both return without a toast or an
            // empty-state update.
            try {
                jsonResponse = new com.google.gson.Gson().fromJson(response, new TypeToken<JsonResponse<SearchWenZDataEntity, Object>>() {
                }.getType());
            } catch (com.google.gson.JsonParseException e) {
                return;
            }
            if (jsonResponse == null) {
                return;
            }
            if (jsonResponse.StatsCode == 200) {
                // The whole tag list is added as a single element ahead of the articles, and only
                // when it is non-empty. Each article then follows as its own element.
                List<Object> dataList = new ArrayList<>();

                SearchWenZDataEntity searchWenZDataEntity = (SearchWenZDataEntity) jsonResponse.Data;

                if (searchWenZDataEntity != null) {
                    if (searchWenZDataEntity.TagList != null && !searchWenZDataEntity.TagList.isEmpty()) {
                        dataList.add(searchWenZDataEntity.TagList);
                    }
                    if (searchWenZDataEntity.ArticleList != null) {
                        dataList.addAll(searchWenZDataEntity.ArticleList);
                        // The server page size decides paging. With Pagesize 10, 10 articles keep
                        // load-more on and 6 turn it off. A null ArticleList leaves the flag
                        // unchanged.
                        if (searchWenZDataEntity.ArticleList.size() < searchWenZDataEntity.Pagesize) {
                            loadMoreHelper.setHasMore(false);
                        } else {
                            loadMoreHelper.setHasMore(true);
                        }
                        subscribeTargets(searchWenZDataEntity.ArticleList);
                    }
                }
                if (isRefresh) {
                    wenZAdapter.setData(dataList);
                } else {
                    wenZAdapter.addData(dataList);
                }

            } else {
                ToastUtils.show(getContext(), (Object) jsonResponse.Message);
            }
            updateEmptyState();
        }
    }

    /**
     * Completes the load-more state and, only when the host is a HouseContainerActivity, turns off
     * its refresh indicator.
     */
    final void finishLoading() {
        loadMoreHelper.complete();
        FragmentActivity activity = getActivity();
        if (activity instanceof HouseContainerActivity) {
            ((HouseContainerActivity) activity).setRefreshing(false);
        }
    }

    /**
     * Shows the empty layout when the adapter of the current mode holds no data, and hides it
     * otherwise.
     */
    final void updateEmptyState() {
        if (newOrSecond == 0) {
            emptyLayout.setVisibility(postAdapter.getDataCount() ==0 ? View.VISIBLE: View.GONE);
        } else if (newOrSecond ==1) {
            emptyLayout.setVisibility(wenZAdapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The second parameter is stored under the "newOrSecond" key that readArguments reads.
     */
    public static HouseWenZFragment newInstance(int projectId, int mNewSecond) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("newOrSecond", mNewSecond);
        HouseWenZFragment fillAreaInfoFragment = new HouseWenZFragment();
        fillAreaInfoFragment.setArguments(args);
        return fillAreaInfoFragment;
    }
}
