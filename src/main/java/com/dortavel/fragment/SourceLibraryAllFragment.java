/*
 * Shows a paged, filterable list of source library entries fetched from
 * HouseSourceApi.getAllSource, with pull-to-refresh and load-more. The list callbacks and
 * setFilter set pageIndex and call loadData. The shared StringObserver parses the JSON reply, then
 * either replaces the entity list (page 0) or appends to it (later pages), and hands it to the
 * adapter. A success posts message 1 to the Handler, which judges from the list size whether
 * another page can exist. A failure steps pageIndex back so the next load-more asks for the same
 * page again.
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

public class SourceLibraryAllFragment extends BaseFragment {
    private View rootView;

    private PullToRefreshListView listView;
    private SourceLibraryAdapter adapter;
    private FontTextView emptyView;

    private Handler handler;

    /**
     * Backing list shared by the adapter, the click listener and setEntityRecommend; it is cleared
     * and refilled on page 0 and appended to on later pages.
     */
    private ArrayList<SourceLibraryEntity> entities = new ArrayList<>();
    /**
     * Zero-based page number sent as PageIndex; onLoadMore raises it before requesting, and both
     * failure paths lower it again.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private int areaId = 0;
    private int houseType = 0;
    private int price = 0;
    private int sourceId = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared observer when the fragment is destroyed, so replies that arrive
        // afterwards are not handled.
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
        adapter = new SourceLibraryAdapter(getActivity(),entities);
        listView.setAdapter(adapter);
        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Full pages so far would hold pageSize*(pageIndex+1) items, and fewer means the
                // last page came back short. Example: after page 1 with 35 entries, 35 < 40, so no
                // request is made.
                if (entities.size() < pageSize * (pageIndex + 1))
                    return;
                pageIndex++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(entities.size()>0){
                    // list positions are shifted by one against the data
                    if(i < 1)
                        return;
                    SourceLibraryEntity entity = entities.get(i-1);
                    if(entity != null) {
                        // Opens the detail screen for the clicked entry, passing its SourceUrl,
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
                // Only the success path of handleResponse sends message 1. Load-more stays on
                // while the list holds at least a full set of pages: 40 entries after page 1 keeps
                // it on, and 39 turns it off.
                if (msg.what == 1) {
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

    public void setFilter(int areaId,int sourceId,int price,int houseType){
        this.areaId = areaId;
        this.sourceId = sourceId;
        this.price = price;
        this.houseType = houseType;
        // A new filter restarts at page 0, so the reply replaces the list instead of adding
        // filtered rows to the old ones.
        pageIndex = 0;
        loadData();
    }

    /**
     * Sets both IsRecommend and IsGoodFlag on the first entry whose SourceId equals id, then
     * passes the list to the adapter so it redraws. When nothing matches, only the redraw happens,
     * and an empty list is left as it is.
     */
    public void setEntityRecommend(int id,boolean recommend){
        if(entities != null && entities.size() > 0){
            for(int i =0;i<entities.size();i++){
                if(entities.get(i).SourceId == id){
                    entities.get(i).IsRecommend = recommend;
                    entities.get(i).IsGoodFlag = recommend;
                    break;
                }
            }
            adapter.setSourceLibraries(entities);
        }
    }

    /**
     * Every key is sent on every request, with each filter defaulting to 0 until setFilter changes
     * it.
     */
    private void loadData(){
        HashMap<String,Object> map = new HashMap<>();
        map.put("AreaId",areaId);
        map.put("HouseType",houseType);
        map.put("Price",price);
        map.put("SourceId",sourceId);
        map.put("PageIndex",pageIndex);
        map.put("PageSize",pageSize);
        HouseSourceApi.getAllSource(map,callback);
    }

    private StringObserver callback = new StringObserver() {
        @Override
        public void onNext(String string) {
            handleResponse(string);
        }

        public void handleResponse(String response) {
            // Ignores replies that arrive while the fragment is detached, because its views and
            // activity cannot be used then.
            if (!isAdded())
                return;
            Gson gson = new Gson();
            JsonResponse<ArrayList<SourceLibraryEntity>, String> resp =
                    gson.fromJson(response, new TypeToken<JsonResponse<ArrayList<SourceLibraryEntity>, String>>() {
                    }.getType());
            // 请求成功
            if (resp.StatsCode == 200) {
                // A 200 reply with null Data stops the refresh and turns load-more off, leaving
                // the list and pageIndex unchanged.
                if(resp.Data != null) {
                    if (pageIndex == 0) {
                        entities.clear();
                        entities.addAll(resp.Data);
                        // Only page 0 decides whether the empty view shows; an empty later page
                        // leaves it as it was.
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
                }else{
                    listView.stopRefresh();
                    listView.setPullLoadEnable(false);
                }
            } else {
                // A non-200 status undoes the increment from onLoadMore, so the same page is
                // requested next; page 0 stays at 0.
                if (pageIndex > 0)
                    pageIndex--;
                listView.stopLoading();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded())
                return;
            // Shows the throwable's message as a toast, then rolls pageIndex back the same way the
            // status-error branch does.
            IntentNavigator.showToast(SourceLibraryAllFragment.this.getActivity(), e.getMessage());
            if (pageIndex > 0)
                pageIndex--;
            listView.stopLoading();
        }
    };
}
