/*
 * Shows a paged, pull-to-refresh list of houses from HouseSourceApi.getHouseSourceV4 for one house
 * type taken from the arguments. onViewCreated reads the type, sets up the list and adapter, and
 * requests page 0. The refresh listener then resets to page 0 or advances one page, and
 * houseCallback replaces or appends results depending on isRefresh. Pull-to-refresh stays disabled
 * until the first response or error arrives.
 */
package com.dortavel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MyDemandHouse;
import com.dortavel.module.QuickMatchingHouseAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionHouse extends BaseFragment {
    private PullToRefreshListView listView;
    private View emptyView;

    private QuickMatchingHouseAdapter houseAdapter;

    private int houseType;

    private int pageIndex;
    private final int pageSize = 20;
    /**
     * Chooses between replacing and appending in houseCallback. The listener sets it just before
     * each request, and it starts true so the first load replaces.
     */
    private boolean isRefresh = true;

    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 0;
            loadHouses();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // Advanced before the request. houseCallback steps it back on failure, so the next
            // load-more asks for the same page.
            pageIndex++;
            loadHouses();
        }
    };

    private List<MyDemandHouse> houseList = new ArrayList<>();

    public MyCollectionHouse() {
    }

    /**
     * houseType goes into the arguments, where onViewCreated reads it.
     */
    public MyCollectionHouse(int houseType) {
        Bundle bundle = new Bundle();
        bundle.putInt("houseType", houseType);
        setArguments(bundle);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hirehouse, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null){
            // The default of 1 applies only when arguments exist but lack the key. With no
            // arguments at all, houseType stays 0.
            houseType = getArguments().getInt("houseType", 1);
        }

        initViews(view);

        loadHouses();
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.plv_list);
        emptyView = view.findViewById(R.id.llyt_empty);
        TextView emptyText = (TextView) view.findViewById(R.id.tv_empty_info);
        emptyText.setText(EmptyTips.getEmptyHint(33));

        listView.setmListViewListener(refreshListener);
        listView.setPullRefreshEnable(false);
        // House type 1 is passed to the adapter as 0, and every other type as 1.
        houseAdapter = new QuickMatchingHouseAdapter(getActivity(), "", houseType == 1 ? 0 : 1);
        houseAdapter.setShowNewTip(false);
        houseAdapter.setShowStatus(true);
        listView.setAdapter(houseAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        houseCallback.cancel();
    }

    private void loadHouses(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageIndex", pageIndex);
        map.put("PageSize", pageSize);
        map.put("HouseType", houseType);

        HouseSourceApi.getHouseSourceV4(map, houseCallback);
    }

    private StringObserver houseCallback = new StringObserver() {
        @Override
        public void onNext(String object) {
            handleResponse(object);
        }

        public void handleResponse(String json) {
            if(!isAdded())
                return;

            listView.setPullRefreshEnable(true);
            Logger2.d("MyCollectionHouse", "json:" + json);
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<JsonResponse<List<MyDemandHouse>, String>>() {
            }.getType();
            JsonResponse<List<MyDemandHouse>, String> response = gson.fromJson(json, type);
            // A non-200 code or null Data leaves the list as it was. On a load-more the page is
            // rolled back, for example from 3 to 2.
            if (response.StatsCode == 200 && response.Data != null) {
                if (isRefresh) {
                    houseList = response.Data;
                } else {
                    houseList.addAll(response.Data);
                }
                houseAdapter.setDemands(houseList);
                // The empty view is attached only once data has arrived, so it cannot appear while
                // the first request is still pending.
                listView.setEmptyView(emptyView);
                // Load-more stays enabled only after a full page: 20 items enable it, 12 disable
                // it.
                listView.setPullLoadEnable(response.Data.size() >= pageSize);
            } else if (!isRefresh) {
                pageIndex--;
            }
            finishLoading();
        }

        @Override
        public void onError(Throwable e) {
            if(!isAdded())
                return;

            IntentNavigator.showToast(getActivity(), e.getMessage());
            listView.setPullRefreshEnable(true);
            if (!isRefresh) {
                pageIndex--;
            }

            finishLoading();
        }
    };

    private void finishLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }
}
