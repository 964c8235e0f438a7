/*
 * Lists the brokers who responded to one demand, with paging and pull-to-refresh. The first page
 * is not fetched. newInstance stores its JSON in the arguments, and onViewCreated parses it with
 * the same parseBrokerResponse used for network replies. Later pages come from DemandApi for type
 * 0 or RentDemandApi for type 1, each with its own observer, and both observers feed
 * parseBrokerResponse. When the result is empty the loading view takes the list's place; in mode
 * 21 its button sets the resend flags in AppContext and opens the home tab.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.DemandKnockBrokerEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.DemandKnockBrokerAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyDemandBrokerFragmentV2 extends BaseFragment {
    private int type;
    private int demandId;
    private String demandInfo;

    private PullToRefreshListView listView;
    private LoadingView loadingView;

    private DemandKnockBrokerAdapter brokerAdapter;

    private int pageIndex;
    private final int pageSize = 20;
    private boolean isRefresh = true;
    private ArrayList<DemandKnockBrokerEntity> brokers = new ArrayList<>();

    private String brokerJson;
    
    /**
     * Decides between loading-view modes 21 and 22 for an empty list. It is read from the
     * "IsPushBroker" argument, and Bundle.getBoolean returns false when that key is absent.
     */
    private boolean isPushBroker = true;

    public static MyDemandBrokerFragmentV2 newInstance(int type, int demandId, String demandInfo, String brokerJson) {
        MyDemandBrokerFragmentV2 fragment = new MyDemandBrokerFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("demandId", demandId);
        bundle.putString("demandInfo", demandInfo);
        bundle.putString("brokerJson", brokerJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.dortavel.dongdong.R.layout.fragment_mydemandbroker_v2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null){
            Bundle bundle = getArguments();
            type = bundle.getInt("type", 1);
            // The defaults of 1 apply only when arguments exist but lack the key.
            demandId = bundle.getInt("demandId", 1);
            demandInfo = bundle.getString("demandInfo");
            brokerJson = bundle.getString("brokerJson");
            isPushBroker = bundle.getBoolean("IsPushBroker");
        }

        initViews(view);

        loadInitialData();
    }

    private void initViews(View v) {
        listView = (PullToRefreshListView) v.findViewById(com.dortavel.dongdong.R.id.plv_list);
        loadingView = (LoadingView) v.findViewById(com.dortavel.dongdong.R.id.pro_view);
        // The adapter starts with the initial brokers list. A refresh later replaces the brokers
        // reference, which is why parseBrokerResponse passes the current list through setDemands.
        brokerAdapter = new DemandKnockBrokerAdapter(this, brokers, demandInfo, type);
        listView.setAdapter(brokerAdapter);
        listView.setmListViewListener(refreshListener);

        loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                // Mode 21 is the one set when isPushBroker is false. The AppContext flags are set
                // before the isAdded check. Both branches open the find-house tab on the page that
                // matches ResetSendDemandTYPE, then the hosting activity is closed.
                if (mode == 21){
                    AppContext.isResetSendDemand = false;
                    AppContext.isResetSendRentDemand = false;
                    AppContext.isResendDemand = true;
                    if(!isAdded())
                        return;
                    if (type == 0) {
                        AppContext.ResetSendDemandTYPE = 0;
                        IntentNavigator.startHomeTab(getActivity(), 1, 0);
                    } else {
                        AppContext.ResetSendDemandTYPE = 1;
                        IntentNavigator.startHomeTab(getActivity(), 1, 1);
                    }
                    getActivity().finish();
                }
            }
        });
    }

    private void loadInitialData() {
        Logger2.e("MyDemandBrokerFragmentV2", "brokerJson:"+brokerJson);
       // isRefresh starts true, so this preloaded page replaces the initial empty list rather than
       // appending to it.
       parseBrokerResponse(brokerJson);
    }

    private void requestBrokers() {
        // Checked before the request is built, so a listener event after detachment sends nothing.
        if(!isAdded())
            return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("DemandId", demandId);
        map.put("Page", pageIndex);
        map.put("PageSize", pageSize);

        // Type 0 goes to DemandApi with brokerCallback and type 1 to RentDemandApi with
        // networkCallback. Any other value sends no request.
        switch (type) {
            case 0:
                DemandApi.getDemandKnockBrockerList(map, brokerCallback);
                break;
            case 1:
                RentDemandApi.getRentDemandKnockBrockerList(map, networkCallback);
                break;
        }
    }

    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 0;
            requestBrokers();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            pageIndex++;
            requestBrokers();
        }
    };

    private StringObserver brokerCallback = new StringObserver() {

        @Override
        public void onNext(String object) {
            handleResponse(object);
        }

        public void handleResponse(String json) {
            if(!isAdded())
                return;
            parseBrokerResponse(json);
        }

        @Override
        public void onError(Throwable e) {
            if(!isAdded())
                return;
            IntentNavigator.showToast(getActivity(), e.getMessage());
            // Undoes the page advanced by load-more, so the next load-more requests that page
            // again.
            if (!isRefresh)
                pageIndex--;
            finishLoading();
        }
    };

    private StringObserver networkCallback = new StringObserver() {

        @Override
        public void onNext(String object) {
            handleResponse(object);
        }

        public void handleResponse(String json) {
            if(!isAdded())
                return;
            parseBrokerResponse(json);
        }

        @Override
        public void onError(Throwable e) {
            if(!isAdded())
                return;
            // The two observers differ only here: this one shows a fixed network-connection
            // message instead of the error text.
            IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(R.string.check_your_network_connection));
            if (!isRefresh)
                pageIndex--;
            finishLoading();
        }
    };

    private void parseBrokerResponse(String json) {

        Type responseType = new TypeToken<JsonResponse<ArrayList<DemandKnockBrokerEntity>, String>>() {
        }.getType();
        JsonResponse<ArrayList<DemandKnockBrokerEntity>, String> response = new Gson().fromJson(json, responseType);
        // A non-200 code or null Data changes neither the list nor the page number, but
        // finishLoading below still stops both indicators.
        if (response.StatsCode == 200 && response.Data != null) {
            if (isRefresh) {
                brokers = response.Data;
            } else {
                brokers.addAll(response.Data);
            }
            brokerAdapter.setDemands(brokers);
            // Load-more stays enabled only after a full page: 20 items enable it, 7 disable it.
            listView.setPullLoadEnable(response.Data.size() >= pageSize);

            // After a refresh, an empty result shows the loading view in mode 21 or 22. After a
            // load-more, brokers still holds the earlier pages, so it is empty only if those pages
            // were empty too.
            if (brokers == null || brokers.size() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (!isPushBroker) {
                    loadingView.setMode(21);
                } else {
                    loadingView.setMode(22);
                }
            } else {
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        finishLoading();
    }

    private void finishLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both observers are cancelled because either one may have been used, depending on type.
        networkCallback.cancel();
        brokerCallback.cancel();
    }
}
