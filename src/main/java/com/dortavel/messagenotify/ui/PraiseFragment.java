/*
 * Shows a paged list of praises the user received. The root view is inflated once and then reused,
 * detached from any old parent, on later onCreateView calls. The first inflation attaches a
 * PraiseAdapter and a PraiseLoadMoreListener, then requests the first page through UserApi with a
 * PraiseCallback. finishLoading ends the refresh or load-more state according to isRefresh. The
 * fields left package-private are the state that the listener and callback can reach through the
 * fragment passed to them.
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
import com.dortavel.messagenotify.adapter.PraiseAdapter;
import com.dortavel.messagenotify.entity.PraiseEntity;

import java.util.List;

/**
 * 消息中心赞我的Fragment
 */

public class PraiseFragment extends BaseFragment {
    XRecyclerView recyclerView;
    PraiseAdapter adapter;
    private View rootView;
    View emptyView;
    private TextView viewMoreText;
    /**
     * Starts true, so the first load finishes as a refresh.
     */
    boolean isRefresh = true;
    /**
     * Starts at 0 and is sent unchanged by loadData.
     */
    int page;

    private int type;
    List<PraiseEntity> praises;
    private XRecyclerView.LoadMoreListener loadingListener = new PraiseLoadMoreListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view with its items, without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_message_notify, null);
            initViews();
            initAdapter();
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

    /**
     * The type goes into the arguments so that onCreate can read it back.
     */
    public static PraiseFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        PraiseFragment fragment = new PraiseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives 0.
            type = getArguments().getInt("type", 0);
        }
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.plv_content);
        emptyView = rootView.findViewById(R.id.llyt_empty);
        viewMoreText = (TextView) rootView.findViewById(R.id.tv_view_more_msg);
    }

    private void initAdapter() {
        // Without an attached activity, no adapter is created and nothing is loaded.
        if (getActivity() != null) {
            adapter = new PraiseAdapter(getActivity());
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            recyclerView.setLoadingListener(loadingListener);
            // The first request is sent only after the adapter and listener are set.
            loadData();
        }
    }

    final void loadData() {
        if (getActivity() != null) {
            // A request is sent only while the fragment has an activity.
            UserApi.getPraiseMeList(page, new PraiseCallback(this));
        }
    }

    final void finishLoading() {
        // Must match the kind of load in flight, or the wrong loading indicator is ended.
        if (isRefresh) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }
}
