/*
 * Loads house-match results 20 per page, sorted by orderType, into a pull-to-refresh list. The
 * refreshing flag, set by the paging listener or reloadWithOrder, tells houseCallback whether to
 * replace the list or append to it. On a replace with rows, it also passes the data to the host
 * activity's quickMatchingFragment. The host is cast to BaseFragmentActivity for its loading
 * dialog and to DemandAndQuickmatingActivity for the match count.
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
import com.dortavel.api.DemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.DemandAndQuickmatingActivity;
import com.dortavel.entity.HouseListEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.QuickMatchingEntity;
import com.dortavel.module.QuickMatchingAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SellHouseFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private QuickMatchingAdapter adapter;
    private View emptyView;
    /**
     * Starts at 0, the first page. Load-more increments it before the request, and failed
     * load-more responses decrement it.
     */
    private int pageIndex;
    /**
     * 0 until reloadWithOrder sets it; sent as Order with every page request.
     */
    private int orderType;

    /**
     * Replaced by the response's own list on each refresh, so later pages are appended into that
     * list object.
     */
    private List<QuickMatchingEntity> houses = new ArrayList<QuickMatchingEntity>();

    /**
     * 刷新和加载监听
     */
    private PullToRefreshListView.RefreshLoadListener pagingListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            refreshing = true;
            pageIndex = 0;
            loadHouses();
        }

        @Override
        public void onLoadMore() {
            refreshing = false;
            pageIndex++;
            loadHouses();
        }
    };

    /**
     * Starts true so the first load from initData replaces rather than appends.
     */
    private boolean refreshing = true;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.dortavel.dongdong.R.layout.fragment_hirehouse, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initData runs after initViews because the callback uses listView and adapter.
        initData();
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(com.dortavel.dongdong.R.id.plv_list);
        emptyView = view.findViewById(com.dortavel.dongdong.R.id.llyt_empty);
        TextView tv_ent_info = (TextView) view.findViewById(com.dortavel.dongdong.R.id.tv_empty_info);
        tv_ent_info.setText(EmptyTips.getEmptyHint(30));
        listView.setmListViewListener(pagingListener);
        adapter = new QuickMatchingAdapter(getActivity(), 0);
        listView.setAdapter(adapter);
    }

    private void initData() {
        loadHouses();
    }

    /**
     * 排序方法
     */
    public void reloadWithOrder(int orderType) {
        // Consumed by scrollListToTop on the next successful page, so only the reordered result
        // jumps to the top.
        scrollToTop = true;
        ((BaseFragmentActivity) getActivity()).createLoadingDialog(getActivity(), "正在加载...");
        this.orderType = orderType;
        refreshing = true;
        pageIndex = 0;
        loadHouses();
    }

    private StringObserver houseCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleHouseList(o);
        }

        public void handleHouseList(String json) {
            Logger2.log("SellHouseFragment", "json:" + json);
            if (!isAdded()) {
                return;
            }
            // Closing the dialog is wrapped so that a failure there still lets the list update.
            try {
                ((BaseFragmentActivity) getActivity()).cancleLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Gson gson = new Gson();
                JsonResponse<HouseListEntity, String> response =
                        gson.fromJson(json, new TypeToken<JsonResponse<HouseListEntity, String>>() {
                        }.getType());
                // A non-200 status on load-more steps pageIndex back so the same page is requested
                // next time; on refresh nothing changes.
                if (response.StatsCode == 200) {
                    if (response.Data != null) {
                        if (response.Data.HouseList != null) {
                            if (refreshing) {
                                houses = response.Data.HouseList;

                                // The match count is forwarded only for a refresh whose first row
                                // is non-null.
                                if (!response.Data.HouseList.isEmpty()) {
                                    if (response.Data.HouseList.get(0) != null) {
                                        ((DemandAndQuickmatingActivity) getActivity()).quickMatchingFragment.showMatchCount(response.Data, 0);
                                    }
                                }
                            } else {
                                houses.addAll(response.Data.HouseList);
                            }
                            adapter.setData(houses);
                            scrollListToTop();

                            // The empty view is attached only after a successful page. A full page
                            // keeps load-more on: 20 rows enables it, 13 disables it.
                            listView.setEmptyView(emptyView);
                            // 更新加载按钮
                            listView.setPullLoadEnable(response.Data.HouseList.size() >= 20);
                        }
                    }
                } else if (!refreshing) {
                    pageIndex--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finishRefresh();
        }

        @Override
        public void onError(Throwable e) {
            // The rollback happens before the isAdded check, so pageIndex stays consistent even
            // when the fragment is detached.
            if (!refreshing) {
                pageIndex--;
            }
            if (!isAdded()) {
                return;
            }
            IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(R.string.check_your_network_connection));
            finishRefresh();
            try {
                ((BaseFragmentActivity) getActivity()).cancleLoadingDialog();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    boolean scrollToTop = false;

    private void loadHouses() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("PageIndex", pageIndex);
        // Page size 20 matches the >= 20 test in houseCallback that keeps load-more enabled.
        map.put("PageSize", 20);
        map.put("Order", orderType);
        DemandApi.getAllDemandHouseList(map, houseCallback);
    }

    /**
     * 滚动到顶部
     *
     */
    private void scrollListToTop() {
        if (scrollToTop) {
            listView.setSelection(0);
            scrollToTop = false;
        }
    }

    /**
     * 完成刷新和加载
     */
    private void finishRefresh() {
        // Both indicators are stopped because the callback does not track which gesture started
        // the request.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        houseCallback.cancel();
    }
}
