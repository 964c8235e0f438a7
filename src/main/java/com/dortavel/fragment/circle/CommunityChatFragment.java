/*
 * Shows a category's group list in an XRecyclerView and drives loading through a CirclePresenter,
 * whose results come back through the CircleView callbacks. setCategory, pull-to-refresh,
 * load-more, the retry button and onResume all go through loadGroups with an item offset. The
 * result callbacks then toggle between proView and the list. loadingMore and offset work together:
 * a failed load-more page subtracts pageSize again. Any error, empty or no-more callback clears
 * canLoad, after which setCategory stops loading. The root view is kept across view recreation and
 * is unbound only in onDestroy.
 */
package com.dortavel.fragment.circle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.circle.contract.CircleContract;
import com.dortavel.answerdetails.presenter.CommunityChatPresenter;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.GroupEntity;
import com.dortavel.module.circle.GroupListAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

public class CommunityChatFragment extends BaseMvpFragment implements CircleContract.CircleView,CommunityContainerFragment.ContainerCallback {
    private Unbinder unbinder;
    private int categoryId;
    private View rootView;
    private GroupListAdapter adapter;
    /**
     * Stored from setCategory and not read elsewhere in this class.
     */
    private int index;
    /**
     * Passed as the loading flag from setCategory, so the full-screen proView shows until
     * showNoMoreData clears this.
     */
    private boolean needRefresh = true;
    /**
     * Cleared by each failure, empty or no-more callback; while false, setCategory returns without
     * loading.
     */
    private boolean canLoad = true;
    /**
     * Set when a group is opened, so onResume reloads the list once the user comes back.
     */
    private boolean pendingRefresh = false;

    private int pageSize = 20;
    /**
     * Item offset sent to the presenter: it grows by pageSize on load-more and is reset to 0 on
     * refresh or retry.
     */
    private int offset = 0;
    /**
     * True while the latest request is a load-more page.
     */
    private boolean loadingMore = false;

    @BindView(R.id.pro_view)
    LoadingView proView;
    @BindView(R.id.rlcy_post)
    XRecyclerView rlcyPost;


    @Override
    public MvpPresenter createPresenter() {
        return createChatPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return getChatView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once and then reused when the view is recreated. The
        // old parent must release it first, because a View can have only one parent and adding it
        // again would throw.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_chat, container, false);
            unbinder = ButterKnife.bind(this,rootView);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads at the current offset after the user returns from a screen opened by an item
        // click; the flag is cleared whether or not it was set.
        if (pendingRefresh) {
            loadGroups(false,offset,categoryId);
        }
        pendingRefresh = false;
    }

