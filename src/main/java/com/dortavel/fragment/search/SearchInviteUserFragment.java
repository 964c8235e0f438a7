/*
 * Lists users that match a search text so that one can be picked in an invite flow. Text enters
 * through onSearchTextChange and goes to the presenter's search. Results come back through
 * showData, and pull-to-refresh or the loading view's retry button calls loadData. If text arrives
 * before an activity is attached, or the text is empty, it is only stored in the presenter.
 * onViewCreated replays it through getText. Tapping a user passes the user's name, id and face to
 * the activity, when the activity implements InviteUserStateListener.
 */
package com.dortavel.fragment.search;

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

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.util.ToastUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchInviteUserEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.search.SearchInviteUserAdapter;
import com.dortavel.ui.contract.generic.TextContract;
import com.dortavel.search.circle.presenter.SearchUserPresenter;
import com.dortavel.utils.ListDataUtil;
import com.dortavel.utils.search.InviteUserStateListener;
import com.dortavel.utils.search.SearchUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * The fragment is itself the list's refresh listener and its item click listener.
 */
public class SearchInviteUserFragment extends BaseMvpFragment implements TextContract.TextView2<SearchInviteUserEntity>, XRecyclerView.LoadingListener, MultiItemAdapter.OnItemClickListener {

    @BindView(R.id.rv_fsiu_content)
    XRecyclerView mRv;
    @BindView(R.id.lv_fsiu_loading)
    LoadingView mLoadingView;

    Unbinder unbinder;
    private View rootView;
    private LinearLayoutManager layoutManager;
    private SearchInviteUserAdapter adapter;
    /**
     * Stays null unless the activity implements InviteUserStateListener, in which case taps do
     * nothing.
     */
    private InviteUserStateListener callback;

    public SearchInviteUserFragment() {
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return uiView();
    }

    public TextContract.TextPresenter newPresenter() {
        return new SearchUserPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The retained root must be detached from its old parent before it is returned again,
        // since a View can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_invite_user, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        // Replays text stored by an earlier onSearchTextChange, which could not search before the
        // view existed.
        onSearchTextChange(((TextContract.TextPresenter) getPresenter()).getText());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (callback == null && getActivity() instanceof InviteUserStateListener) {
            callback = (InviteUserStateListener) getActivity();
        }
    }

    private void initViews() {
        // Runs once per fragment instance. The adapter starts with its own empty list, which later
        // results are copied into.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
            mRv.setLayoutManager(layoutManager);
            mRv.setLoadingListener(this);

            mLoadingView.setMode(32);
            mLoadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
                @Override
                public void btnClick(int mode) {
                    // Modes -1 and 33 are the ones set by showLoading and by showError or
                    // hideLoading, so only those states retry the load.
                    if (mode == -1 || mode == 33) {
                        ((TextContract.TextPresenter) getPresenter()).loadData();
                    }
                }
            });

            adapter = new SearchInviteUserAdapter(getContext(), R.layout.item_search_invite_user, new ArrayList<SearchInviteUserEntity>());
            adapter.setOnItemClickListener(this);

            mRv.setAdapter(adapter);
        }
    }

    @Override
    public void setRefreshState(boolean canRefresh, boolean isRefreshing, boolean hasError) {
        SearchUtils.updateListState(canRefresh, isRefreshing, mRv);
    }

    @Override
    public void showData(ArrayList<SearchInviteUserEntity> data) {
        if (adapter == null) {
            adapter = new SearchInviteUserAdapter(getContext(), R.layout.item_search_invite_user, data);
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);
        } else {
            setUserList(data);
        }
        // An empty result shows the loading view in mode 0 and hides the list. Otherwise the list
        // is shown and the loading view hidden.
        setLoadingState(data.size() == 0, 0);
    }

    @Override
    public void showError(String msg) {
        // showError shows the given message, and hideLoading shows a fixed failure message. Both
        // use mode 33, while showLoading uses mode -1 with no message.
        showResult(msg, 33);
    }

    @Override
    public void showLoading() {
        showResult("", -1);
    }

    @Override
    public void hideLoading() {
        showResult("加载失败", 33);
    }

    @Override
    public void onRefresh() {
        ((TextContract.TextPresenter) getPresenter()).loadData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // A null user, or a missing callback, makes the tap do nothing.
        SearchInviteUserEntity user = adapter.getItemByPosition(position);
        if (user != null && callback != null) {
            callback.onInviteUserState(user.UserName, user.UserId, user.UserFace);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    public void onSearchTextChange(String text) {
        Logger2.debug("SearchInvite", "---------text:" + text + "------Activity:" + getActivity());
        // A search needs both an attached activity and non-empty text. Old results are cleared
        // first, so stale rows do not show under the loading view in mode 32.
        if (getActivity() != null && !TextUtils.isEmpty(text)) {
            if (SearchUtils.hasDatas(adapter)) {
                adapter.getDatas().clear();
            }
            setLoadingState(true, 32);
            ((TextContract.TextPresenter) getPresenter()).search(text);
        } else {
            //初始化未完成或者无文字
            Logger2.error("Search", "onSearchTextChange--------未初始化完成--------:");
            ((TextContract.TextPresenter) getPresenter()).setText(text);
        }
    }

    /**
     * The identity check protects against clearing the list that is about to be copied. When the
     * presenter returns the adapter's own list, only a notify happens.
     */
    private void setUserList(ArrayList<SearchInviteUserEntity> data) {
        if (adapter.getDatas() != null && adapter.getDatas() != data) {
            adapter.getDatas().clear();
            adapter.getDatas().addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * When canShow is true, the loading view is visible and the list is gone; when false, the
     * reverse.
     */
    private void setLoadingState(boolean canShow, int mode) {
        mLoadingView.setMode(mode);
        int viewState = canShow ? View.VISIBLE : View.GONE;
        int rvState = !canShow ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(viewState);
        mRv.setVisibility(rvState);
    }

    /**
     * With no rows, the mode is set and both the loading view and the list are made visible. With
     * rows, a non-empty message is shown as a toast and load-more is enabled. For example,
     * showLoading with rows present passes an empty message, so no toast appears. Both refresh
     * indicators are stopped in every case.
     */
    private void showResult(String msg, int mode) {
        if (!ListDataUtil.hasData(adapter)) {
            mLoadingView.setMode(mode);
            mLoadingView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(getContext(), msg);
            }
            mRv.setLoadingMoreEnabled(true);
        }
        mRv.refreshComplete();
        mRv.loadMoreComplete();
    }

    /**
     * The MVP base gets this fragment as its view through getUiRealization.
     */
    public TextContract.TextView2 uiView() {
        return this;
    }
}
