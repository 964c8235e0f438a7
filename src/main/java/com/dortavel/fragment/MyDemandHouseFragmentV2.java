/*
 * Shows the houses matched to one demand in a pull-to-refresh list, for second-hand demands (type
 * 0) or rental demands (type 1). The first screen comes from a JSON response passed in through the
 * arguments, with no network call. Later pages are fetched from the matching API using a
 * zero-based page index and a page size of 20. Refresh and load-more gestures, and startRefresh,
 * all lead into loadPage. The two response observers then update the shared houseList, the adapter
 * and the load-more state, reading the refreshing flag and pageIndex set before each request.
 */
package com.dortavel.fragment;

import android.annotation.TargetApi;
import android.os.Build;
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
import com.dortavel.net.StringObserver;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MyDemandHouse;
import com.dortavel.entity.QuickMatchingDemand;
import com.dortavel.module.QuickMatchingHouseAdapter2;
import com.dortavel.nimim.R;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDemandHouseFragmentV2 extends BaseFragment {
    private PullToRefreshListView listView;
    private View emptyView;

    private long lastReadDate;
    private String demandInfo;
    /**
     * 0 selects the second-hand endpoint and list, 1 the rental ones; any other value loads no
     * data.
     */
    private int fragmentType;
    private int demandId;
    private String houseJson;
    /**
     * One-shot flag: set by startRefresh and cleared by the first successful response, which
     * scrolls to the top.
     */
    private boolean needScrollToTop;

    private QuickMatchingHouseAdapter2 adapter;
    private final int pageSize = 20;
    /**
     * Zero-based index of the last requested page; load-more raises it before the request and
     * failures lower it again.
     */
    private int pageIndex = 0;
    /**
     * True when the pending request replaces the list, false when it appends a further page.
     */
    private boolean refreshing = true;
    /**
     * Sort order of the last request, reused by the pull gestures so they keep the order chosen
     * through startRefresh; 0 until a request is made.
     */
    private int order;

    /**
     * Both gestures go through loadPage with the stored order: refresh restarts at page 0, and
     * load-more asks for the next page, e.g. from 1 to 2.
     */
    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            refreshing = true;
            pageIndex = 0;
            loadPage(order);
        }

        @Override
        public void onLoadMore() {
            refreshing = false;
            pageIndex = pageIndex + 1;
            loadPage(order);
        }
    };

    /**
     * Packs the arguments under the keys read back in onViewCreated; matchDate is stored under
     * lastReadDate.
     */
    public static final MyDemandHouseFragmentV2 newInstance(int type, int dmenadId, String demandInfo, String houseJson, long matchDate ) {
        MyDemandHouseFragmentV2 fragment = new MyDemandHouseFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("demandId", dmenadId);
        bundle.putString("demandInfo", demandInfo);
        bundle.putString("houseJson", houseJson);
        bundle.putLong("lastReadDate", matchDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.dortavel.dongdong.R.layout.fragment_hirehouse, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // The defaults apply only to missing keys; with no arguments at all the fields keep
            // their Java defaults of 0 and null.
            fragmentType = bundle.getInt("type", 1);
            demandId = bundle.getInt("demandId", 1);
            demandInfo = bundle.getString("demandInfo", "");
            houseJson = bundle.getString("houseJson", "");
            lastReadDate = bundle.getLong("lastReadDate", 0);
        }

        // initViews must run first, because loadCachedData uses the adapter and list view created
        // there.
        initViews(view);
        loadCachedData();
    }

    /**
     * Fills the list from the JSON handed in at creation. When parsing yields no data, or the type
     * is neither 0 nor 1, houseList stays the empty list from its initializer. Load-more is
     * offered only when the cached page is full: 20 items enable it, 19 do not.
     */
    private void loadCachedData() {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<QuickMatchingDemand, String>>(){}.getType();
        JsonResponse<QuickMatchingDemand,String> demand = gson.fromJson(houseJson, type);
        if (demand != null && demand.Data != null) {
            switch (fragmentType) {
                case 0:
                    houseList = demand.Data.DemandHouseList;
                    break;
                case 1:
                    houseList = demand.Data.RentDemandHouseList;
                    break;
            }
        }

        adapter.setHouses(houseList);
        listView.setEmptyView(emptyView);
        listView.setPullLoadEnable(houseList != null && !houseList.isEmpty() && houseList.size() >= pageSize);
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(com.dortavel.dongdong.R.id.plv_list);
        emptyView = view.findViewById(com.dortavel.dongdong.R.id.llyt_empty);
        listView.setmListViewListener(refreshListener);
        // The adapter is built from demandInfo, fragmentType and demandId, so onViewCreated must
        // read the arguments before this runs.
        adapter = new QuickMatchingHouseAdapter2(getActivity(), demandInfo, fragmentType, demandId);
        adapter.setMatchDateThreshold(lastReadDate);
        listView.setAdapter(adapter);

        TextView textView = (TextView)view.findViewById(com.dortavel.dongdong.R.id.tv_empty_info);

        String content = EmptyTips.getEmptyHint(27);
        textView.setText(content);
    }

    /**
     * Public entry for a reload, for example after the sort order changes. The host must be a
     * BaseFragmentActivity (MyDemandActivity or MyDemandActivityV2), because its loading dialog is
     * opened here. The next successful response
     * jumps back to the top.
     */
    public void startRefresh(int order) {
        needScrollToTop = true;
        ((BaseFragmentActivity)getActivity()).createLoadingDialog(getActivity(), "正在加载...");
        refreshing = true;
        pageIndex = 0;
        loadPage(order);
    }

    /**
     * Sends one page request for the current pageIndex; callers set pageIndex and refreshing
     * first. Type 0 passes a parameter map, and type 1 passes the same four values as separate
     * arguments. The matching observer receives the reply.
     */
    private void loadPage(int order) {
        this.order = order;

        HashMap<String,Object> params = new HashMap<>();
        params.put("PageIndex",pageIndex);
        params.put("PageSize",pageSize);
        params.put("Order",order);
        params.put("DemandId",demandId);

        switch (fragmentType) {
            case 0:
                DemandApi.getDemandHouse(params, houseSubscriber);
                break;
            case 1:
                RentDemandApi.getRentDemandHouse(pageIndex, pageSize, demandId, order, rentHouseSubscriber);
                break;
        }
    }

    /**
     * Observer for second-hand pages; the rental observer below repeats the same steps on
     * RentDemandHouseList.
     */
    private StringObserver houseSubscriber = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        @Override
        public void onError(Throwable e) {
            // Rolls back the page raised by load-more before the isAdded check, so the counter
            // stays right even when the fragment is detached; e.g. 3 returns to 2, and the next
            // load-more asks for page 3 again.
            if(!refreshing) pageIndex = pageIndex - 1;
            // Without an attached activity, getActivity returns null, and the toast and dialog
            // calls below would fail.
            if(!isAdded()) return;
            IntentNavigator.showToast(getActivity(), (Object)getActivity().getResources().getString(R.string.check_your_network_connection));
            finishRefresh();
            // The cast and dialog call are wrapped, so a host that is not a BaseFragmentActivity
            // only logs the exception.
            try {
                ((BaseFragmentActivity)getActivity()).cancleLoadingDialog();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void handleResponse(String o) {
            if(!isAdded()) return;

            try {
                ((BaseFragmentActivity)getActivity()).cancleLoadingDialog();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            Type type = new TypeToken<JsonResponse<QuickMatchingDemand, String>>(){}.getType();
            JsonResponse<QuickMatchingDemand,String> json = gson.fromJson(o,type);
            // Only a 200 status with a non-null list is applied; any other reply leaves the shown
            // list as it was.
            if(json.StatsCode == 200 && json.Data != null && json.Data.DemandHouseList != null) {
                // A refresh takes the response's own list object as houseList, so later pages are
                // appended to that same list.
                if(refreshing) {
                    houseList = json.Data.DemandHouseList;
                } else {
                    houseList.addAll(json.Data.DemandHouseList);
                }
                adapter.setHouses(houseList);
                scrollToTopIfNeeded();
                listView.setEmptyView(emptyView);
                // A short page means the server has no more: 20 items keep load-more on, 13 turn
                // it off.
                if(json.Data.DemandHouseList.size() < pageSize) {
                    listView.setPullLoadEnable(false);
                }
                else {
                    listView.setPullLoadEnable(true);
                }

            } else if(!refreshing) {
                // A failed load-more page is rolled back as in onError; a failed refresh stays at
                // page 0.
                pageIndex = pageIndex - 1;
            }

            // Runs on success and on failure, so neither the header nor the footer indicator is
            // left spinning.
            finishRefresh();
        }
    };

    private String sampleJson = "{  \"StatsCode\": 200,  \"Message\": \"\",  \"Data\": {  \"RentDemandHouseList\": [  {  \"BrokerId\": 380096,  \"BrokerPhoto\": \"http://img.example/uploadfiles_club/thumb/2015/09/07/e257a397767d494ba3c6a9d56751573d.JPG\",  \"BrokerPhone\": \"\",  \"BrokerName\": \"哈哈哈\",  \"BranchName\": \"示范分行\",  \"SourceID\": 12,  \"ProjectImg\": [ \"http://a.hiphotos.baidu.com/image/pic/item/5366d0160924ab1807029dc033fae6cd7b890b34.jpg\",  \"http://img.example/uploadfiles_club/thumb/2015/09/07/e257a397767d494ba3c6a9d56751573d.JPG\",  \"http://img.example/uploadfiles_club/thumb/2015/09/07/9679a94e02244a48a460155916485a3c.JPG\",\"http://a.hiphotos.baidu.com/image/pic/item/5366d0160924ab1807029dc033fae6cd7b890b34.jpg\",\"http://h.hiphotos.baidu.com/image/pic/item/aa64034f78f0f73610034de60e55b319eac41353.jpg\" ,\"http://h.hiphotos.baidu.com/image/pic/item/aa64034f78f0f73610034de60e55b319eac41353.jpg\",\"http://h.hiphotos.baidu.com/image/pic/item/aa64034f78f0f73610034de60e55b319eac41353.jpg\",\"http://e.hiphotos.baidu.com/image/pic/item/a9d3fd1f4134970a4c3910c891cad1c8a6865d8a.jpg\",\"http://e.hiphotos.baidu.com/image/pic/item/a9d3fd1f4134970a4c3910c891cad1c8a6865d8a.jpg\" ],  \"ProjectName\": \"香格丽苑\",  \"Huxing\": 2,  \"BuildingArea\": 100,  \"Area\": \"福田区-香蜜湖\",  \"Price\": 1000,  \"SourceUrl\": \"http://rent.test.example/M_Source/HouseDetail_app/12\",  \"HouseSpecial\": \"拎包入住\",  \"MatchDate\": 1441605865187,  \"IsFavorite\": 0,  \"IsRead\": 0,  \"GoodFlag\": 0  },  {  \"BrokerId\": 380096,  \"BrokerPhoto\": \"\",  \"BrokerPhone\": \"\",  \"BrokerName\": \"\",  \"BranchName\": \"\",  \"SourceID\": 2,  \"ProjectImg\": [  \"http://img.example/uploadfiles_club/thumb/2015/08/28/2cdb2f6002034985adf6ee7188c856f9.JPG\"  ],  \"ProjectName\": \"安岚苑\",  \"Huxing\": 2,  \"BuildingArea\": 200,  \"Area\": \"福田区-香蜜湖\",  \"Price\": 2000,  \"SourceUrl\": \"http://rent.test.example/M_Source/HouseDetail_app/2\",  \"HouseSpecial\": null,  \"MatchDate\": 1441611312630,  \"IsFavorite\": 0,  \"IsRead\": 0,  \"GoodFlag\": 0  }  ]  },  \"Other\": null  }";

    /**
     * Shared by the cached data and both observers; replaced on refresh and appended to on
     * load-more.
     */
    private List<MyDemandHouse> houseList = new ArrayList<MyDemandHouse>();
    private StringObserver rentHouseSubscriber = new StringObserver() {
        // The response type is built once per observer rather than on each response.
        private Type responseType = new TypeToken<JsonResponse<QuickMatchingDemand, String>>(){}.getType();

        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        @Override
        public void onError(Throwable e) {
            if(!refreshing) pageIndex = pageIndex - 1;
            if(!isAdded()) return;
            IntentNavigator.showToast(getActivity(), (Object)getActivity().getResources().getString(R.string.check_your_network_connection));
            finishRefresh();
            try {
                ((BaseFragmentActivity)getActivity()).cancleLoadingDialog();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void handleResponse(String o) {
            if(!isAdded()) return;

            try {
                ((BaseFragmentActivity)getActivity()).cancleLoadingDialog();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();

            JsonResponse<QuickMatchingDemand,String> json = gson.fromJson(o,responseType);
            // Same flow as the second-hand observer, but it reads RentDemandHouseList.
            if(json.StatsCode == 200 && json.Data != null && json.Data.RentDemandHouseList != null) {
                if(refreshing) {
                    houseList = json.Data.RentDemandHouseList;
                } else {
                    houseList.addAll(json.Data.RentDemandHouseList);
                }
                adapter.setHouses(houseList);
                scrollToTopIfNeeded();
                listView.setEmptyView(emptyView);
                if(json.Data.RentDemandHouseList.size() < pageSize) {
                    listView.setPullLoadEnable(false);
                }
                else {
                    listView.setPullLoadEnable(true);
                }

            } else if(!refreshing) {
                pageIndex = pageIndex - 1;
            }

            finishRefresh();
        }
    };

    /**
     * Both indicators are stopped because the code does not record which gesture started the
     * request.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void scrollToTopIfNeeded() {
        if(needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both observers are cancelled, although only the one matching fragmentType sends
        // requests.
        rentHouseSubscriber.cancel();
        houseSubscriber.cancel();
    }
}