    public CircleContract.CirclePresenter createChatPresenter() {
        return new CommunityChatPresenter();
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlcyPost.setLayoutManager(manager);
        adapter = new GroupListAdapter(getActivity());
        rlcyPost.setAdapter(adapter);

        proView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                // Retry restarts at offset 0 with the full-screen loading view shown.
                offset = 0;
                loadGroups(true,offset, categoryId);
            }
        });

        adapter.setOnItemClickListener(new GroupListAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                pendingRefresh = true;
                GroupEntity entity = adapter.getData().get(pos);
                // GroupStatus 1 opens the group chat directly; any other status opens the group
                // detail screen.
                if (entity.GroupStatus == 1) {
                    IntentNavigator.startGroupChat(getActivity(), entity.TribeId, entity.GroupName,entity.GroupId);
                } else {
                    IntentNavigator.startGroupDetail(getActivity(), entity.GroupId);
                }
            }
        });

        rlcyPost.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                loadGroups(false,offset, categoryId);
            }

            @Override
            public void onLoadMore() {
                // Example: from offset 0 the next request uses 20. loadingMore is set after
                // loadGroups because loadGroups resets it to false; in the other order the failure
                // callbacks would not roll offset back.
                offset += pageSize;
                loadGroups(false,offset, categoryId);
                loadingMore = true;
            }
        });
    }

    private void loadGroups(boolean loading,int offset,int categoryId) {
        if(!isAdded()){
            return;
        }
        loadingMore = false;
        // A true flag hides the list and shows proView in mode 32; false shows the list directly
        // and leaves the spinners to the list itself.
        if (loading) {
            rlcyPost.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proView.setMode(32);
        } else {
            proView.setVisibility(View.GONE);
            rlcyPost.setVisibility(View.VISIBLE);
        }
        ((CircleContract.CirclePresenter)getPresenter()).loadChatList(offset,categoryId);
    }

    @Override
    public void showInitialLoading() {
        // Scrolls to the top and turns pull-to-refresh back on.
        rlcyPost.smoothScrollToPosition(0);
        setRefreshEnabled(true);
    }

    @Override
    public void updateFilter(boolean refresh, int areaId, int type, int districtId) {
    }

    @Override
    public void setCategory(int categoryId,int index,boolean refresh) {
        // Called by the container on a category change; it loads at the current offset, which is
        // not reset here.
        if(getActivity() == null)
            return;
        if (!canLoad){
            return;
        }
        this.categoryId = categoryId;
        this.index = index;
        loadGroups(needRefresh,offset,categoryId);
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnable) {
        rlcyPost.setPullRefreshEnabled(refreshEnable);
    }

    public CircleContract.CircleView getChatView() {
        return this;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public void showNetworkError() {
        canLoad = false;
        if (loadingMore) {
            // Undoes a failed load-more step, e.g. offset 40 back to 20, so a retry repeats that
            // page.
            offset -= pageSize;
            loadingMore = false;
        }
        // With no items shown, proView in mode -1 covers the screen; otherwise a toast appears and
        // the existing rows stay visible.
        if(adapter.getItemCount() == 0){
            proView.setMode(-1);
            proView.setVisibility(View.VISIBLE);
        }else {
            IntentNavigator.showToast(getActivity(),"服务器连接失败，请检查网络");
            proView.setVisibility(View.GONE);
        }
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
        // Load-more is re-enabled so the user can retry the page that failed.
        rlcyPost.setLoadingMoreEnabled(true);
    }

    @Override
    public void hideLoading() {
        proView.setVisibility(View.GONE);
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
    }

    @Override
    public void showNoMoreData() {
        canLoad = false;
        // Later setCategory calls will no longer show the full-screen loading view.
        needRefresh = false;
        proView.setVisibility(View.GONE);
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.refreshComplete();
        rlcyPost.noMoreLoading();
        rlcyPost.loadMoreComplete();
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnable) {
        // false marks the list as having no more pages, rather than only turning load-more off.
        if(loadMoreEnable){
            rlcyPost.setLoadingMoreEnabled(true);
        }else {
            rlcyPost.noMoreLoading();
        }
    }

    @Override
    public GroupListAdapter getFragment() {
        return this.adapter;
    }

    @Override
    public void showLoadFailed(String error) {
        // Same offset rollback as showNetworkError, but the error text is always shown, and an
        // empty list gets proView in mode 33.
        canLoad = false;
        if (loadingMore) {
            offset -= pageSize;
            loadingMore = false;
        }
        IntentNavigator.showToast(getActivity(),error);
        if(adapter.getItemCount() == 0){
            proView.setVisibility(View.VISIBLE);
            proView.setMode(33);
        }else {
            proView.setVisibility(View.GONE);
        }
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
    }

    @Override
    public void showEmptyState() {
        canLoad = false;
        rlcyPost.refreshComplete();
        rlcyPost.loadMoreComplete();
        rlcyPost.setVisibility(View.VISIBLE);
        // Shows proView in mode 6 over the list regardless of how many items the adapter holds.
        proView.setMode(6);
        proView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter when the view goes, while rootView itself is kept for reuse by
        // onCreateView.
        super.onDestroyView();
        ((CircleContract.CirclePresenter)getPresenter()).release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bindings are cleared in onDestroy, not onDestroyView, because the retained rootView
        // still uses them; the null check covers a fragment whose view was never created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void showMessage(String msg) {
    }
}
