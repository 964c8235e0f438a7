/*
 * Lists users to invite, as the MVP view of a FansPresenterImpl created in newPresenter, with
 * newView returning this fragment. onViewCreated prepares the XRecyclerView and asks the presenter
 * to load, once per fragment instance. showList fills the adapter or shows the empty view, and
 * showMessage, showDefaultState and showLoadFailed report status. Pull gestures call the
 * presenter's refresh and loadMore, and a tapped SearchInviteUserEntity goes to the host activity
 * when it implements InviteUserListener.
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
import com.dortavel.search.contract.FansContract;
import com.dortavel.search.adapter.InviteUserAdapter;
import com.dortavel.search.presenter.FansPresenterImpl;
import com.dortavel.search.support.InviteUserListener;
import com.dortavel.search.support.RecyclerViewHelper;
import com.dortavel.search.support.SearchListView;
import com.dortavel.search.entity.SearchInviteUser;
import com.dortavel.search.entity.SearchInviteUserEntity;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * 搜索列表-邀请用户（粉丝）
 */
public class SearchFansFragment extends BaseMvpFragment implements XRecyclerView.LoadMoreListener
        , FansContract.FansView<SearchInviteUser>, SearchListView {

    @BindView(R.id.rv_fsf_content)
    XRecyclerView mRv;
    @BindView(R.id.lv_fsf_loading)
    LoadingView mLoadingView;

    Unbinder unbinder;

    /**
     * Set on the first initRecyclerView call and never cleared here, which is how later calls know
     * setup is done.
     */
    private LinearLayoutManager layoutManager;
    private InviteUserAdapter adapter;
    /**
     * Taken from the host activity in onActivityCreated; stays null if the activity does not
     * implement InviteUserListener.
     */
    private InviteUserListener inviteUserListener;
    private View rootView;

    @Override
    public FansContract.FansPresenter newPresenter() {
        return new FansPresenterImpl();
    }

    @Override
    public FansContract.FansView newView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the root view after detaching it from any old parent. Binding is repeated on
        // every call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_fans, container, false);
        }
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
        // Looked up only while still null, and only when the activity implements
        // InviteUserListener.
        if (inviteUserListener == null && getActivity() instanceof InviteUserListener) {
            inviteUserListener = (InviteUserListener) getActivity();
        }
    }

    private void initRecyclerView() {
        // Guards against a repeat onViewCreated for the reused root, which would otherwise send a
        // second load and replace the adapter.
        if (layoutManager == null) {
            ((FansContract.FansPresenter) getPresenter()).loadData();
            // The load is already requested at this point, before the adapter exists; showList
            // creates one if needed.
            layoutManager = new LinearLayoutManager(getActivity());
            mRv.setLayoutManager(layoutManager);
            mRv.setLoadingListener(this);

            mLoadingView.setMode(32);
            mLoadingView.setOnBtnClickListener(new FansEmptyClickListener(this));

            // The adapter owns this empty list from now on, and refreshList copies new results
            // into it.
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
        // Only the refresh and load flags reach RecyclerViewHelper.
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
        // Mode 10 is used for the empty view here; it is shown only when the result list has zero
        // rows.
        showEmptyView(list.size() == 0, 10);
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
        showState("加载失败", 33);
    }

    @Override
    public void onRefresh() {
        ((FansContract.FansPresenter) getPresenter()).refresh();
    }

    @Override
    public void onLoadMore() {
        // Ignores load-more while the list is empty, so paging only continues from a filled first
        // page.
        if (hasData())
            ((FansContract.FansPresenter) getPresenter()).loadMore();
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        SearchInviteUser data = adapter.getItem(position);
        // Rows that are not SearchInviteUserEntity, or positions returning null, are ignored.
        if (data != null && data instanceof SearchInviteUserEntity) {
            SearchInviteUserEntity item = (SearchInviteUserEntity) data;
            Logger.debug("SearchAttention", "name:" + item.UserName);
            if (inviteUserListener != null) {
                inviteUserListener.onUserSelected(item.UserName, item.UserId, item.UserFace);
            }
        }
    }

    private void refreshList(ArrayList<SearchInviteUser> list) {
        // The identity check protects the case where the presenter hands back the adapter's own
        // list. For example, if list B holds 4 users and is passed back, clear would leave 0 to
        // copy; so only the notify runs.
        if( adapter.getData() != null && adapter.getData() != list){
            adapter.getData().clear();
            adapter.getData().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /*设置界面多状态 */
    private void showEmptyView(boolean isDataEmpty, int mode) {
        mLoadingView.setMode(mode);
        int emptyViewState = isDataEmpty ? View.VISIBLE : View.GONE;
        // Visibility is derived from one flag, so the list and the state view never show together.
        int contentViewState = !isDataEmpty ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(emptyViewState);
        mRv.setVisibility(contentViewState);
    }

    private void showState(String message, int stateMode) {
        // When the list is empty, the state mode is applied and the state view shown over the
        // list. Otherwise any non-empty message is toasted and load-more is enabled again.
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
        // Always ends both the refresh and the load-more animation, whichever started the request.
        mRv.refreshComplete();
        mRv.loadMoreComplete();
    }

    public boolean hasData() {
        // Safe to call before setup: a null adapter or null data counts as having no rows.
        return adapter != null && adapter.getData() != null && adapter.getData().size() > 0;
    }
}
