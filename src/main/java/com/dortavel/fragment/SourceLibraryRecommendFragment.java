/*
 * Shows the paged list of recommended source library entries from
 * HouseSourceApi.getRecommendSourceV2, with pull-to-refresh, load-more and filters. Refresh,
 * setFilter and refreshList reset pageIndex to 0, and load-more raises it. Each path then calls
 * loadData with the current filter fields. The shared StringObserver replaces or extends the
 * entity list, and on success posts message 1 to the Handler, which toggles load-more by comparing
 * the list size with the pages requested. On failure, pageIndex is stepped back so the same page
 * can be retried.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.SourceLibraryEntity;
import com.dortavel.module.SourceLibraryAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SourceLibraryRecommendFragment extends BaseFragment {
    private View rootView;

    private PullToRefreshListView listView;
    private SourceLibraryAdapter adapter;
    private FontTextView emptyView;

    private Handler handler;

    /**
     * Backing list handed to the adapter and read by the click listener; it is rebuilt on page 0
     * and appended to on later pages.
     */
    private ArrayList<SourceLibraryEntity> entities = new ArrayList<>();
    /**
     * Starts at 0 by Java default, so the first loadData from initViews asks for page 0.
     */
    private int pageIndex;
    private int pageSize = 20;
    private int areaId = 0;
    private int houseType = 0;
    private int price = 0;
    private int sourceId = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the observer so that no late reply touches views after destruction.
        callback.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sourcelibrary, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_sourcelibrary);
        emptyView = (FontTextView) rootView.findViewById(R.id.tv_empty);
        adapter = new SourceLibraryAdapter(getActivity(), entities);
        listView.setAdapter(adapter);
        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Example: with 20 entries after page 0, 20 is not below 20, so page 1 is
                // requested; with 15 entries it is not.
                if (entities.size() < pageSize * (pageIndex + 1))
                    return;
                pageIndex++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (entities.size() > 0) {
                    // list positions are shifted by one against the data
                    if(i < 1)
                        return;
                    SourceLibraryEntity entity = entities.get(i - 1);
                    if (entity != null) {
                        // Opens the detail screen for the clicked entry with its SourceUrl,
                        // SourceId, ProjectName and BrokerId.
                        IntentNavigator.startHomeDetails(getActivity(), entity.SourceUrl, entity.SourceId, entity.ProjectName, entity.BrokerId, 3);
                    }
                }
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // Load-more is kept on only when every page so far came back full, e.g. 60
                    // entries after page 2.
                    if (entities.size() < pageSize * (pageIndex + 1)) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    listView.stopRefresh();
                }
            }
        };
        loadData();
    }

    public void setFilter(int areaId, int sourceId, int price, int houseType) {
        this.areaId = areaId;
        this.sourceId = sourceId;
        this.price = price;
        this.houseType = houseType;
        // Resetting to page 0 makes the reply clear the list, instead of mixing old and new filter
        // results.
        pageIndex = 0;
        loadData();
    }

    /**
     * Redraws the adapter, scrolls to the top and reloads from page 0 with the current filters;
     * the two arguments do not affect the request.
     */
    public void refreshList(int sourceId, boolean isRecommend) {
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        pageIndex = 0;
        loadData();
    }

    private void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("AreaId", areaId);
        map.put("HouseType", houseType);
        map.put("Price", price);
        map.put("SourceId", sourceId);
        map.put("PageIndex", pageIndex);
        map.put("PageSize", pageSize);
        // Recommended entries come from a different endpoint than the full list, but take the same
        // request keys.
        HouseSourceApi.getRecommendSourceV2(map, callback);
    }

    private StringObserver callback = new StringObserver() {
        @Override
        public void onNext(String string) {
            handleResponse(string);
        }

        public void handleResponse(String response) {
            // Replies that arrive while the fragment is not attached are dropped before any view
            // is touched.
            if (!isAdded())
                return;
            Gson gson = new Gson();
            JsonResponse<ArrayList<SourceLibraryEntity>, String> resp =
                    gson.fromJson(response, new TypeToken<JsonResponse<ArrayList<SourceLibraryEntity>, String>>() {
                    }.getType());
            // 请求成功
            if (resp.StatsCode == 200) {
                // A successful reply without Data ends the refresh and disables load-more, keeping
                // the current rows.
                if (resp.Data != null) {
                    if (pageIndex == 0) {
                        entities.clear();
                        entities.addAll(resp.Data);
                        // The empty view is set only from the first page's result.
                        if (entities.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        entities.addAll(resp.Data);
                    }
                    adapter.setSourceLibraries(entities);
                    handler.sendEmptyMessage(1);
                } else {
                    listView.stopRefresh();
                    listView.setPullLoadEnable(false);
                }
            } else {
                // Undoes the onLoadMore increment after a non-200 status, so the next load-more
                // repeats that page.
                if (pageIndex > 0)
                    pageIndex--;
                listView.stopLoading();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded())
                return;
            // Rolls pageIndex back and ends the loading state before showing the error message as
            // a toast.
            if (pageIndex > 0)
                pageIndex--;
            listView.stopLoading();
            IntentNavigator.showToast(SourceLibraryRecommendFragment.this.getActivity(), e.getMessage());
        }
    };
}
