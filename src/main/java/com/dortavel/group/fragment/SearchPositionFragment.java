/*
 * Searches for nearby points of interest of one place type and lists them, using the map SDK's
 * PoiSearch, which is created in onCreate and destroyed in onDestroy. The view is inflated once
 * and then cached. On that first inflation the type is read from the "type" argument and the
 * search origin from stored coordinates. When the fragment becomes visible, a search is posted
 * with a 300 ms delay if the keyword changed since the last search or firstLoad is set; search()
 * starts one directly. Results go to a PoiResultListener that holds this fragment.
 */
package com.dortavel.group.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.dortavel.base.BaseFragment;
import com.dortavel.util.LogUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.PoiResultAdapter;
import com.dortavel.util.SharedPrefs;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class SearchPositionFragment extends BaseFragment {
    private Activity activity;
    private View rootView;
    private View cachedView;
    ListView listView;
    private LoadingView loadingView;

    /**
     * Recomputed on every visibility change and cleared by doSearch.
     */
    private boolean shouldSearch = true;

    boolean firstLoad = true;
    private int pageSize = 20;
    private String keyword = "";
    /**
     * Keyword of the latest search, compared with keyword to decide whether becoming visible must
     * search again.
     */
    private String lastKeyword = "";
    int searchType;
    double latitude, longitude;

    ArrayList<PoiInfo> poiList = new ArrayList<>();
    PoiResultAdapter adapter;
    private PoiSearch poiSearch = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化搜索模块
        poiSearch = PoiSearch.newInstance();
        // searchListener is a field initialised when the fragment is constructed, so it is already
        // set when it is registered here.
        poiSearch.setOnGetPoiSearchResultListener(searchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is reused on later calls. It is removed from its old parent first,
        // because Android will not add a view that still has a parent.
        if (cachedView != null) {
            ViewGroup viewGroup = (ViewGroup) cachedView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(cachedView);
            }
            return cachedView;
        }
        // Inflated with no parent; the caller attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_search_position, null);

        initViews();
        initData();
        cachedView = rootView;
        return cachedView;
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.pro_view);
        listView = (ListView) rootView.findViewById(R.id.lv_search);

        loadingView.setOnBtnClickListener(new EmptyRetryListener(this));
        listView.setOnItemClickListener(new PoiItemClickListener(this));
    }

    private void initData() {
        // Requires an arguments bundle holding an int "type". The values 1 to 3 select a type
        // label; any other value gives none.
        searchType = getArguments().getInt("type");
        adapter = new PoiResultAdapter(getActivity(), poiList);
        listView.setAdapter(adapter);

        SharedPrefs sharedPrefs = new SharedPrefs(getActivity().getApplicationContext(), "dk_Local");
        // Coordinates are stored as strings and parsed; a missing key gives "0", which parses to
        // 0.0.
        latitude = Double.parseDouble(sharedPrefs.getString("lat", "0"));
        longitude = Double.parseDouble(sharedPrefs.getString("lng", "0"));

        // If both stored values are zero, the search falls back to fixed coordinates.
        if (latitude == 0 && longitude == 0) {
            latitude = 22.541;
            longitude = 114.062;
        }
    }

    final void doSearch(boolean restore) {
        if (!isAdded()) {
            return;
        }

        // With restore set, the list view is hidden before the request is sent.
        if (restore) {
            listView.setVisibility(View.GONE);
        }
        // lastKeyword is recorded here, so a later visibility change with the same keyword
        // searches again only while firstLoad is true.
        shouldSearch = false;
        lastKeyword = keyword;
        LogUtil.e("getkeyWord", getKeywordPrefix() + getTypeName());
        // Searches within a radius of 300000, 30 results per page, nearest first, and asks for
        // page 0 only. With the keyword "park" and searchType 2, the query is "park$写字楼"; with no
        // keyword, it is the type label alone.
        poiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(latitude, longitude))
                .radius(300000).pageCapacity(30).sortType(PoiSortType.distance_from_near_to_far)
                .keyword(getKeywordPrefix() + getTypeName()).pageNum(0));
    }

    private String getKeywordPrefix() {
        // An empty keyword adds no prefix and no "$" separator.
        return !StringUtil.isEmpty(keyword) ? keyword + "$" : "";
    }

    private String getTypeName() {
        String typeName = "";
        // A searchType outside 1 to 3 leaves the label empty, so the query holds only the keyword
        // prefix.
        switch (searchType) {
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

    //------------------搜索功能-----------------------------------------------------------------------------------------------

    OnGetPoiSearchResultListener searchListener = new PoiResultListener(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A changed keyword or a pending first load forces a search; otherwise the results already
        // shown are kept.
        if (!lastKeyword.equals(keyword)) {
            shouldSearch = true;
        } else if (firstLoad) {
            shouldSearch = true;
        } else {
            shouldSearch = false;
        }

        if (isVisibleToUser && shouldSearch) {
            // The search is posted to a handler on the calling thread's looper and runs after 300
            // ms; SearchRunnable holds this fragment.
            new Handler().postDelayed(new SearchRunnable(this), 300);
        }

    }

    /**
     * Only stores the values. They take effect on the next doSearch, started by search() or by
     * becoming visible with a changed keyword.
     */
    public void setSearchParams(String keyword, double latitude, double longitude) {
        this.keyword = keyword;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void search() {
        doSearch(true);
    }

    @Override
    public void onDestroy() {
        /**
         * 销毁检索功能
         */
        poiSearch.destroy();
        super.onDestroy();
    }
}
