/*
 * Shows a paged list of houses matched to the user's demands, fetched from the sale API when type
 * is 0 and from the rent API otherwise. A banner above the list counts new matches and price
 * changes. initView reads the type argument, wires the list and adapter and issues the first load.
 * Refresh, load-more and reloadWithOrder each set isRefresh and pageIndex before loadData, and the
 * callback then replaces or extends houseList. Only a replacing response updates the banner, using
 * the counts on the first house. The loading dialog is opened and closed through methods this
 * fragment inherits.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.OwnerHouse;
import com.dortavel.entity.OwnerHouseEntity;
import com.dortavel.module.OwnerHouseAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表示房源列表，带新增与调价数量提示
 */
public class OwnerHouseFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView listView;

    private int type; // 0 走 DemandApi 加载，其他走 RentDemandApi
    private View emptyView;
    private TextView statsText;

    private OwnerHouseAdapter adapter;

    /**
     * Null until the first response with a house list. A refresh replaces the reference, and a
     * load-more appends to it.
     */
    private List<OwnerHouseEntity> houseList;
    /**
     * Starts at 0 and is set from each response that carries a house list. The load-more check
     * reads it.
     */
    private int pageSize;
    private int pageIndex;
    private boolean isRefresh = true;
    private int order;
    /**
     * Set by reloadWithOrder. The next response with a house list selects position 1 and clears
     * the flag.
     */
    private boolean scrollToTopPending = false;

    /**
     * Refresh restarts at page 0 in replace mode, and load-more requests the next page in append
     * mode.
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
            rootView = inflater.inflate(com.dortavel.dongdong.R.layout.fragment_ownerhouse, null);
            initView();
        } else {
            // The view inflated on the first call is reused and is removed from its old parent so it
            // can be attached again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Only type is passed. Without arguments, type stays 0 and the sale API is used.
     */
    public static OwnerHouseFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        OwnerHouseFragment fragment = new OwnerHouseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs once per fragment instance, on the first onCreateView only.
     */
    private void initView() {

        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }

        listView = (PullToRefreshListView) rootView.findViewById(com.dortavel.dongdong.R.id.plv_list);

        // 空布局
        emptyView = rootView.findViewById(com.dortavel.dongdong.R.id.llyt_empty);
        statsText = (TextView) rootView.findViewById(com.dortavel.dongdong.R.id.tv_info);

        // Pull-to-refresh stays off until a callback enables it.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setmListViewListener(refreshListener);

        adapter = new OwnerHouseAdapter(getActivity(), type, "");
        listView.setAdapter(adapter);

        loadData();
    }

    /**
     * Handles sale-match responses from DemandApi for refresh, load-more and reorder.
     */
    private StringObserver houseCallback = new StringObserver() {
        @Override
        public void onNext(String json) {
            handleResponse(json);
        }

        public void handleResponse(String json) {
            if (!isAdded()) return;

            Logger2.e("OwnerHouseFragment", "json:" + json);

            Gson gson = new Gson();
            // Closes the dialog for every response that reaches this point, before parsing and
            // whatever the status.
            cancleLoadingDialog();
            JsonResponse<OwnerHouse, Object> result = gson.fromJson(json, new TypeToken<JsonResponse<OwnerHouse, Object>>() {
            }.getType());
            // A 200 with null Data or a null HouseList still attaches the empty view and runs the
            // load-more check, leaving the rows as they were. Any other status shows the server's
            // Message.
            if (result.StatsCode == 200) {
                if (result.Data != null && result.Data.HouseList != null) {
                    if (isRefresh) {
                        houseList = result.Data.HouseList;
                        // Only a replacing load refreshes the banner, so appended pages never
                        // change it.
                        updateNewCount();
                    } else {
                        if (houseList == null) {
                            houseList = new ArrayList<>();
                        }
                        houseList.addAll(result.Data.HouseList);
                    }

                    adapter.setHouses(houseList);

                    pageSize = result.Data.PageSize;
                    if (scrollToTopPending) {
                        listView.setSelection(1);
                        scrollToTopPending = false;
                    }
                }

                listView.setEmptyView(emptyView);
            } else {
                IntentNavigator.showToast(getActivity(), result.Message);
            }
            listView.setPullRefreshEnable(true);
            // Load-more stays on only while every page came back full. With pageIndex 2 and
            // pageSize 10, 30 rows keep it on and 27 rows turn it off.
            listView.setPullLoadEnable(houseList != null && !houseList.isEmpty()
                    && houseList.size() >= (pageIndex + 1) * pageSize ? true : false);
            finishRefresh();
        }

        @Override
        public void onError(Throwable e) {
            // The dialog, spinners and list controls are reset before the isAdded test, so they
            // are reset even when detached. Only the toast requires an attached fragment.
            cancleLoadingDialog();
            finishRefresh();
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            if (!isAdded()) return;
            IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(
                    R.string.check_your_network_connection));
        }

    };

    /**
     * Rent-match version of houseCallback, used when type is not 0, with the same
     * replace-or-append, banner and load-more rules. Its Gson type is built once per observer.
     */
    private StringObserver demandCallback = new StringObserver() {

        Type type = new TypeToken<JsonResponse<OwnerHouse, Object>>() {
        }.getType();

        @Override
        public void onNext(String json) {
            handleResponse(json);
        }

        public void handleResponse(String json) {
            if (!isAdded()) return;

            Gson gson = new Gson();
            JsonResponse<OwnerHouse, Object> result = gson.fromJson(json, type);
            cancleLoadingDialog();
            if (result.StatsCode == 200) {
                if (result.Data != null && result.Data.HouseList != null) {
                    if (isRefresh) {
                        houseList = result.Data.HouseList;
                        updateNewCount();
                    } else {
                        if (houseList == null) {
                            houseList = new ArrayList<>();
                        }
                        houseList.addAll(result.Data.HouseList);
                    }

                    adapter.setHouses(houseList);

                    pageSize = result.Data.PageSize;
                    if (scrollToTopPending) {
                        listView.setSelection(1);
                        scrollToTopPending = false;
                    }
                }

                listView.setEmptyView(emptyView);
            } else {
                IntentNavigator.showToast(getActivity(), result.Message);
            }
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(houseList != null && !houseList.isEmpty()
                    && houseList.size() >= (pageIndex + 1) * pageSize ? true : false);
            finishRefresh();
        }

        @Override
        public void onError(Throwable e) {
            // Unlike houseCallback's onError, this returns before touching any view when the
            // fragment is detached.
            if (!isAdded()) return;

            cancleLoadingDialog();
            finishRefresh();
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            if (!isAdded()) return;
            IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(
                    R.string.check_your_network_connection));
        }

    };

    /**
     * No demand id is sent here. The sale API gets page and order in a map, and the rent API gets
     * them as arguments.
     */
    private void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageIndex", pageIndex);
        map.put("Order", order);

        if (type == 0) {
            DemandApi.getMatchDemandHouseList(map, houseCallback);
        } else {
            RentDemandApi.getMatchRentDemandHouseList(pageIndex, order, demandCallback);
        }
    }

    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Re-sorts from outside: it resets to page 0 in replace mode, stores the Order, opens the
     * loading dialog and loads. It does nothing when the fragment is not added.
     */
    public void reloadWithOrder(int order) {
        if (!isAdded()) return;
        scrollToTopPending = true;
        this.order = order;
        pageIndex = 0;
        isRefresh = true;
        createLoadingDialog(getActivity(), "正在加载...");
        loadData();
    }

    /**
     * The counts come from the first house only. NewMatchCount 3 with NewAdjustCount 0 shows the
     * banner with both numbers. Zero for both, an empty or null list, or a null first entry hides
     * it.
     */
    private void updateNewCount() {
        if (houseList != null && !houseList.isEmpty() && houseList.get(0) != null) {
            OwnerHouseEntity house = houseList.get(0);
            if (house.NewMatchCount == 0 && house.NewAdjustCount == 0) {
                statsText.setVisibility(View.GONE);
            } else {
                statsText.setVisibility(View.VISIBLE);
                statsText.setText("新增" + house.NewMatchCount + "套,调价" + house.NewAdjustCount + "套");
            }
        } else {
            statsText.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels both observers on destroy. Only the one that matches type is ever used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        demandCallback.cancel();
        houseCallback.cancel();
    }
}
