/*
 * Lets the user type a place name and pick a matching point of interest, then sends its
 * coordinates out by broadcast and closes. Each finished edit of the search field starts a POI
 * search scoped to one city. poiListener receives the results and refills poiList, which backs the
 * list's PoiAdapter, and a tapped row is read back from that same poiList by position. initData
 * must run before any search, because it creates mPoiSearch, registers the listener and settles
 * the city.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.PoiAdapter;

import java.util.ArrayList;

public class NearSearchActivity extends BaseActivity {

    private ImageView imgv_back;
    private RelativeLayout rlyt_normal;
    private RelativeLayout rlyt_search;
    private EditText et_search;
    private ListView lv_search;
    PoiAdapter mAdapter;

    PoiSearch mPoiSearch = null;

    /**
     * Passed as the page number of every search; nothing in this class changes it, so each request
     * asks for page 0.
     */
    int pageindex=0;// 第多少页
    /**
     * Empty until initData reads the intent; after initData it is never empty.
     */
    String city = "";

    /**
     * Shared by the result listener, which replaces its contents, and the row click handler, which
     * indexes it by list position; PoiAdapter is built over this same object.
     */
    ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_search);
        InitUI();
    }

    private void InitUI() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        rlyt_normal = (RelativeLayout) findViewById(R.id.rlyt_normal);
        rlyt_search = (RelativeLayout) findViewById(R.id.rlyt_search);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_search = (ListView) findViewById(R.id.lv_search);
        // Switches the header to its search variant by hiding the normal title bar and showing the
        // search bar.
        rlyt_normal.setVisibility(View.GONE);
        rlyt_search.setVisibility(View.VISIBLE);

        et_search.addTextChangedListener(watcher);
        imgv_back.setOnClickListener(clickListener);

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes poiList directly, which lines up with the rows because the
                // adapter was created over this list.
                PoiInfo poi=poiList.get(position);
                LatLng location=poi.location;
                // A POI without coordinates cannot be reported, so the user gets a toast and the
                // screen stays open.
                if(location==null){
                    ToastUtil.show(NearSearchActivity.this,"无法定位到该地址！");
                    return;
                }
                // The result goes out as a broadcast with action action_find_broker carrying lat,
                // lng and address, rather than through setResult.
                Intent intent=new Intent();
                intent.setAction("action_find_broker");
                intent.putExtra("lat",location.latitude);
                intent.putExtra("lng",location.longitude);
                // A missing address is sent as an empty string; otherwise the province-and-city
                // prefix text is removed wherever it appears.
                intent.putExtra("address",StringUtils.isEmpty(poi.address)?"":poi.address.replace("广东省深圳市",""));
                sendBroadcast(intent);
                finish();
            }
        });
        // Runs last because it attaches the adapter to lv_search, which is looked up above.
        initData();
    }

    void initData(){
        // The search object is created here and released in onDestroy; poiListener receives every
        // result it produces.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        // The city extra is read only when the intent carries extras at all.
        if (getIntent().getExtras()!=null){
            city=getIntent().getStringExtra("city");
        }
        // Fall back to "深圳" when the intent carries no city, with or without extras.
        if(StringUtils.isEmpty(city)){
            city="深圳";
        }

        mAdapter =new PoiAdapter(this,poiList);
        lv_search.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object created in initData.
        mPoiSearch.destroy();
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each finished edit sends a new search of the current city, with the trimmed text as
            // keyword and page pageindex; responses arrive in poiListener.
            if (s.toString().trim().length() >= 0) {
                mPoiSearch
                        .searchInCity((new PoiCitySearchOption()).city(city)
                                .keyword(s.toString().trim()).pageNum(pageindex));
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgv_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    OnGetPoiSearchResultListener poiListener=new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null result, or one with no POI list, leaves the previous rows on screen.
            if (poiResult != null
                    && poiResult.getAllPoi() != null) {
                // Contents are replaced in place, not reassigned, so the list object handed to
                // PoiAdapter and read by the click handler stays the same one.
                poiList.clear();
                poiList.addAll(poiResult.getAllPoi());
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

    };

}
