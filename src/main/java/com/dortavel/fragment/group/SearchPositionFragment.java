/*
 * Searches nearby places with the Baidu PoiSearch API and hands the one the user picks back to the
 * hosting activity. onCreate creates the search object and gives it a PoiResultListener built with
 * this fragment. onCreateView builds the views once, and initData fills in the type and a stored
 * location. setUserVisibleHint then starts a search after a short delay when the keyword has
 * changed or nothing has been loaded yet. A tapped row returns its name, the type and the search
 * centre with result code 30.
 */
package com.dortavel.fragment.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.module.group.SearchPositionAdapter;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**圈子
 * 搜索小区、写字楼、学校
 */
public class SearchPositionFragment extends BaseFragment
{
    /**
     * contentView is the view being built in onCreateView; cachedView keeps it so later calls
     * return the same view instead of inflating again.
     */
    private View contentView;
    private View cachedView;


    /**
     * needLoad is recomputed in setUserVisibleHint. firstLoad stays true until the first delayed
     * search has run.
     */
    private boolean needLoad = true;
    private boolean firstLoad = true;
    LoadingView loadingView;
    ListView searchListView;
    private int pageSize = 20;

    /**
     * lastKeyWord records the keyword of the last search sent, so a later visibility change can
     * tell whether keyWord has changed since.
     */
    private String keyWord = "";
    private String lastKeyWord = "";
    /**
     * The adapter is given this same list in initData.
     */
    ArrayList<PoiInfo> items = new ArrayList<>();
    SearchPositionAdapter adapter;
    private PoiSearch poiSearch;
    /**
     * Read from the "type" argument; getTypeName maps 1, 2 and 3 to a place-type word and any
     * other value to "".
     */
    private int positionType;
    private double latitude, longitude;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
private Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and released in onDestroy; every search goes through this
        // instance.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new PoiResultListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses the view built on the first call. A view can have only one parent, so it is
        // detached from the old one before being returned; only this view is removed from that
        // parent.
        if(cachedView!=null){
            ViewGroup p = (ViewGroup)cachedView.getParent();
            if (p != null) {
                p.removeView(cachedView);
            }
            return cachedView;
        }
        contentView = inflater.inflate(R.layout.fragment_search_position, null);

        initViews();
        initData();

        cachedView = contentView;
        return contentView;
    }


    private void initViews(){
        loadingView = (LoadingView)contentView.findViewById(R.id.pro_view);
        searchListView = (ListView)contentView.findViewById(R.id.lv_search);

        loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener()
        {
            @Override
            public void btnClick(int loadStatus)
            {
                loadData(true);
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(!isAdded()) return;//防止activity未关联异常
                Intent intent = new Intent();
                // The name comes from the tapped row, but lat and lng are the search centre, not
                // the tapped place's own position.
                intent.putExtra("name", adapter.getItemAt(position).name);
                intent.putExtra("type", positionType);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                getActivity().setResult(30, intent);
                getActivity().finish();
            }
        });
    }

    private void initData(){
        positionType = getArguments().getInt("type");
        adapter = new SearchPositionAdapter(getActivity(),items);
        searchListView.setAdapter(adapter);

        PreferenceStore store = new PreferenceStore(getActivity().getApplicationContext(), "dk_Local");
        // Stored as strings under "lat" and "lng" with "0" as the default; a non-numeric stored
        // value makes parseDouble throw.
        latitude = Double.parseDouble(store.getString("lat", "0"));
        longitude = Double.parseDouble(store.getString("lng", "0"));

        // Both zero is read as "no stored location", which happens when the defaults were used.
        if(latitude == 0 && longitude == 0){
            //深圳市中心地址
            latitude = 22.541;
            longitude = 114.062;
        }
    }


    private void loadData(boolean isFirst)
    {
        if(!isAdded()) return;

        if (isFirst)
        {
            searchListView.setVisibility(View.GONE);
        }

        // Clearing needLoad and recording the keyword means a later visibility change with the
        // same keyword does not search again.
        needLoad = false;
        lastKeyWord = keyWord;
        // Example: keyWord "abc" and type 2 give the keyword "abc$" followed by the type-2 word;
        // an empty keyWord searches on the type word alone.
        String keyWordFilter = buildKeyWordFilter();
        Logger2.error("getkeyWord",keyWordFilter + getTypeName());
        // Only page 0 is requested, with at most pageSize (20) results, sorted nearest first
        // within radius 300000 of the centre.
        poiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(latitude, longitude))
                .radius(300000).pageCapacity(pageSize).sortType(PoiSortType.distance_from_near_to_far)
                .keyword(keyWordFilter + getTypeName()).pageNum(0));
    }

    /**
     * 关键字处理
     */
    private String buildKeyWordFilter(){
        String keyWordFilter = "";

        if(!StringUtils.isEmpty(keyWord))
        {
            keyWordFilter = keyWord + "$";
        }

        return keyWordFilter;
    }

    /**
     * 返回对应查找的位置名称
     */
    private String getTypeName(){
        // Unknown types give "", so the search keyword is then just the keyword filter.
        String typeName = "";
        switch (positionType)
        {
            case 1:
                typeName = "小区";
                break;
            case 2:
                typeName = "写字楼";
                break;
            case 3:
                typeName = "学校";
                break;
        }

        return typeName;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Decision: keyword changed means load; same keyword but nothing loaded yet also means
        // load; otherwise skip. This runs even when the fragment is being hidden, but a search
        // only starts when it is visible.
        if(!lastKeyWord.equals(keyWord))needLoad = true;
        else{
            if(firstLoad) needLoad = true;
            else needLoad = false;
        }

        if(isVisibleToUser && needLoad)
        {
                // The search runs 300 ms later on this thread's looper. firstLoad is cleared after
                // loadData returns, even if loadData bailed out because the fragment was not
                // added.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadData(true);
                        firstLoad = false;
                    }
                }, 300);
        }
    }

    /**
     * Only stores the values. A search follows on the next visible setUserVisibleHint with a
     * changed keyword, or on refresh(). initData overwrites latitude and longitude if it runs
     * afterwards.
     */
    public void setSearchParams(String keyWord,double lat,double lng){
        this.keyWord = keyWord;
        this.latitude = lat;
        this.longitude = lng;
    }


    public void refresh(){
        // Searches at once, whatever needLoad and the keyword comparison say.
        loadData(true);
    }


    @Override
    public void onDestroy() {
        // The search object is released before the framework's own teardown.
        poiSearch.destroy();
        super.onDestroy();
    }
}
