/*
 * Lists users that can be invited, as the MVP view of an AttentionPresenterImpl supplied by
 * newPresenter; newView hands back this fragment. After binding, onViewCreated sets up the
 * XRecyclerView once and asks the presenter to load. Results return through showList, and status
 * comes back through showMessage, showDefaultState and showLoadFailed. Pull gestures map to the
 * presenter's refresh and loadMore. Tapping a SearchInviteUserEntity row passes its name, id and
 * face to the host activity when that activity implements InviteUserListener.
 */
package com.dortavel.search.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.Logger;
import com.dortavel.util.ToastUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.search.contract.AttentionContract;
import com.dortavel.search.adapter.InviteUserAdapter;
import com.dortavel.search.presenter.AttentionPresenterImpl;
import com.dortavel.search.support.InviteUserListener;
import com.dortavel.search.support.RecyclerViewHelper;
import com.dortavel.search.support.SearchListView;
import com.dortavel.search.entity.SearchInviteUser;
import com.dortavel.search.entity.SearchInviteUserEntity;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * 搜索列表-邀请用户（关注）
 */
public class SearchAttentionFragment extends BaseMvpFragment implements XRecyclerView.LoadMoreListener
        , AttentionContract.AttentionView<SearchInviteUser>, SearchListView {

    @BindView(R.id.rv_faf_content)
    XRecyclerView mRv;
    @BindView(R.id.lv_faf_loading)
    LoadingView mLoadingView;

    Unbinder unbinder;

    /**
     * Non-null once the list is set up; initRecyclerView uses it as its run-once flag.
     */
    private LinearLayoutManager layoutManager;
    private InviteUserAdapter adapter;
    /**
     * The host activity, or null when it does not implement InviteUserListener.
     */
    private InviteUserListener inviteUserListener;
    private View rootView;

    @Override
    public AttentionContract.AttentionPresenter newPresenter() {
        return new AttentionPresenterImpl();
    }

    @Override
    public AttentionContract.AttentionView newView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused across view recreation and detached from any old parent first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_attention, container, false);
        }
        // Binding runs on every call, so after a reused root the fields point at its views again.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resolved only once; a null activity fails the instanceof check and leaves the field
        // null.
        if (inviteUserListener == null && getActivity() instanceof InviteUserListener) {
            inviteUserListener = (InviteUserListener) getActivity();
        }
    }

    private void initRecyclerView() {
        // onViewCreated runs again when the reused root is returned, so this guard limits the load
        // request and setup to the first time.
        if (layoutManager == null) {
            ((AttentionContract.AttentionPresenter) getPresenter()).loadData();
            // The load is requested before the layout manager and adapter exist; showList covers a
            // null adapter by creating one.
            layoutManager = new LinearLayoutManager(getActivity());
            mRv.setLayoutManager(layoutManager);
            mRv.setLoadingListener(this);

            mLoadingView.setMode(32);
            mLoadingView.setOnBtnClickListener(new AttentionEmptyClickListener(this));

            // Starts with an empty list, which refreshList later refills in place.
            adapter = new InviteUserAdapter(getContext(), new ArrayList<SearchInviteUser>());
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setPullEnable(boolean enablePullRefresh, boolean enablePullLoad, boolean isOnlyLastLayer) {
        // Passes the refresh and load flags on to RecyclerViewHelper for mRv.
        RecyclerViewHelper.setPullEnable(enablePullRefresh, enablePullLoad, mRv);
    }

    @Override
    public void showList(ArrayList<SearchInviteUser> list) {
        if (adapter == null) {
            adapter = new InviteUserAdapter(getContext(), list);
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);
        } else {
            refreshList(list);
        }
        // The empty view shows, in mode 0, exactly when the list has no rows.
        showEmptyView(list.size() == 0, 0);
    }

    @Override
    public void showMessage(String message) {
        showState( message, 0);
    }

    @Override
    public void showDefaultState() {
        showState("", -1);
    }

    @Override
    public void showLoadFailed() {
        showState( "加载失败", 33);
    }

    @Override
    public void onRefresh() {
        ((AttentionContract.AttentionPresenter) getPresenter()).refresh();
    }

    @Override
    public void onLoadMore() {
        // A load-more request reaches the presenter only when the list already has rows.
        if (hasData())
            ((AttentionContract.AttentionPresenter) getPresenter()).loadMore();
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        SearchInviteUser data = adapter.getItem(position);
        // Only SearchInviteUserEntity items are selectable; other SearchInviteUser items and null
        // positions do nothing.
        if (data != null && data instanceof SearchInviteUserEntity) {
            SearchInviteUserEntity item = (SearchInviteUserEntity) data;
            Logger.debug("SearchAttention", "name:" + item.UserName);
            if (inviteUserListener != null) {
                inviteUserListener.onUserSelected(item.UserName, item.UserId, item.UserFace);
            }
        }
    }

    private void refreshList(ArrayList<SearchInviteUser> list) {
        // If the presenter passes the very list the adapter holds, clearing first would empty
        // both: with 3 users in list A, clear and then addAll(A) leaves 0. So the copy happens
        // only for a different list, and notify runs either way.
        if( adapter.getData() != null && adapter.getData() != list){
            adapter.getData().clear();
            adapter.getData().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /*设置界面多状态 */
    private void showEmptyView(boolean isDataEmpty, int mode) {
        mLoadingView.setMode(mode);
        // The two flags are opposites, so exactly one of the state view and the list is visible.
        int emptyViewState = isDataEmpty ? View.VISIBLE : View.GONE;
        int contentViewState = !isDataEmpty ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(emptyViewState);
        mRv.setVisibility(contentViewState);
    }

    private void showState(String message, int stateMode) {
        // With no rows, the state view is shown in the given mode while mRv also stays visible.
        // With rows, a non-empty message becomes a toast and load-more is switched back on.
        if (!hasData()) {
            mLoadingView.setMode(stateMode);
            mLoadingView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(getContext(), message);
            }
            mRv.setLoadingMoreEnabled(true);
        }
        // Both indicators stop in every case, so a failed refresh or load-more does not keep
        // spinning.
        mRv.refreshComplete();
        mRv.loadMoreComplete();
    }

    public boolean hasData() {
        // False when the adapter or its data is missing, or the data is empty.
        return adapter != null && adapter.getData() != null && adapter.getData().size() > 0;
    }
}
