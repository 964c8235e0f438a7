/*
 * Shows one agent's house sources in a two-column grid, one page at a time. newInstance stores the
 * user id and source type as arguments, and onCreate reads them back. The first onCreateView
 * inflates and binds the views, sets up the adapter, a LoadMoreHelper and a retry button, and then
 * requests data. HouseSourceApi answers through requestCallback into onDataLoaded, which parses
 * the JSON, replaces or appends items depending on pageIndex, and turns load-more on or off.
 * refresh resets pageIndex to 0, so the next result replaces the list.
 */
package com.dortavel.personalcenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.callback.RequestCallback;
import com.dortavel.house.utils.LoadMoreHelper;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.StoreHouseEntity;
import com.dortavel.personalcenter.adapter.StoreHouseAdapter;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;

public class DongStoreHouseFragment extends BaseFragment {

    private int userId;//用户Id
    private int sourceType;

    /**
     * Overwritten with the PageSize from each successful response, then used to decide whether
     * another page may exist.
     */
    private int pageSize = 20;
    /**
     * 0 means the first page, whose result replaces the adapter data; any other value appends.
     */
    int pageIndex = 0;

    @BindView(R.id.rcly_list)
    RecyclerView rcly_list;
    @BindView(R.id.pro_view)
    LoadingView pro_view;

    private View rootView;
    private Unbinder unbinder;
    private StoreHouseAdapter adapter;
    private LoadMoreHelper loadMoreHelper;

    /**
     * Kept in a field so onDestroy can cancel a request that is still pending.
     */
    private RequestCallback requestCallback = new StoreClickListener(this);

    /**
     * The values go into the arguments Bundle, so they are read again in onCreate after the
     * fragment is recreated.
     */
    public static DongStoreHouseFragment newInstance(int userId, int sourceType) {
        DongStoreHouseFragment fragment = new DongStoreHouseFragment();
        Bundle args = new Bundle();
        args.putInt("UserId", userId);
        args.putInt("SourceType", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With arguments present, missing keys default to 0 and 1; with no arguments at all, both
        // fields stay at Java's default of 0.
        if (getArguments() != null) {
            userId = getArguments().getInt("UserId", 0);
            sourceType = getArguments().getInt("SourceType", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated. It is
        // detached first because a view can have only one parent. Only the root is removed
        // from that parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dong_store_house, container, false);
            // Bound only on the first inflate; later calls reuse the bound rootView, so unbinder
            // always refers to this one binding.
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        GridLayoutManager rclyManager = new GridLayoutManager(getActivity(), 2);
        rcly_list.setLayoutManager(rclyManager);

        adapter = new StoreHouseAdapter();
        rcly_list.setAdapter(adapter);

        // LoadMoreHelper watches rcly_list and calls LoadMoreCallback; setEnabled and finishLoad
        // in onDataLoaded control it.
        loadMoreHelper = new LoadMoreHelper(rcly_list, new LoadMoreCallback(this));

        // Retrying from the loading view goes through RetryClickListener.
        pro_view.setOnBtnClickListener(new RetryClickListener(this));
        loadData();
    }

    /**
     * Requests the page at the current pageIndex for this sourceType and userId; the result
     * arrives in requestCallback.
     */
    final void loadData() {
        HouseSourceApi.getDongSourceListByAgent(sourceType, userId, pageIndex, 0, requestCallback);
    }

    /**
     * Does nothing once the fragment is no longer added, so a late response never touches detached
     * views.
     */
    final void onDataLoaded(String responseString) {
        if (isAdded()) {
            Gson gson = new Gson();
            // ResponseTypeToken supplies the full generic type, which Gson needs to build Data as
            // a StoreHouseEntity.
            Type responseType = new ResponseTypeToken(this).getType();
            JsonResponse<StoreHouseEntity, Object> response = gson.fromJson(responseString, responseType);
            // Only StatsCode 200 counts as success; every other code goes to the error branch.
            if (response.StatsCode == 200) {
                pageSize = response.Data.PageSize;
                if (pageIndex == 0) {
                    adapter.setData(response.Data.List);
                } else {
                    adapter.addData(response.Data.List);
                }
                // A page shorter than PageSize is taken as the last one: with PageSize 20, a page
                // of 12 items disables load-more, while a page of 20 enables it and ends the
                // current load.
                if (pageSize > response.Data.List.size()) {
                    loadMoreHelper.setEnabled(false);
                } else {
                    loadMoreHelper.setEnabled(true);
                    loadMoreHelper.finishLoad();
                }
                updateEmptyView();
            } else {
                // On failure the message is shown as a toast and the load-more state is released.
                ToastUtils.show((Context) getActivity(), (Object) response.Message);
                loadMoreHelper.finishLoad();
                // The API error is shown in place of the list only when nothing has been loaded
                // yet; otherwise the existing items stay visible.
                if (adapter.getData().size() == 0) {
                    pro_view.setVisibility(View.VISIBLE);
                    pro_view.setApiError(response.Message);
                } else {
                    pro_view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * With no items, the loading view is shown in mode 0; otherwise it is hidden.
     */
    public void updateEmptyView() {
        if (adapter.getData().size() == 0) {
            pro_view.setVisibility(View.VISIBLE);
            pro_view.setMode(0);
        } else {
            pro_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Cancels the pending request so that no callback arrives after the fragment is destroyed.
        requestCallback.cancel();
    }

    @Override
    public void refresh(Object... params) {
        super.refresh(params);

        // Resets to the first page so that the response replaces the list instead of adding to it.
        pageIndex = 0;
        loadData();
    }
}
