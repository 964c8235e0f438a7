/*
 * Lists the posts a user has published, paged through CommunityContentPresenter and shown by
 * CommunityPostAdapter through the SubjectSelectView callbacks. pageIndex is set by
 * loadingListener before each request and read in showContent to replace the posts on page 0 or
 * append on later pages. The view is inflated once into rootView and reused, so the first page is
 * requested only on first inflation.
 */
package com.dortavel.fragment.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.content.CommunityContentPresenter;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.module.circle.CommunityPostAdapter;
import com.dortavel.ui.contract.misc.SubjectSelectContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * 个人主页：发布的帖子
 */
public class UserInfoIssueFragment extends BaseMvpFragment implements SubjectSelectContract.SubjectSelectView {

    private View rootView;
    private XRecyclerView recyclerView;
    private LoadingView loadingView;
    private CommunityPostAdapter adapter;
    /**
     * Read from the "UserId" argument in onCreate; 0 when the fragment was made without arguments.
     */
    private int userId;
    private int pageIndex;

    public static UserInfoIssueFragment newInstance(int userId) {
        UserInfoIssueFragment fragment = new UserInfoIssueFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new CommunityContentPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt("UserId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_info_issue, container, false);
            recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_content);
            loadingView = (LoadingView) rootView.findViewById(R.id.pro_view);
            adapter = new CommunityPostAdapter(getActivity(), true, 0);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            recyclerView.setLoadingListener(loadingListener);
            loadPage();
        } else {
            // A reused view may still have its old parent, and adding a view that has one throws,
            // so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void loadPage() {
        ((SubjectSelectContract.SubjectSelectPresenter) getPresenter()).loadContent(pageIndex, userId);
    }

    @Override
    public void showContent(ArrayList<SubjectListEntity> items, int pageSize) {
        // A null page becomes an empty list, so the size check and the adapter calls below never
        // see null.
        if (items == null) {
            items = new ArrayList<>();
        }
        // Example with pageSize 20: 20 posts keep load more on; 12 or 0 switch it off.
        if (items.size() < pageSize) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.setLoadingMoreEnabled(true);
        }
        if (pageIndex == 0) {
            adapter.setEntities(items);
        } else {
            adapter.appendEntities(items);
        }
        // The empty view is decided from the adapter after the update, so it counts rows from all
        // loaded pages.
        showEmpty();
    }

    @Override
    public void showEmpty() {
        // Also a view callback on its own; it sets the loader's visibility from what the adapter
        // holds at that moment.
        loadingView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadingView.setMode(6);
    }

    @Override
    public void hideLoading() {
        // Both are ended because the callback does not tell a refresh from a load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void showError(String message) {
        IntentNavigator.showToast(getActivity(), message);
    }

    public void setRefreshEnabled(boolean enabled) {
        // Null until onCreateView first runs, so an early call does nothing.
        if (recyclerView != null) {
            recyclerView.setPullRefreshEnabled(enabled);
        }
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            pageIndex = 0;
            loadPage();
        }

        @Override
        public void onLoadMore() {
            pageIndex++;
            loadPage();
        }
    };
}
