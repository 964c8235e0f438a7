/*
 * Shows a paged list of community posts as the view side of an MVP pair, with
 * CommunityChatPresenterImpl doing the loading. loadData switches between the full-screen
 * LoadingView and the list, then asks the presenter for a page. The presenter reports back through
 * onServerError, onNoMoreData, onEmptyData, onLoadFailed and onHasMore. Each of these closes the
 * list's loading indicators and sets canLoad to false, which makes loadFiltered return early until
 * something sets canLoad again.
 */
package com.dortavel.circle.fragment;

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
import com.dortavel.circle.adapter.CommunityChatAdapter;
import com.dortavel.circle.contract.CommunityChatContract;
import com.dortavel.circle.presenter.CommunityChatPresenterImpl;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CommunityChatFragment extends BaseMvpFragment implements CommunityChatContract.CommunityChatView, CommunityContainerFragment.TabPage {
    private View rootView;
    private Unbinder unbinder;
    @BindView(R.id.pro_view)
    LoadingView proView;
    @BindView(R.id.rlcy_post)
    XRecyclerView rlcyPost;
    /**
     * Both values stay fixed in this class, so every request asks for the first 20 posts.
     */
    int pageStart = 0;
    int pageSize = 20;
    /**
     * Set only in onNoMoreData; while true, loadFiltered asks loadData for the full-screen loading
     * state.
     */
    private boolean firstLoad = true;
    private boolean canLoad = true;
    int filterType;
    private int filterSort;
    CommunityChatAdapter chatAdapter;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView createView() {
        return createViewInterface();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is built once and reused. ButterKnife must bind before initViews, which
            // uses proView and rlcyPost.
            rootView = inflater.inflate(R.layout.fragment_community_chat, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // A reused view must leave its old parent before the container adds it again.
            ViewGroup p = (ViewGroup)rootView.getParent();
            if(p != null){
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume reloads only when pendingReload is set, and the flag is cleared afterwards so
        // one request triggers one reload.
        if (pendingReload) loadData(false, pageStart, pageSize);
        pendingReload = false;
    }

    public CommunityChatContract.CommunityChatPresenter newPresenter() {
        return new CommunityChatPresenterImpl();
    }

    public CommunityChatContract.CommunityChatView createViewInterface() {
        return this;
    }

    private void initViews() {
        LinearLayoutManager chatLayoutManager = new LinearLayoutManager(getActivity());
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlcyPost.setLayoutManager(chatLayoutManager);
        chatAdapter = new CommunityChatAdapter(getActivity());
        rlcyPost.setAdapter(chatAdapter);


        proView.setOnBtnClickListener(new ChatLoadingBtnListener(this));

        chatAdapter.setItemListener(new ChatItemListener(this));

        rlcyPost.setLoadingListener(new ChatLoadingListener(this));
    }

    /**
     * isFirst hides the list behind the loading view; otherwise the list stays visible while the
     * page loads. The isAdded check skips the request when the fragment is detached.
     */
    private void loadData(boolean isFirst ,int pageStart, int pageSize) {
        if (isAdded()) {
            if(isFirst){
                rlcyPost.setVisibility(View.GONE);
                proView.setVisibility(View.VISIBLE);
                proView.setMode(32);
            }else{
                proView.setVisibility(View.GONE);
                rlcyPost.setVisibility(View.VISIBLE);
            }
            ((CommunityChatContract.CommunityChatPresenter) getPresenter()).loadPostList(pageStart, pageSize);
        }
    }

    @Override
    public void reload(boolean isReload, int offset, int pageSize, int lastCount) {

    }

    boolean pendingReload = false;

    @Override
    public void refresh() {
        // Scrolls to the top and turns pull-to-refresh back on.
        rlcyPost.smoothScrollToPosition(0);
        setFilterVisible(true);
    }

    @Override
    public void loadFiltered(int type, int sort, boolean isAll) {
        // The type and sort are stored, but loadData sends only pageStart and pageSize to the
        // presenter.
        if (getActivity() == null||!canLoad) return;
        this.filterType = type;
        this.filterSort = sort;
        loadData(firstLoad,pageStart ,pageSize );
    }

    @Override
    public void setKeyword(String keyword) {

    }

    @Override
    public void setFilterVisible(boolean isVisible) {
        rlcyPost.setPullRefreshEnabled(isVisible);
    }

    @Override
    public boolean isEmpty() {
        // Always false, whatever the adapter holds.
        return false;
    }

    @Override
    public void onServerError() {
        canLoad = false;
        // With no posts shown, the loading view takes the screen; otherwise a toast keeps the
        // existing posts visible.
        if (chatAdapter.getItemCount() == 0){
            proView.setMode(-1);
            proView.setVisibility(View.VISIBLE);
        }else{
            ToastUtils.show(getActivity(), "服务器连接失败，请检查网络");
            proView.setVisibility(View.GONE);
        }
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.loadMoreComplete();
        rlcyPost.refreshComplete();
        // Load-more is re-enabled even though canLoad is now false.
        rlcyPost.setLoadingMoreEnabled(true);

    }

    @Override
    public void onNoMoreData() {
        canLoad = false;
        firstLoad = false;
        proView.setVisibility(View.GONE);
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.loadMoreComplete();
        // Marks the list as finished, so further load-more requests stop.
        rlcyPost.noMoreLoading();
        rlcyPost.refreshComplete();
    }

    @Override
    public void onHasMore(boolean haveData) {
        if (haveData){
            rlcyPost.setLoadingMoreEnabled(true);
        }else{
            rlcyPost.noMoreLoading();
        }
    }

    @Override
    public CommunityChatAdapter getAdapter() {
        return chatAdapter;
    }

    @Override
    public void onLoadFailed(String message) {
        canLoad = false;
        ToastUtils.show(getActivity(), message);
        // Same split as onServerError: full-screen state only when nothing is displayed yet.
        if (chatAdapter.getItemCount() == 0){
            proView.setVisibility(View.VISIBLE);
            proView.setMode(33);
        }else{
            proView.setVisibility(View.GONE);
        }
        rlcyPost.setVisibility(View.VISIBLE);
        rlcyPost.loadMoreComplete();
        rlcyPost.refreshComplete();
    }

    @Override
    public void onEmptyData() {
        canLoad = false;
        rlcyPost.loadMoreComplete();
        rlcyPost.refreshComplete();
        rlcyPost.setVisibility(View.VISIBLE);
        // The loading view is shown on top even though the list is also visible.
        proView.setMode(6);
        proView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((CommunityChatContract.CommunityChatPresenter) getPresenter()).detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy and not onDestroyView, because rootView and its bound
        // views are reused when the view is re-created.
        if (unbinder != null)
            unbinder.unbind();
    }
}
