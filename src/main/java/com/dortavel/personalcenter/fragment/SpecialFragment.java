/*
 * Loads a paged list through UserApi.getMySpecialArticleFavorite and shows it in an XRecyclerView,
 * with a LoadingView for the empty and error states. The first onCreateView inflates the layout,
 * wires the adapter and listeners, and requests pageIndex. Responses are parsed by responseParser
 * in onDataLoaded, which replaces or appends items depending on isRefresh and sets the list's
 * load-more state from the page size. pageIndex and isRefresh are package-visible, shared state
 * for the helper listener classes built with this fragment.
 */
package com.dortavel.personalcenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.callback.RequestCallback;
import com.dortavel.common.util.Logger;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.util.ListLoader;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.SubjectDataEntity;
import com.dortavel.search.entity.SearchWenZEntity;
import com.dortavel.search.module.SearchResultAdapter;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a paged list from UserApi. Its root view is cached the same way as in the other
 * fragments here.
 */
public class SpecialFragment extends BaseFragment {

    private View rootView;

    XRecyclerView recyclerView;

    LoadingView emptyView;

    /**
     * Created with the fragment, so it outlives view recreation together with the cached rootView.
     */
    SearchResultAdapter searchAdapter = new SearchResultAdapter();

    /**
     * Starts at 0 and is sent unchanged by requestData.
     */
    int pageIndex;

    /**
     * True replaces the adapter data with the next result, false appends to it; it starts true, so
     * the first response replaces.
     */
    boolean isRefresh = true;

    /**
     * Turns the response string into a typed JsonResponse for onDataLoaded.
     */
    private ListLoader<JsonResponse<SubjectDataEntity, Object>> responseParser = new SubjectResponseParser(this);

    XRecyclerView.LoadMoreListener loadMoreListener = new SpecialLoadMoreListener(this);

    private RequestCallback requestCallback = new SpecialRequestCallback(this);

    private SearchResultAdapter.SearchAdapterListener adapterListener = new SpecialAdapterListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_wenz, container, false);

            initViews();

            // Loads only on the first inflate, so a reused rootView keeps its data and sends no
            // new request.
            loadData();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_wenz_result);

        emptyView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        // The empty view starts in mode 6, the same mode onDataLoaded restores after a successful
        // response.
        emptyView.setMode(6);

        recyclerView.setAdapter(searchAdapter);

        // One listener object serves both pull-to-refresh and load-more on the list.
        recyclerView.setLoadingListener(loadMoreListener);

        searchAdapter.setAdapterListener(adapterListener);
        // The adapter is set to non-editable mode for this list.
        searchAdapter.setEditable(false);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        emptyView.setOnBtnClickListener(new EmptyRetryListener(this));
    }

    private void loadData() {
        requestData();
    }

    /**
     * Sends the current pageIndex to UserApi; the result comes back through requestCallback.
     */
    final void requestData() {
        Map<String, Integer> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        Logger.e("SpecialFragment", "" + pageIndex);
        UserApi.getMySpecialArticleFavorite(pageIndex, requestCallback);
    }

    /**
     * Ends both the refresh and the load-more indicators, because one callback may serve either.
     */
    final void finishRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    private void collectTargetIds(List<SearchWenZEntity> searchLouP) {
        if (searchLouP != null && !searchLouP.isEmpty()) {
            List<String> targetIds = new ArrayList<>();
            for (SearchWenZEntity s : searchLouP) {
                targetIds.add(s.TargetId + "");
            }

        }
    }

    /**
     * The empty view and the list are shown in turn, based only on the adapter's data count.
     */
    final void updateEmptyState() {
        if (searchAdapter.getDataCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relies on responseParser returning a non-null response, since StatsCode is read without a
     * check.
     */
    private void onDataLoaded(String responseString) {
        JsonResponse<SubjectDataEntity, Object> response = responseParser.parse(responseString);
        if (response.StatsCode == 200) {
            List<Object> searchList = new ArrayList();

            SubjectDataEntity resultData = response.Data;

            // When Data or ResultList is null, searchList stays empty, so a refresh clears the
            // adapter and an append adds nothing.
            if (resultData != null) {
                if (resultData.ResultList != null) {
                    searchList.addAll(resultData.ResultList);

                    // A short page ends paging: with PageSize 10, 7 results call setNoMoreData,
                    // while 10 results keep load-more enabled.
                    if (resultData.ResultList.size() < resultData.PageSize) {
                        recyclerView.setNoMoreData();
                    } else {
                        recyclerView.setLoadingMoreEnabled(true);
                    }

                    collectTargetIds(resultData.ResultList);

                }
            }
            // Both branches run even when searchList is empty.
            if (isRefresh) {
                searchAdapter.setData(searchList);
            } else {
                searchAdapter.addData(searchList);
            }

            emptyView.setMode(6);
        } else {
            // Any non-200 code puts the empty view into mode -1 and shows the server message as a
            // toast.
            emptyView.setMode(-1);
            ToastUtils.show(getContext(), (Object) response.Message);
        }
    }


    /**
     * Cancels the pending request so onDataLoaded does not run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        requestCallback.cancel();
    }
}
