/*
 * Lists the posts of one circle, filtered by sort mode and tag, in an XRecyclerView, with a
 * LoadingView for full-page states. CommunityContainerFragment drives it through updateFilter or
 * setCategory. updateQuery stores the filter, resets pageOffset when the filter changed, and calls
 * loadPosts, which asks SubjectListPresenter for items from that offset. PostLoadingListener and
 * PostRetryClickListener read and change the package-visible fields pageOffset, postType,
 * communityId and filterType before calling loadPosts. The presenter reports back through
 * showNetworkError, showError, showEmpty, hideLoading and setLoadMoreEnabled; each of these except
 * setLoadMoreEnabled ends the refresh and load-more indicators.
 */
package com.dortavel.fragment.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.answerdetails.presenter.SubjectListPresenter;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.module.circle.CommunityPostAdapter;
import com.dortavel.module.contract.circle.SubjectListContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

/**
 * 圈子的帖子列表(全部/最新/精华)
 */
public class CommunityPostFragment extends BaseMvpFragment implements SubjectListContract.SubjectListView, CommunityContainerFragment.ContainerCallback {

    @BindView(R.id.pro_view)
    LoadingView proView;
    @BindView(R.id.rlcy_post)
    XRecyclerView rlcyPost;
    Unbinder unbinder;

    int communityId = 0;
    int postType = 0;
    /**
     * An item offset, not a page number: each load more adds pageSize, so after two load-mores it
     * is 40.
     */
    int pageOffset = 0;
    int pageSize = 20;
    int filterType;

    /**
     * Decides whether loadPosts hides the list behind the loader. It is true until hideLoading and
     * becomes true again whenever updateQuery sees a new filter.
     */
    private boolean needRefresh = true;
    /**
     * Set when a request starts and cleared by each result callback.
     */
    private boolean loading = false;
    /**
     * Cleared by every result callback, after which only forced updateFilter calls load. Example:
     * the container's first non-forced call loads, but once any result has arrived, a repeated
     * non-forced call does nothing.
     */
    private boolean canAutoLoad = true;
    private CommunityPostAdapter adapter;
    /**
     * Cached so the list and its loaded posts survive view recreation.
     */
    private View rootView;

    @Override
    public MvpPresenter createPresenter() {
        // The presenter and the view come from the public hooks newPresenter and getMvpView, which
        // a subclass can override.
        return newPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return getMvpView();
    }

    public SubjectListContract.SubjectListPresenter newPresenter() {
        return new SubjectListPresenter();
    }

    public SubjectListContract.SubjectListView getMvpView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_post, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // A reused root is detached from its previous container before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlcyPost.setLayoutManager(linearLayoutManager);
        // The adapter starts with the communityId current at view creation; updateQuery later
        // passes new ids through setSourceType.
        adapter = new CommunityPostAdapter(getActivity(), communityId);
        rlcyPost.setAdapter(adapter);
        proView.setOnBtnClickListener(new PostRetryClickListener(this));
        rlcyPost.setLoadingListener(new PostLoadingListener(this));
    }

    @Override
    public void onDestroy() {
        // Unbinding waits for onDestroy because the cached root is reused across view recreations.
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void updateFilter(boolean force, int communityId, int postType, int tag) {
        // force reloads at once. Otherwise a load happens only while attached to an activity and
        // before the first result has cleared canAutoLoad. selectSortMode passes true, so choosing
        // a sort mode always reloads.
        if (force)
            updateQuery(postType, communityId, tag);
        else if (getActivity() != null && canAutoLoad)
            updateQuery(postType, communityId, tag);
    }

    @Override
    public void setCategory(int categoryId, int index, boolean refresh) {
        // The category becomes the community id, while the current sort mode and tag are kept;
        // index is not used.
        updateFilter(refresh, categoryId, postType, filterType);
    }

    @Override
    public void showInitialLoading() {
        rlcyPost.smoothScrollToPosition(0);
        rlcyPost.setPullRefreshEnabled(true);
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnable) {
        rlcyPost.setPullRefreshEnabled(refreshEnable);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        // Lazy, so the container loads this page only on its first selection.
        return true;
    }

    final void loadPosts(boolean isReloaded, int offset, int postType, int communityId, int tag) {
        // Nothing is requested once the fragment is detached.
        if (!isAdded()) return;
        // A reload hides the list and shows the loader in mode 32; otherwise the loader is hidden
        // and the list stays as it is.
        if (isReloaded) {
            rlcyPost.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proView.setMode(32);
        } else {
            proView.setVisibility(View.GONE);
        }
        loading = true;
        ((SubjectListContract.SubjectListPresenter) getPresenter()).loadSubjectList(offset, communityId, postType, tag);
    }

    @Override
    public void showNetworkError() {
        loading = false;
        canAutoLoad = false;
        // With no rows, the error fills the page in mode -1; with rows, a toast appears and the
        // list stays in view.
        if (adapter.getItemCount() == 0) {
            proView.setMode(-1);
            proView.setVisibility(View.VISIBLE);
        } else {
            IntentNavigator.showToast((Context) getActivity(), (Object) "服务器连接失败，请检查网络");
            proView.setVisibility(View.GONE);
        }
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
        // Load more is switched back on so that scrolling to the end can try again.
        rlcyPost.setLoadingMoreEnabled(true);
    }

    @Override
    public void hideLoading() {
        loading = false;
        // Setting needRefresh to false makes later same-filter updateQuery calls load without
        // hiding the list.
        needRefresh = false;
        canAutoLoad = false;
        proView.setVisibility(View.GONE);
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
    }

    @Override
    public void setLoadMoreEnabled(boolean has) {
        // false marks the end of the list through noMoreLoading.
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
    public void showError(String exception) {
        loading = false;
        canAutoLoad = false;
        IntentNavigator.showToast((Context) getActivity(), (Object) exception);
        // The message is always shown as a toast; the loader in mode 33 appears only over an empty
        // list.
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
    public void showEmpty() {
        loading = false;
        canAutoLoad = false;
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
        rlcyPost.setVisibility(View.VISIBLE);
        // The list stays visible, and the loader is shown in mode 6 as well.
        proView.setMode(6);
        proView.setVisibility(View.VISIBLE);
    }

    /**
     * A new circle, sort mode or tag starts again at offset 0 behind the loading view.
     */
    public void updateQuery(int postType, int communityId, int tag) {
        // Example: with pageOffset 40, switching postType from 0 to 1 sets needRefresh and
        // restarts at offset 0. Calling again with the same values keeps offset 40 and leaves
        // needRefresh unchanged.
        if (this.communityId != communityId || this.postType != postType || this.filterType != tag) {
            needRefresh = true;
            this.pageOffset = 0;
        }
        this.postType = postType;
        this.filterType = tag;
        this.communityId = communityId;
        // adapter is null until the view has been created.
        if (adapter != null)
            adapter.setSourceType(communityId);
        loadPosts(needRefresh, pageOffset, postType, communityId, tag);
    }
}
