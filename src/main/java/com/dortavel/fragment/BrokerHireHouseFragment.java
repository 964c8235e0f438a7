package com.dortavel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandKnockBrokerEntity;
import com.dortavel.module.DemandKnockBrokerAdapter;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged list fed by request 1607. Paging state and the entity list are package-visible so the
 * listener objects in this package can read and update them.
 */
public class BrokerHireHouseFragment extends BaseFragment {
    PullToRefreshListView listView;
    DemandKnockBrokerAdapter adapter;
    int pageIndex;
    private final int pageSize = 20;

    View emptyView;

    boolean firstPage = true;

    private RequestListener requestListener;

    ArrayList<DemandKnockBrokerEntity> entities = new ArrayList<DemandKnockBrokerEntity>();

    public BrokerHireHouseFragment() {
        requestListener = new BrokerHireHouseRequestListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hirehouse, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        requestData();
    }

    public void refresh() {
        // Reset both before requesting, so the reply is treated as page 0 rather than appended to
        // the current list.
        firstPage = true;
        pageIndex = 0;
        requestData();
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.plv_list);
        emptyView = view.findViewById(R.id.llyt_empty);

        listView.setmListViewListener(listViewListener);
        // The adapter holds the same entities list, so changes to it show after
        // notifyDataSetChanged.
        adapter = new DemandKnockBrokerAdapter(this, entities, "", 1);
        listView.setAdapter(adapter);
    }

    final void requestData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("PageIndex", pageIndex);
        param.put("PageSize", pageSize);
        // Replies go to requestListener, which the constructor creates so it exists before
        // onViewCreated sends the first request.
        ApiRequest.send(getActivity(), 1607, param, requestListener, false);
    }

    private PullToRefreshListView.RefreshLoadListener listViewListener = new BrokerHireHouseListListener(this);

    /**
     * Stops both indicators, because the request may have come from either a pull-down or a
     * load-more.
     */
    final void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
