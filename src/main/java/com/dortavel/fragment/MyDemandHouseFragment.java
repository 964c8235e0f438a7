/*
 * Shows a demand's DemandHouseEntity items in a pull-to-refresh list, with tabs and per-item
 * operations. It follows the same parse-and-report pattern as the broker list: JSON from the
 * arguments is parsed into the shared houses list, and message 4 or 5 goes to the handler.
 * switchTab picks the cached JSON for tabs 0-4 and parses it; when that JSON is empty it requests
 * the tab through API method 14, with the tab index as Order. refresh turns codes 998 and 999 into
 * operateHouse calls, which send one house's id and an operation type to API method 20.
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
import com.dortavel.entity.DemandHouseEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.api.ApiClient;
import com.dortavel.module.DemandHouseAdapter;
import com.dortavel.util.StringUtil;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MyDemandHouseFragment extends BaseFragment {

    private final int successMessage = 4;
    private final int failMessage = 5;

    int page = 0;
    /**
     * Read from the "DemandId" argument; it stays 0 when absent. It is sent with every list
     * request.
     */
    private int demandId = 0;
    private boolean isViewActive = true;

    DemandHouseAdapter adapter;
    Handler handler;

    PullToRefreshListView listView;
    ArrayList<DemandHouseEntity> houses = new ArrayList<>();

    //传过来的json
    String houseJson = "";
    /**
     * Per-tab cached JSON that switchTab reads for tabs 1-4. While one is empty, switchTab
     * requests that tab instead of parsing.
     */
    String tab1Json = "";
    String tab2Json = "";
    String tab3Json = "";
    String tab4Json = "";

    //当前tab状态
    int currentTab = 0;

    /**
     * Read from the "LastReadDate" argument and passed to the adapter; it becomes whatever the
     * bundle holds under that key.
     */
    private String lastReadDate = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_demand_house, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.lv_my_demand_house);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(new HouseItemClickListener(this));
        listView.setmListViewListener(new HouseListViewListener(this));

        handler = new HouseHandler(this);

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
            houseJson = bundle.getString("houseJson");
            lastReadDate = bundle.getString("LastReadDate");
        }

        // The adapter is built after the bundle is read so that it receives lastReadDate.
        adapter = new DemandHouseAdapter(MyDemandHouseFragment.this, houses, lastReadDate);
        listView.setAdapter(adapter);


        if (!StringUtil.isEmpty(houseJson)){
            parseHouses(houseJson);
        }
    }

    /**
     *  加载房源列表json
     * @param houseJson
     */
    void parseHouses(String houseJson){

        //解析返回的json字符串
        Gson gson = new Gson();
        Type type = new HouseListTypeToken(this).getType();
        // The JSON is passed as a parameter so that switchTab can parse any tab's cached string
        // through this method.
        JsonResponse resp = (JsonResponse) gson.fromJson(houseJson, type);

        // Only status 200 with non-null Data replaces houses; any other response leaves the list
        // unchanged and sends failMessage.
        if (resp.StatsCode == 200) {

            if (resp.Data != null) {
                houses.clear();
                houses.addAll((Collection) resp.Data);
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
     * 分页加载方法 Method:14
     *
     * @param loadMode 加载模式
     * @param order    当前tab状态
     */

    void loadHouses(int loadMode, int order) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", page);
        params.put("DemandId", demandId);
        params.put("Order", order);

        // The callback receives both loadMode and order, so it knows which tab the response
        // belongs to.
        ApiClient.request(getActivity().getApplicationContext(), 14, params, new HouseLoadCallback(MyDemandHouseFragment.this, loadMode, order), false);
    }

    /**
     * 房源操作请求 Method:20
     * @param type 操作类型
     * @param position 位置
     */

    public void operateHouse(int type, final int position){
        HashMap<String, Object> params = new HashMap<>();
        // position must be a valid index into houses, or get throws; the item's SourceID is sent
        // as HouseId.
        params.put("HouseId", houses.get(position).SourceID);
        params.put("OperateType", type);

        ApiClient.request(getActivity().getApplicationContext(), 20, params, new HouseOperateCallback(MyDemandHouseFragment.this, type, position), false);
    }

    @Override
    public void refresh(Object... params) {
        super.refresh(params);
        // At least two params are required, each with a numeric toString. For example,
        // refresh(998, 3) calls operateHouse(1, 3), and codes other than 998 and 999 do nothing.
        int what = Integer.parseInt(params[0].toString());
        int position = Integer.parseInt(params[1].toString());
        switch (what) {
            case 998:
                operateHouse(1, position);
                break;

            case 999:
                operateHouse(2, position);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewActive = false;
    }

    /**
     * 切换标签：已有json则直接解析，否则请求第一页
     *
     * @param index 标签序号 0-4
     */
    public void switchTab(int index) {
        //置位
        currentTab = index;

        // An index outside 0-4 keeps this empty, so it leads to a request. For example,
        // switchTab(2) with an empty tab2Json calls loadHouses(1, 2) and sends Order 2.
        String json = "";
        //显示对应标签
        switch (currentTab){
            case 0:
                json = houseJson;
                break;
            case 1:
                json = tab1Json;
                break;
            case 2:
                json = tab2Json;
                break;
            case 3:
                json = tab3Json;
                break;
            case 4:
                json = tab4Json;
                break;
        }
        if (StringUtil.isEmpty(json)){
            loadHouses(1, currentTab);
        }else {
            parseHouses(json);
        }

    }
}
