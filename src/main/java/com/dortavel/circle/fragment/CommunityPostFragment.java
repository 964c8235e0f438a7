/*
 * Lists community posts in an XRecyclerView through an MVP pair. The presenter is a
 * PostListPresenterImpl, and this fragment is the view. reload passes filter values to
 * updateQuery, which decides whether to show the full-screen loading view. loadPosts then asks the
 * presenter for a page. The PostListView callbacks clear the loading flag, stop the list's refresh
 * and load-more spinners, and choose between the list, an error or empty LoadingView mode, or a
 * toast. canAutoLoad is cleared by each result callback, so after the first answer only forced
 * reloads fetch again.
 */
package com.dortavel.circle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.adapter.CommunityPostAdapter;
import com.dortavel.circle.contract.post.PostListPresenter;
import com.dortavel.circle.contract.post.PostListView;
import com.dortavel.circle.presenter.PostListPresenterImpl;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.LoadingView;

public class CommunityPostFragment extends BaseMvpFragment implements PostListView, CommunityContainerFragment.TabPage {

    @BindView(R.id.pro_view)
    LoadingView proView;
    @BindView(R.id.rlcy_post)
    XRecyclerView rlcyPost;
    Unbinder unbinder;

    int communityId = 0;
    int postType = 0;
    int pageOffset = 0;
    int pageSize = 20;
    int filterType;

    /**
     * Starts true and is set again whenever communityId changes. While true, loadPosts hides the
     * list behind the loading view. onLoadComplete clears it.
     */
    private boolean needRefresh = true;
    private boolean loading = false;
    /**
     * Guards non-forced reloads. Every result callback sets it false, including errors and empty
     * results.
     */
    private boolean canAutoLoad = true;
    private CommunityPostAdapter adapter;
    private View rootView;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView createView() {
        return getMvpView();
    }

    public PostListPresenter newPresenter() {
        return new PostListPresenterImpl();
    }

    public PostListView getMvpView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached and reused. On reuse it is detached from its previous parent
        // first, because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_post, container, false);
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlcyPost.setLayoutManager(linearLayoutManager);
        // The adapter is created with the postType value current at creation time. Later changes
        // reach it through setPostType in reload.
        adapter = new CommunityPostAdapter(getActivity(), postType);
        rlcyPost.setAdapter(adapter);
        proView.setOnBtnClickListener(new PostRetryClickListener(this));
        rlcyPost.addOnScrollListener(new PostScrollListener(this));
        rlcyPost.setLoadingListener(new PostLoadingListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((PostListPresenter) getPresenter()).detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void reload(boolean force, int postType, int communityId, int tag) {
        // The adapter's post type is updated even when no load follows.
        if (adapter != null)
            adapter.setPostType(postType);
        // A forced reload always queries. Otherwise it queries only while the fragment is attached
        // to an activity and no result has arrived yet.
        if (force)
            updateQuery(postType, communityId, tag);
        else if (getActivity() != null && canAutoLoad)
            updateQuery(postType, communityId, tag);
    }

    @Override
    public void refresh() {
        // Scrolls to the top and re-enables pull-to-refresh. It does not start a request itself.
        rlcyPost.smoothScrollToPosition(0);
        rlcyPost.setPullRefreshEnabled(true);
    }

    @Override
    public void loadFiltered(int sort, int tag, boolean refresh) {

    }

    @Override
    public void setKeyword(String keyword) {

    }

    final void loadPosts(boolean isReloaded, int offset, int postType, int communityId, int tag) {
        // A detached fragment makes no request. When isReloaded is true the list is hidden and the
        // loading view shown in mode 32. Otherwise only the loading view is hidden.
        if(!isAdded()) return;
        if (isReloaded) {
            rlcyPost.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proView.setMode(32);
        } else {
            proView.setVisibility(View.GONE);
        }
        loading = true;
        ((PostListPresenter) getPresenter()).loadPostList(offset, postType, communityId, tag);
    }

    @Override
    public boolean isEmpty() {
        // True while a request started by loadPosts has not been answered by any of the result
        // callbacks. onLoadMoreState does not clear it.
        return loading;
    }

    @Override
    public void onLoadError() {
        loading = false;
        canAutoLoad = false;
        // With no rows yet, the loading view is shown in mode -1. With rows already shown, they
        // stay visible and a network-failure toast appears instead.
        if (adapter.getItemCount() == 0) {
            proView.setMode(-1);
            proView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show((Context) getActivity(), (Object) "服务器连接失败，请检查网络");
            proView.setVisibility(View.GONE);
        }
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
        // Load-more is marked finished and then enabled again, so the user can retry by scrolling.
        rlcyPost.noMoreLoading();
        rlcyPost.setLoadingMoreEnabled(true);
    }

    @Override
    public void onLoadComplete() {
        loading = false;
        needRefresh = false;
        canAutoLoad = false;
        proView.setVisibility(View.GONE);
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
    }

    @Override
    public void onLoadMoreState(boolean has) {
        if (has) {
            rlcyPost.setLoadingMoreEnabled(true);
        } else {
            rlcyPost.noMoreLoading();
        }
    }

    @Override
    public CommunityPostAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onLoadFailedWithMessage(String exception) {
        loading = false;
        canAutoLoad = false;
        ToastUtils.show((Context) getActivity(), (Object) exception);
        // The message is always toasted. The loading view shows mode 33 only when the list is
        // empty.
        if (adapter.getItemCount() == 0) {
            proView.setVisibility(View.VISIBLE);
            proView.setMode(33);
        } else {
            proView.setVisibility(View.GONE);
        }
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
    }

    @Override
    public void onNoData() {
        loading = false;
        canAutoLoad = false;
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
        rlcyPost.setVisibility(View.VISIBLE);
        // The list is made visible and the loading view is also shown in mode 6.
        proView.setMode(6);
        proView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFilterVisible(boolean filterVisible) {
        // The filter visibility flag is used to switch pull-to-refresh on or off.
        rlcyPost.setPullRefreshEnabled(filterVisible);
    }

    public void updateQuery(int postType, int communityId, int tag) {
        this.postType = postType;
        this.filterType = tag;
        // Example: moving from community 0 to 12 sets needRefresh, resets pageOffset to 0 and
        // shows the full loading view. Calling again with 12 after a load keeps pageOffset and
        // loads without hiding the list.
        if (this.communityId != communityId) {
            needRefresh = true;
            this.pageOffset = 0;
        }
        this.communityId = communityId;
        loadPosts(needRefresh, pageOffset, postType, communityId, tag);
    }
}
