/*
 * Lists DemandKnockBrokerEntity items for one demand in a pull-to-refresh list. initData reads the
 * demand id, the JSON and DemandInfo from the arguments, then builds the adapter. It parses the
 * JSON into the shared knockBrokers list and reports the result to the handler as message 4 or 5.
 * loadPage requests the current page from API method 52, and reload resets page to 0 before
 * calling it. handleKnock sends one entry's ids with the demand id to API method 99, with a
 * callback that keeps the position and entity.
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
import com.dortavel.entity.DemandKnockBrokerEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.api.ApiClient;
import com.dortavel.module.DemandKnockBrokerAdapter;
import com.dortavel.util.StringUtil;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MyDemandKnockBrokerFragment extends BaseFragment {

    private final int successMessage = 4;
    private final int failMessage = 5;

    /**
     * loadPage sends this value as "Page"; only reload changes it, resetting it to 0.
     */
    int page = 0;
    int demandId = 0;
    private boolean isViewActive = true;

    DemandKnockBrokerAdapter adapter;
    Handler handler;

    PullToRefreshListView listView;
    /**
     * Shared with the adapter and refilled in place by parseBrokers.
     */
    ArrayList<DemandKnockBrokerEntity> knockBrokers = new ArrayList<>();

    //传过来的json
    private String brokerJson = "";
    /**
     * Read from the "DemandInfo" argument and passed to the adapter; it becomes whatever the
     * bundle holds under that key.
     */
    String demandInfo = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_demand_knock_broker, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.lv_knock_broker);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(new KnockBrokerItemClickListener(this));
        listView.setmListViewListener(new KnockBrokerListViewListener(this));

        handler = new KnockBrokerHandler(this);

        initData();

        return view;
    }

    /**
     * 初始化数据
     */
    void initData() {
        Bundle bundle = getArguments();
        if (bundle!=null){
            demandId = bundle.getInt("DemandId", 0);
            brokerJson = bundle.getString("brokerJson");
            demandInfo = bundle.getString("DemandInfo");
        }

        // The adapter needs demandInfo, so it is built after the bundle is read and before any
        // parse calls notifyDataSetChanged.
        adapter = new DemandKnockBrokerAdapter(MyDemandKnockBrokerFragment.this, knockBrokers, demandInfo, 0);
        listView.setAdapter(adapter);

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
        Type type = new KnockBrokerListTypeToken(this).getType();
        // The type token gives Gson the generic response type, so Data holds knock broker
        // entities.
        JsonResponse resp = (JsonResponse) gson.fromJson(brokerJson, type);

        // Only status 200 with non-null Data replaces the list; any other case leaves it unchanged
        // and sends failMessage.
        if (resp.StatsCode == 200) {

            if (resp.Data != null) {
                knockBrokers.clear();
                knockBrokers.addAll((Collection) resp.Data);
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
     * 分页加载方法 Method:52
     * @param loadMode 加载模式
     */

    void loadPage(int loadMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", page);
        params.put("DemandId", demandId);

        // getActivity() is dereferenced, so this must run while the fragment is attached.
        ApiClient.request(getActivity().getApplicationContext(), 52, params, new KnockBrokerLoadCallback(MyDemandKnockBrokerFragment.this, loadMode), false);

    }

    /**
     * 提交经纪人操作请求 Method:99
     * @param entity
     * @param position
     */
    void handleKnock(DemandKnockBrokerEntity entity, int position){
        HashMap<String, Object> params = new HashMap<>();
        params.put("DemandId", demandId);
        // BrokerId, RecordId and SourceId are all taken from the given entity; only DemandId comes
        // from this fragment.
        params.put("BrokerId", entity.BrokerId);
        params.put("RecordId", entity.RecordId);
        params.put("SourceId", entity.SourceId);

        // The callback keeps position and entity, so the response can be matched to the row it
        // came from.
        ApiClient.request(getActivity().getApplicationContext(), 99, params, new KnockBrokerActionCallback(MyDemandKnockBrokerFragment.this, position, entity), false);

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

    //从第一页重新加载
    public void reload(){
        // page is reset first because loadPage reads it when building the request.
        page = 0;
        loadPage(1);
    }
}
