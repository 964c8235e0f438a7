/*
 * Shows one demand's DemandBrokerEntity items in a pull-to-refresh list. onCreateView wires the
 * list listeners and the handler, then calls initData. initData binds an adapter to the brokers
 * list and parses any JSON passed in the arguments. Each parse result is reported to the handler
 * as message 4 or 5. loadPage sends the page and demand id to API method 37. The listeners,
 * handler and callback are separate classes that each receive this fragment.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandBrokerEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.api.ApiClient;
import com.dortavel.module.DemandBrokerAdapter;
import com.dortavel.util.StringUtil;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MyDemandBrokerFragment extends BaseFragment {

    /**
     * The handler gets successMessage after a parse that filled the list, and failMessage after
     * every other parse outcome.
     */
    private final int successMessage = 4;
    private final int failMessage = 5;

    /**
     * Sent as the "Page" parameter by loadPage; nothing in this class changes it from 0.
     */
    int page = 0;
    int demandId = 0;
    /**
     * Starts true and is set false in onDestroyView.
     */
    private boolean isViewActive = true;

    DemandBrokerAdapter adapter;
    Handler handler;

    PullToRefreshListView listView;
    /**
     * The adapter holds this same list, so parseBrokers clears and refills it in place rather than
     * replacing it.
     */
    ArrayList<DemandBrokerEntity> brokers = new ArrayList<>();

    //传过来的json
    private String brokerJson = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_demand_broker, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.lv_broker);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(new BrokerItemClickListener(this));
        listView.setmListViewListener(new BrokerListViewListener(this));

        // The handler must exist before initData, because parseBrokers posts messages to it.
        handler = new BrokerHandler(this);

        initData();

        return view;
    }

    /**
     * 初始化数据
     */
    void initData() {
        // The adapter is created before parsing because parseBrokers calls notifyDataSetChanged on
        // it.
        adapter = new DemandBrokerAdapter(MyDemandBrokerFragment.this, brokers);
        listView.setAdapter(adapter);

        Bundle bundle = getArguments();
        if (bundle!=null){
            // A missing DemandId becomes 0; brokerJson takes whatever the bundle holds under
            // "brokerJson".
            demandId = bundle.getInt("DemandId", 0);
            brokerJson = bundle.getString("brokerJson");
        }
        if (!StringUtil.isEmpty(brokerJson)){
            parseBrokers();
        }
    }

    /**
     * json解析
     */
    void parseBrokers(){
        //解析返回的json字符串
        Gson gson = new Gson();
        // The token supplies the full generic type so Gson can build Data as broker entities.
        Type type = new BrokerListTypeToken(this).getType();
        JsonResponse resp = (JsonResponse) gson.fromJson(brokerJson, type);

        // Only status 200 with non-null Data replaces the list; any other response leaves the list
        // as it was.
        if (resp.StatsCode == 200) {

            if (resp.Data != null) {
                brokers.clear();
                brokers.addAll((Collection) resp.Data);
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(successMessage);
            } else {
                handler.sendEmptyMessage(failMessage);
            }

        } else {
            //错误
            handler.sendEmptyMessage(failMessage);
        }
    }

    /**
     * 分页加载方法 Method:37
     *
     * @param loadMode 加载模式
     */
    void loadPage(int loadMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", page);
        params.put("DemandId", demandId);

        // getActivity() is dereferenced here, so this must run while the fragment is attached.
        ApiClient.request(getActivity().getApplicationContext(), 37, params, new BrokerLoadCallback(MyDemandBrokerFragment.this, loadMode), false);
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
