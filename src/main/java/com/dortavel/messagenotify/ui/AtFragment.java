/*
 * Shows a paged list of @-mentions. The root view is inflated once and reused on later
 * onCreateView calls. The first inflation wires the list to an AtAdapter and an
 * AtLoadMoreListener, then requests the first page. Loads go through UserApi with an
 * AtDataCallback. The fields left package-private can be reached by these helpers, which receive
 * this fragment. finishLoading ends either the refresh or the load-more state, depending on
 * isRefresh.
 */
package com.dortavel.messagenotify.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.messagenotify.adapter.AtAdapter;
import com.dortavel.entity.messagenotify.AtEntity;

import java.util.List;

public class AtFragment extends BaseFragment {

    XRecyclerView recyclerView;
    AtAdapter adapter;

    private TextView viewMoreText;
    View emptyView;
    /**
     * Starts at 0 and is sent unchanged by loadData. Nothing in this class advances it.
     */
    int pageIndex;

    List<AtEntity> entities;

    private XRecyclerView.LoadMoreListener loadingListener = new AtLoadMoreListener(this);

    private View rootView;

    /**
     * Starts true, so the first load is completed as a refresh.
     */
    boolean isRefresh = true;

    public static AtFragment newInstance() {
        Bundle args = new Bundle();
        AtFragment fragment = new AtFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is returned as it is, with its loaded items, and no new request is made.
        if (rootView == null) {
            // The view is inflated without a parent, so the container adds it only after it is
            // returned.
            rootView = inflater.inflate(R.layout.view_message_notify, null);
            initViews();
            initRecyclerView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A view that still has a parent cannot be added to a new container, so it is
                // first removed from the old parent, whose other children stay.
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.plv_content);
        emptyView = rootView.findViewById(R.id.llyt_empty);
        viewMoreText = (TextView) rootView.findViewById(R.id.tv_view_more_msg);
    }

    private void initRecyclerView() {
        // Without an attached activity, no adapter is created and no first load happens.
        if (getActivity() != null) {
            adapter = new AtAdapter(getActivity());
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setLoadingListener(this.loadingListener);
            recyclerView.setAdapter(adapter);
            loadData();
        }
    }

    final void loadData() {
        if (getActivity() != null) {
            // A request is sent only while the fragment has an activity.
            UserApi.getAtMeList(pageIndex, new AtDataCallback(this));
        }
    }

    /**
     * isRefresh must match the kind of load in flight, or the list ends the wrong loading
     * indicator.
     */
    final void finishLoading() {
        if (isRefresh) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

}
