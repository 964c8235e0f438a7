/*
 * Shows one user's houses for sale as a paged list, asking ProjectSourcePresenter for a page and
 * taking the answer through the ProjectSourceView callbacks. pageIndex is the state both sides
 * share: loadingListener sets it before each request, and showSourceList reads it to replace the
 * list on page 0 or append on later pages. The inflated view is kept in rootView and reused when
 * the view is recreated, so the first page is requested only on first inflation.
 */
package com.dortavel.fragment.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.content.ProjectSourcePresenter;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.ProjectSourceItem;
import com.dortavel.module.userinfo.HouseListAdapter;
import com.dortavel.ui.contract.misc.ProjectSourceContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.util.List;

/**
 * 个人主页：经纪人的房源，分页加载
 */
public class UserInfoHousePagerFragment extends BaseMvpFragment implements ProjectSourceContract.ProjectSourceView {

    /**
     * 出售房源
     */
    private static final int SOURCE_TYPE_SALE = 1;

    /**
     * Kept across view re-creation; once it is non-null, setup and the first load are done.
     */
    private View rootView;
    private XRecyclerView recyclerView;
    private LoadingView loadingView;
    private HouseListAdapter adapter;
    private int userId;
    /**
     * Zero-based page to ask for; it must be set before loadPage, because the answer is handled by
     * whatever value it holds when showSourceList runs.
     */
    private int pageIndex;

    public static UserInfoHousePagerFragment newInstance(int userId) {
        UserInfoHousePagerFragment fragment = new UserInfoHousePagerFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads; with no arguments at all, userId stays 0.
        bundle.putInt("UserId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new ProjectSourcePresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return this;
    }

    @Override
    public Context getContext() {
        // getActivity gives null while the fragment is not attached, so this can return null.
        return getActivity();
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
            adapter = new HouseListAdapter(getActivity());
            adapter.setOnHouseClickListener(new HouseListAdapter.OnHouseClickListener() {
                @Override
                public void onItemClick(View view, ProjectSourceItem item) {
                    IntentNavigator.startBrowser(getActivity(), item.SourceUrl);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            recyclerView.setLoadingListener(loadingListener);
            loadPage();
        } else {
            // A reused view may still sit in its previous container; a view can have only one
            // parent, and adding it again would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void loadPage() {
        ((ProjectSourceContract.ProjectSourcePresenter) getPresenter()).loadProjectSources(pageIndex, SOURCE_TYPE_SALE, userId);
    }

    @Override
    public void showSourceList(List<ProjectSourceItem> items, int pageSize) {
        if (pageIndex == 0) {
            adapter.setItems(items);
        } else {
            adapter.appendItems(items);
        }
        // With pageSize 20, a page of 20 keeps load more on, while 7 items or a null list switch
        // it off; a later full page turns it back on.
        if (items == null || items.size() < pageSize) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.setLoadingMoreEnabled(true);
        }
        loadingView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadingView.setMode(6);
    }

    @Override
    public void showMessage(String error) {
        IntentNavigator.showToast(getActivity(), error);
    }

    @Override
    public void showProgress() {
        // On a refresh of a list that already has rows, the loader stays hidden so the rows stay
        // visible.
        loadingView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadingView.setMode(33);
    }

    @Override
    public void hideProgress() {
        // Both are ended because this callback does not say whether a refresh or a load-more was
        // running.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public void setRefreshEnabled(boolean enabled) {
        // recyclerView is null until onCreateView first runs, so an early call is ignored.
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
