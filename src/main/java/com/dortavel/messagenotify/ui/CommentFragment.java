/*
 * Shows a paged list of comment replies, either the user's own or those received, chosen by the
 * type argument. The root view is inflated once and cached. The first inflation opens a
 * preferences file specific to the user, builds the ReplyAdapter and listener, and loads the first
 * page through UserApi with a ReplyCallback. finishLoading then ends the refresh or load-more
 * state according to isRefresh. The package-private fields are the state that
 * CommentLoadMoreListener and ReplyCallback can reach through the fragment.
 */
package com.dortavel.messagenotify.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.messagenotify.adapter.ReplyAdapter;
import com.dortavel.messagenotify.entity.ReplyEntity;

import java.util.List;

/**
 * 评论Fragment
 */
public class CommentFragment extends BaseFragment {

    XRecyclerView recyclerView;
    ReplyAdapter adapter;
    /**
     * Read from the arguments in onCreate, which runs before onCreateView, so loadData sees it.
     */
    int type;
    private TextView viewMoreText;
    View emptyView;
    private SharedPreferences prefs;
    private View rootView;
    /**
     * Starts at 0 and is passed unchanged by loadData.
     */
    int pageIndex;
    boolean isRefresh = true;
    List<ReplyEntity> replies;

    private XRecyclerView.LoadMoreListener loadingListener = new CommentLoadMoreListener(this);

    public static CommentFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives 0, which loadData sends as 2.
            type = getArguments().getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the cached tree, so the list keeps its content and is not reloaded.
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

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.plv_content);
        emptyView = rootView.findViewById(R.id.llyt_empty);
        viewMoreText = (TextView) rootView.findViewById(R.id.tv_view_more_msg);
    }

    private void initAdapter() {
        if (getActivity() != null) {
            // The file name is a fixed prefix plus the current user id, so each user gets a
            // separate preferences file.
            prefs = getActivity().getSharedPreferences("name_mycirclereply_lastreaddate" + UserManager.getInstance(getActivity()).getUserId(), Context.MODE_PRIVATE);
            adapter = new ReplyAdapter(getActivity());
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setLoadingListener(this.loadingListener);
            recyclerView.setAdapter(adapter);
            // The first page is requested only after the adapter and listener are attached.
            loadData();
        }
    }

    final void loadData() {
        if (getActivity() != null) {
            // Type 0 requests list kind 2, and any other type requests kind 1. The activity
            // creates one fragment of each.
            UserApi.getMyReplyList(pageIndex, type == 0 ? 2 : 1, new ReplyCallback(this));
        }
    }

    final void finishLoading() {
        // The choice follows isRefresh, so whoever starts a load must set it first.
        if (isRefresh) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

}
