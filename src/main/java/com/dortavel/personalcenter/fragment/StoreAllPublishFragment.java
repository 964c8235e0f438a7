/*
 * Shows one user's posts from CommentApi.getUserSubjectList in a list with refresh and load-more.
 * newInstance stores the user id in the arguments, and onCreate reads it back. The first
 * onCreateView binds the views with ButterKnife, sets up the adapter, and requests the page at
 * pageIndex. Responses reach PublishRequestCallback, and the public showEmptyView, showErrorView
 * and finishRefresh methods update the screen for it.
 */
package com.dortavel.personalcenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.api.CommentApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.callback.RequestCallback;
import com.dortavel.circle.adapter.CommunityPostAdapter;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class StoreAllPublishFragment extends BaseFragment {

    private int userId;//用户Id
    private View rootView;
    private Unbinder unbinder;
    CommunityPostAdapter adapter;

    /**
     * Starts at 0 and is sent unchanged by requestData; it is package-visible for the helper
     * listener classes.
     */
    int pageIndex;
    int pageSize = 20;
    boolean hasMore;

    @BindView(R.id.rclv_content)
    XRecyclerView rclv_content;
    @BindView(R.id.pro_view)
    LoadingView pro_view;

    /**
     * Kept so onDestroy can cancel a pending request.
     */
    private RequestCallback requestCallback = new PublishRequestCallback(this);
    private XRecyclerView.LoadMoreListener loadMoreListener = new PublishLoadMoreListener(this);

    /**
     * The user id goes into the arguments Bundle so that it is restored after the fragment is
     * recreated.
     */
    public static StoreAllPublishFragment newInstance(int userId) {
        StoreAllPublishFragment fragment = new StoreAllPublishFragment();
        Bundle args = new Bundle();
        args.putInt("UserId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A missing argument leaves userId at 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt("UserId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once; later calls detach the cached root from its
        // old parent before returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_info_issue, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        // Refresh and load-more gestures both go to PublishLoadMoreListener.
        rclv_content.setLoadingListener(loadMoreListener);

        adapter = new CommunityPostAdapter(getContext(), true, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rclv_content.setLayoutManager(layoutManager);
        rclv_content.setAdapter(adapter);

        // The first page is requested as soon as the views are ready.
        requestData();
    }

    /**
     * Requests posts for userId at the current pageIndex.
     */
    final void requestData() {
        CommentApi.getUserSubjectList(userId, pageIndex, requestCallback);
    }

    /**
     * The loading view is shown only when the adapter has no data, but it is switched to mode 6
     * even while it stays hidden.
     */
    public void showEmptyView() {
        pro_view.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
        pro_view.setMode(6);
    }

    /**
     * Stops both list indicators, since either a refresh or a load-more may have started the
     * request.
     */
    public void finishRefresh() {
        rclv_content.refreshComplete();
        rclv_content.loadMoreComplete();
    }

    /**
     * Like showEmptyView, but sets mode 33; the view stays hidden when some data is already
     * loaded.
     */
    public void showErrorView() {
        pro_view.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
        pro_view.setMode(33);
    }

    /**
     * Unbinds the views, then cancels the pending request so that no callback touches them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        requestCallback.cancel();
    }
}
