/*
 * Lists the articles returned by UserApi.getMySpecialArticleFavorite, page by page, in a
 * one-column XRecyclerView with pull to refresh and load more. The view tree is built and the
 * first request is sent only on the first onCreateView. refreshListener sets isRefresh and
 * pageIndex before each request. responseCallback then replaces or appends items, toggles load
 * more by page size, updates the empty view and stops both loading indicators. Tapping an item
 * opens its TargetUrl in a browser.
 */
package com.dortavel.fragment.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.SubjectDataEntity;
import com.dortavel.entity.search.SearchWenZEntity;
import com.dortavel.module.search.SearchWenZAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.GsonTypeHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialFragment extends BaseFragment {
    private View rootView;
    private XRecyclerView recyclerView;
    private LoadingView loadingView;
    /**
     * Created with the fragment, before any view exists, and kept together with the reused root
     * view.
     */
    private SearchWenZAdapter adapter = new SearchWenZAdapter();
    /**
     * Starts true so the response to initData's first request replaces the adapter items.
     */
    private boolean isRefresh = true;
    private int pageIndex;

    /**
     * The empty anonymous subclass records JsonResponse<SubjectDataEntity, Object> as its generic
     * superclass, which stays readable at runtime.
     */
    private GsonTypeHelper<JsonResponse<SubjectDataEntity, Object>> jsonParser
            = new GsonTypeHelper<JsonResponse<SubjectDataEntity, Object>>() {
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_wenz, container, false);
            initViews();
            initData();

        } else {
            // A reused root may still be attached to its old parent. It alone is removed from that
            // parent before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_wenz_result);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        // Mode 6 is set again after each successful response, and errors switch the view to mode
        // -1.
        loadingView.setMode(6);

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(refreshListener);

        adapter.setItemClickListener(itemClickListener);
        adapter.setEnabled(false);

        // A one-column grid, so the items stack as a plain list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                // The button reuses the pull-to-refresh path: isRefresh becomes true, pageIndex
                // becomes 0, and a new request is sent.
                refreshListener.onRefresh();
            }
        });
    }

    private void initData() {
        requestData();
    }

    private void requestData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        Logger2.e("SpecialFragment", pageIndex+"");
        UserApi.getMySpecialArticleFavorite(pageIndex,responseCallback);

    }

    /**
     * Both calls run every time, since nothing records whether a refresh or a load more was
     * active.
     */
    private void finishLoading() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }


    private void collectTargetIds(List<SearchWenZEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }

        List<String> targetIds = new ArrayList<>();
        for (SearchWenZEntity entity : entities) {
            targetIds.add(entity.TargetId + "");
        }
    }

    /**
     * Shows exactly one of the two views: the loading view when the adapter is empty, the list
     * otherwise.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private StringObserver responseCallback = new StringObserver() {
        @Override
        public void onNext(String s) {
            Logger2.e("SpecialFragment",s);
            // Replies that arrive after detaching are dropped, though the log line above still
            // runs.
            if (!isAdded()) {
                return;
            }

            handleResponse(s);
            // Runs after handleResponse so the empty check sees the newly set or added items.
            updateEmptyState();
            finishLoading();

        }

        @Override
        public void onError(Throwable e) {
            // This rollback runs before the isAdded check, so it also happens for a detached
            // fragment. Example: load more raised pageIndex from 1 to 2 and the call fails, so it
            // returns to 1.
            if (!isRefresh && pageIndex > 0) {
                pageIndex--;
            }
            if (!isAdded()) {
                return;
            }
            Logger2.e("SpecialFragment",e.toString());

            loadingView.setMode(-1);
            NetworkUtils.showNetworkError(getContext());
            finishLoading();
            // Unlike updateEmptyState, the list stays visible in both branches; only the loading
            // view follows the item count.
            if (adapter.getItemCount()==0){
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            IntentNavigator.showToast(getActivity().getApplicationContext(), e.toString());

        }
    };

    private void handleResponse(String rawData) {

        JsonResponse<SubjectDataEntity,Object> jsonEntity = jsonParser.deserialize(rawData);

        if (jsonEntity.StatsCode == 200 ) {

            List<Object> entities = new ArrayList<>();
            SubjectDataEntity entity=jsonEntity.Data;

            // If Data or ResultList is null, entities stays empty and load more is left as it was.
            // A refresh then clears the adapter, while a load more adds nothing.
            if (entity != null && entity.ResultList != null) {

                entities.addAll(entity.ResultList);

                // Example: PageSize 10 with 4 results disables load more, while 10 results turn it
                // back on.
                if (entity.ResultList.size() < entity.PageSize) {
                    recyclerView.disableLoadMore();
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                }
                collectTargetIds(entity.ResultList);
            }

            if (isRefresh) {
                adapter.setItems(entities);
            } else {
                adapter.addItems(entities);
            }

            loadingView.setMode(6);

        } else {
            // A non-200 code leaves the adapter untouched and shows the server Message.
            loadingView.setMode(-1);
            IntentNavigator.showToast(getContext(),jsonEntity.Message );
        }
    }


    private SearchWenZAdapter.OnItemClickListener itemClickListener
            = new SearchWenZAdapter.OnItemClickListener() {
        @Override
        public void onClick(Object data) {
            // Any other item type is ignored.
            if (data instanceof SearchWenZEntity) {
                SearchWenZEntity entity = (SearchWenZEntity) data;
                IntentNavigator.startBrowser(getActivity(), entity.TargetUrl);
            }
        }
    };


    private XRecyclerView.LoadingListener refreshListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 0;
            requestData();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // The index is raised before the request, and onError lowers it again if the load more
            // fails.
            pageIndex++;
            requestData();

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared observer when the fragment is destroyed.
        responseCallback.cancel();
    }
}
