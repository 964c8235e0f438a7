/*
 * Shows a paged list of houses tied to one demand, fetched from the sale API when type is 0 and
 * from the rent API otherwise. The arguments from newInstance are read once in initView, which
 * builds the list and adapter and starts the first load. Load-more, pull-to-refresh and
 * reloadWithOrder each set isRefresh and pageIndex before calling loadData. The matching callback
 * then replaces or extends houseList, passes it to the adapter and decides whether more pages may
 * exist. Both callbacks cast the activity to MyDemandActivity to close its loading dialog, so this
 * fragment needs that host.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.MyDemandActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.OwnerHouse;
import com.dortavel.entity.OwnerHouseEntity;
import com.dortavel.module.OwnerHouseAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表示我的需求中的房源列表
 */
public class MyDemandOwnerFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView listView;

    private int type; // 0 走 DemandApi 加载，其他走 RentDemandApi
    private LinearLayout emptyView;
    private OwnerHouseAdapter adapter;

    /**
     * Rows given to the adapter. A refresh replaces the reference with the response's list, and a
     * load-more appends to it.
     */
    private List<OwnerHouseEntity> houseList = new ArrayList<OwnerHouseEntity>();
    /**
     * Page size used by the load-more check. It is overwritten by the PageSize of each response
     * that carries data.
     */
    private int pageSize = 20;
    /**
     * Zero-based page requested next, sent as PageIndex or as the rent API's page argument.
     */
    private int pageIndex;
    /**
     * Chosen before each request: true makes the response replace houseList, and false makes it
     * append.
     */
    private boolean isRefresh = true;
    private int order;
    private int demandId;
    /**
     * Set by reloadWithOrder so the list jumps to its first row once the reordered data arrives.
     * It is cleared after that jump.
     */
    private boolean scrollToTopPending;

    /**
     * Refresh restarts at page 0 in replace mode, and load-more asks for the next page in append
     * mode. Pull-to-refresh stays off until a callback runs, because initView disables it and only
     * the callbacks turn it back on.
     */
    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 0;
            loadData();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            pageIndex++;
            loadData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(com.dortavel.dongdong.R.layout.fragment_mydemandowner, null);
            initView();
        } else {
            // The view inflated on the first call is reused, which keeps the list and its loaded
            // pages. It is removed from its old parent so it can be attached again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private String demandInfo;

    /**
     * Stores the three values under the keys initView reads back. Without arguments, type and
     * demandId stay 0 and demandInfo stays null.
     */
    public static MyDemandOwnerFragment newInstance(int type, int demandId, String demandInfo) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("DemandId", demandId);
        args.putString("demandInfo", demandInfo);
        MyDemandOwnerFragment fragment = new MyDemandOwnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs only on the first onCreateView, so the arguments, the list wiring and the first request
     * happen once per fragment instance.
     */
    private void initView() {

        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            demandId = getArguments().getInt("DemandId", 0);
            demandInfo = getArguments().getString("demandInfo");
        }

        listView = (PullToRefreshListView) rootView.findViewById(com.dortavel.dongdong.R.id.plv_list);

        // 空布局
        emptyView = (LinearLayout) rootView.findViewById(com.dortavel.dongdong.R.id.llyt_empty);
        TextView tipView = (TextView) emptyView.findViewById(com.dortavel.dongdong.R.id.tv_empty_info);
        tipView.setText(EmptyTips.getEmptyHint(28));

        // Load-more is allowed from the start, while pull-to-refresh waits for the first response.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);

        adapter = new OwnerHouseAdapter(getActivity(), type, demandInfo);
        listView.setAdapter(adapter);

        listView.setmListViewListener(refreshListener);

        loadData();
    }

    /**
     * Called from outside to re-sort the list. It resets to page 0 in replace mode, stores the new
     * Order and opens the host's loading dialog, which either callback closes. It returns early
     * when there is no activity, because the dialog call needs one.
     */
    public void reloadWithOrder(int order) {
        if (getActivity() == null) {
            return;
        }
        scrollToTopPending = true;
        ((MyDemandActivity)getActivity()).createLoadingDialog(getActivity(), "正在加载...");
        isRefresh = true;
        pageIndex = 0;
        this.order = order;
        loadData();
    }

    private void scrollToTopIfPending() {
        if (scrollToTopPending) {
            listView.setSelection(0);
            scrollToTopPending = false;
        }
    }

    /**
     * Handles sale-list responses from DemandApi for both refresh and load-more.
     */
    private StringObserver houseCallback = new StringObserver() {

        @Override
        public void onNext(String json) {
            handleResponse(json);
        }

        public void handleResponse(String json) {

            // Ignores responses that arrive after the fragment is detached, because the steps
            // below need the activity and the views.
            if (!isAdded()) return;
            listView.setPullRefreshEnable(true);
            Logger2.e("MyDemandOwnerFragment", "json:" + json);

            Gson gson = new Gson();
            JsonResponse<OwnerHouse, Object> result = gson.fromJson(json, new TypeToken<JsonResponse<OwnerHouse, Object>>() {
            }.getType());

            // Only a 200 with Data is used, and any other status shows the server's Message. A 200
            // whose HouseList is null closes the dialog and stops the spinners but leaves the rows
            // and the load-more state unchanged.
            if (result.StatsCode == 200 && result.Data != null) {
                if (result.Data.HouseList == null) {
                    ((MyDemandActivity) getActivity()).cancleLoadingDialog();
                    finishRefresh();
                    return;
                }

                if (isRefresh) {
                    houseList = result.Data.HouseList;
                } else {
                    if (houseList == null) {
                        houseList = new ArrayList<>();
                    }
                    houseList.addAll(result.Data.HouseList);
                }
                pageSize = result.Data.PageSize;

                adapter.setHousesWithDemandFlag(houseList, false);
                // The empty view is attached only after a successful response.
                listView.setEmptyView(emptyView);
                scrollToTopIfPending();
            } else {
                IntentNavigator.showToast(MyDemandOwnerFragment.this.getActivity(), result.Message);
            }
            // Further pages are assumed only while every page so far came back full. With
            // pageIndex 1 and pageSize 20, 40 rows keep load-more on and 35 rows turn it off.
            // After an error status the unchanged houseList goes through the same check.
            listView.setPullLoadEnable(houseList != null && !houseList.isEmpty()
                    && houseList.size() >= (pageIndex + 1) * pageSize ? true : false);

            ((MyDemandActivity) getActivity()).cancleLoadingDialog();
            finishRefresh();
        }

        @Override
        public void onError(Throwable e) {
            // A failed request turns load-more off and leaves pull-to-refresh as the way to load
            // again.
            if (!isAdded()) return;
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            finishRefresh();
            IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(
                    R.string.check_your_network_connection));

            ((MyDemandActivity) getActivity()).cancleLoadingDialog();
        }

    };

    /**
     * Rent-list version of houseCallback, used when type is not 0. It reads the same response
     * shape and applies the same replace-or-append and load-more rules. Its Gson type is built
     * once per observer rather than once per response.
     */
    private StringObserver demandCallback = new StringObserver() {

        Type type = new TypeToken<JsonResponse<OwnerHouse, Object>>() {
        }.getType();

        @Override
        public void onError(Throwable e) {
            // Tests for a host activity rather than isAdded, then resets the list controls and
            // closes the dialog.
            if (getActivity() == null) return;
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            finishRefresh();
            IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(
                    R.string.check_your_network_connection));

            ((MyDemandActivity) getActivity()).cancleLoadingDialog();
        }

        @Override
        public void onNext(String json) {
            handleResponse(json);
        }

        public void handleResponse(String json) {
            if (!isAdded()) return;
            listView.setPullRefreshEnable(true);
            Gson gson = new Gson();
            JsonResponse<OwnerHouse, Object> result = gson.fromJson(json, type);

            if (result.StatsCode == 200 && result.Data != null) {
                if (result.Data.HouseList == null) {
                    ((MyDemandActivity)getActivity()).cancleLoadingDialog();
                    finishRefresh();
                    return;
                }

                if (isRefresh) {
                    houseList = result.Data.HouseList;
                } else {
                    if (houseList == null) {
                        houseList = new ArrayList<>();
                    }
                    houseList.addAll(result.Data.HouseList);
                }
                pageSize = result.Data.PageSize;

                adapter.setHousesWithDemandFlag(houseList, false);
                listView.setEmptyView(emptyView);
                scrollToTopIfPending();
            } else {
                IntentNavigator.showToast(MyDemandOwnerFragment.this.getActivity(), result.Message);
            }
            listView.setPullLoadEnable(houseList != null && !houseList.isEmpty()
                    && houseList.size() >= (pageIndex + 1) * pageSize ? true : false);

            ((MyDemandActivity)getActivity()).cancleLoadingDialog();
            finishRefresh();
        }
    };

    /**
     * Both APIs get the same page, order and demand id. The sale API takes them as a map and the
     * rent API takes them as separate arguments.
     */
    private void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageIndex", pageIndex);
        map.put("Order", order);
        map.put("DemandId", demandId);

        if (type == 0) {
            DemandApi.getUserSaleHouseList(map, houseCallback);
        } else {
            RentDemandApi.getUserRentHouseList(demandId, order, pageIndex, demandCallback);
        }
    }

    private void finishRefresh() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Cancels both observers when the fragment is destroyed. Only the one that matches type is
     * ever given a request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        demandCallback.cancel();
        houseCallback.cancel();
    }
}
