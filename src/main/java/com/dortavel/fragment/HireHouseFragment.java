/*
 * Shows a paged, pull-to-refresh list of houses fetched from RentDemandApi and filtered by
 * houseType. A refresh sets pageIndex to 0 and replaces the list, a load-more increments pageIndex
 * and appends, and a failed or unusable load-more response rolls pageIndex back. setHouseType is
 * the way to change the filter from outside: it shows a loading dialog, requests page 0 and
 * scrolls to the top once data arrives. The first non-empty refresh page is also passed to the
 * host activity's quickMatchingFragment, and the request callback is cancelled in onDestroy.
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
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.base.BaseFragmentActivity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HireHouseFragment extends BaseFragment {
    /**
     * Stays 0 until setHouseType is called, so the first page is requested with type 0.
     */
    private int houseType; // 房源类型
    /**
     * Zero-based page number sent with each request.
     */
    private int pageIndex;
    /**
     * Chooses between replacing and appending results, and whether a failure rolls pageIndex back.
     */
    private boolean isRefreshing = true; // 是否为刷新
    private PullToRefreshListView listView; // 房源列表
    private List<QuickMatchingEntity> houseList = new ArrayList<>(); // 房源数据
    private QuickMatchingAdapter adapter; // 适配器
    /**
     * Attached to the list only after the first successful response.
     */
    private View emptyView;

    // 列表刷新，加载监听事件
    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            pageIndex = 0;
            requestHouseList();
        }

        @Override
        public void onLoadMore() {
            isRefreshing = false;
            pageIndex++;
            requestHouseList();
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.dortavel.dongdong.R.layout.fragment_hirehouse, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Requests page 0 with the initial houseType and isRefreshing true.
        loadFirstPage();
    }

    /**
     * 初始化UI
     */
    private void initViews(View container) {
        // 房源列表
        listView = (PullToRefreshListView) container.findViewById(com.dortavel.dongdong.R.id.plv_list);
        emptyView = container.findViewById(com.dortavel.dongdong.R.id.llyt_empty);

        ((TextView) container.findViewById(com.dortavel.dongdong.R.id.tv_empty_info)).setText(EmptyTips.getEmptyHint(30));

        // 为房源列表添加监听事件
        listView.setmListViewListener(refreshListener);
        adapter = new QuickMatchingAdapter(getActivity(), 1);
        listView.setAdapter(adapter);
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // 加载第一页数据
        requestHouseList();
    }

    /**
     * 请求房源列表
     */
    private void requestHouseList() {
        // The page size of 20 must match the 20 used below to decide whether more pages can load.
        RentDemandApi.getAllRentDemandHouseList(pageIndex, 20, houseType, houseCallback);
    }

    /**
     * 获取数据回调
     */
    private StringObserver houseCallback = new StringObserver() {
        // TypeToken keeps the generic arguments so Gson can build JsonResponse of HouseListEntity.
        private Type responseType = new TypeToken<JsonResponse<HouseListEntity, String>>() {
        }.getType();

        @Override
        public void onNext(String responseString) {
            handleResponse(responseString);
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            // A failed load-more undoes its increment, so pageIndex 2 goes back to 1 and the next
            // load-more asks for page 2 again.
            if (!isRefreshing) {
                pageIndex--;
            }
            finishLoading();
            try {
                IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(R.string.check_your_network_connection));
                ((BaseFragmentActivity) getActivity()).cancleLoadingDialog();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        public void handleResponse(String responseString) {
            if (!isAdded()) {
                return;
            }
            try {
                ((BaseFragmentActivity) getActivity()).cancleLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean loaded = false;
            try {
                // 解析结果
                JsonResponse<HouseListEntity, String> response = new Gson().fromJson(responseString, responseType);

                // Only status 200 with data counts as loaded; anything else, including a parse
                // exception, leaves loaded false.
                if (response.StatsCode == 200 && response.Data != null) {
                    if (isRefreshing) {
                        // The response's own list becomes houseList, and later load-more pages are
                        // appended to it.
                        houseList = response.Data.HouseList;
                        if (!response.Data.HouseList.isEmpty()) {
                            if (response.Data.HouseList.get(0) != null) {
                                ((DemandAndQuickmatingActivity) getActivity()).quickMatchingFragment.showMatchCount(response.Data, 1);
                            }
                        }
                    } else {
                        houseList.addAll(response.Data.HouseList);
                    }
                    loaded = true;
                    adapter.setData(houseList);
                    scrollToTopIfNeeded();

                    listView.setEmptyView(emptyView);
                    // 不足一页时设置不可加载
                    listView.setPullLoadEnable(response.Data.HouseList.size() >= 20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same rollback as in onError, for a load-more whose response could not be used.
            if (!loaded && !isRefreshing) {
                pageIndex--;
            }
            finishLoading();
        }
    };


    /**
     * 结束加载中
     */
    private void finishLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * 滚动到顶部
     */
    boolean scrollToTop = false;

    /**
     * The flag set by setHouseType is consumed on the next successful response, so only the first
     * page after a filter change scrolls to the top.
     */
    private void scrollToTopIfNeeded() {
        if (scrollToTop) {
            listView.setSelection(0);
            scrollToTop = false;
        }
    }

    /**
     * 刷新数据
     */
    public void setHouseType(int houseType) {
        // Resets paging and requests page 0 for the new type, with a loading dialog that the
        // callback closes.
        scrollToTop = true;
            ((BaseFragmentActivity) getActivity()).createLoadingDialog(getActivity(), "正在加载...");

        this.houseType = houseType;
        isRefreshing = true;
        pageIndex = 0;
        requestHouseList();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request so callbacks stop after the fragment is destroyed.
        super.onDestroy();
        /** 取消网络请求 **/
        houseCallback.cancel();
    }
}
