/*
 * Shows a recommended-users list for the search screen and reports the tapped user to the host
 * activity when that activity implements InviteUserStateListener. The first view creation triggers
 * the initial loadData and sets up the list. Pull-to-refresh calls loadData and load more calls
 * refreshData. The presenter replies through showData, showError, showLoading, hideLoading and
 * setRefreshState. Loading-view modes -1 and 33 come from showLoading and the error paths, and its
 * button retries loadData only in those modes.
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
import com.dortavel.util.ToastUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchRcmdEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.search.SearchRcmdAdapter;
import com.dortavel.ui.contract.generic.EmptyContract;
import com.dortavel.search.circle.presenter.SearchRecommendPresenter;
import com.dortavel.utils.ListDataUtil;
import com.dortavel.utils.search.InviteUserStateListener;
import com.dortavel.utils.search.SearchUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class SearchRcmdFragment extends BaseMvpFragment implements EmptyContract.EmptyView<SearchRcmdEntity>, XRecyclerView.LoadingListener, MultiItemAdapter.OnItemClickListener {


    @BindView(R.id.rv_fsr_content)
    XRecyclerView mRv;
    @BindView(R.id.lv_fsr_loading)
    LoadingView mLoadingView;
    Unbinder unbinder;
    private LinearLayoutManager layoutManager;
    private SearchRcmdAdapter adapter;
    private InviteUserStateListener inviteCallback;
    private View rootView;

    @Override
    public MvpPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return asUiView();
    }

    public EmptyContract.EmptyPresenter providePresenter() {
        return new SearchRecommendPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is detached from its old parent before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else
            rootView = inflater.inflate(R.layout.fragment_search_rcmd, container, false);

        // Rebinding on every call is needed because onDestroyView unbinds and nulls the fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured once; if the activity does not implement the listener, item taps report
        // nothing.
        if (null == inviteCallback && this.getActivity() instanceof InviteUserStateListener) {
            inviteCallback = (InviteUserStateListener) this.getActivity();
        }
    }

    private void initViews() {
        // layoutManager doubles as a first-run flag: the cached root keeps its list setup, so data
        // is requested and the adapter built only on the first view creation.
        if (layoutManager == null) {

            //加载数据
            ((EmptyContract.EmptyPresenter) getPresenter()).loadData();

            layoutManager = new LinearLayoutManager(getActivity());
            mRv.setLayoutManager(layoutManager);
            mRv.setLoadingListener(this);

            // Starts in mode 32; showMessage later switches to -1 or 33, which the retry button
            // below reacts to.
            mLoadingView.setMode(32);
            mLoadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
                @Override
                public void btnClick(int mode) {
                    if (mode == -1 || mode == 33) {
                        ((EmptyContract.EmptyPresenter) getPresenter()).loadData();
                    }
                }
            });

            adapter = new SearchRcmdAdapter(getContext(), R.layout.item_search_rcmd, new ArrayList<SearchRcmdEntity>());
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        ((EmptyContract.EmptyPresenter) getPresenter()).loadData();
    }

    @Override
    public void onLoadMore() {
        //加载更多数据
        if (ListDataUtil.hasData(adapter)) {
            ((EmptyContract.EmptyPresenter) getPresenter()).refreshData();
        }
    }

    @Override
    public void setRefreshState(boolean isRefresh, boolean isHasMore, boolean complete) {
        SearchUtils.updateListState(isRefresh, isHasMore, mRv);
    }


    @Override
    public void showData(ArrayList<SearchRcmdEntity> list) {
        // When initViews has already built the adapter, the new list replaces its contents
        // instead.
        if (adapter == null) {
            //初始化数据
            adapter = new SearchRcmdAdapter(getContext(), R.layout.item_search_rcmd, list);
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);
        } else {
            refreshList(list);
        }
        //设置列表状态
        setLoadState(list.size() == 0 , 0);

    }

    @Override
    public void showError(String msg) {
        showMessage(msg, 33);
    }

    @Override
    public void showLoading() {
        showMessage("", -1);
    }

    @Override
    public void hideLoading() {
        showMessage("加载失败", 33);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        //回调选择的用户信息
        SearchRcmdEntity selectedUser = adapter.getItemByPosition(position);
        if (inviteCallback != null)
            inviteCallback.onInviteUserState(selectedUser.UserName, selectedUser.UserId, selectedUser.UserFace);

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    /**
     * 刷新列表
     *
     * @param list 数据集合
     */
    private void refreshList(ArrayList<SearchRcmdEntity> list) {
        // Skipped when the incoming list is the adapter's own list, because clearing it first
        // would also empty the source and leave nothing to add back.
        if ((adapter.getDatas() != null) && (adapter.getDatas() != list)) {
            adapter.getDatas().clear();
            adapter.getDatas().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置列表加载状态
     *
     * @param isEmpty 是否无数据
     * @param mode    加载状态
     */
    private void setLoadState(boolean isEmpty, int mode) {
        mLoadingView.setMode(mode);
        int loadViewVisible = isEmpty ? View.VISIBLE : View.GONE;
        int listViewVisible = isEmpty ? View.GONE : View.VISIBLE;
        mLoadingView.setVisibility(loadViewVisible);
        mRv.setVisibility(listViewVisible);
    }

    /**
     * 显示加载信息
     *
     * @param msg  提示信息
     * @param mode 加载模式
     */
    private void showMessage(final String msg, int mode) {
        // With no rows, the loading view takes over the screen in the given mode. With rows, the
        // list stays and a non-empty message is toasted instead, so showLoading's empty message
        // never toasts.
        if (!ListDataUtil.hasData(adapter)) {
            mLoadingView.setMode(mode);
            mLoadingView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(getContext(), msg);
            }
            mRv.setLoadingMoreEnabled(true);
        }
        // Both list animations are stopped on every path, whichever branch ran.
        mRv.loadMoreComplete();
        mRv.refreshComplete();
    }


    public EmptyContract.EmptyView asUiView() {
        return this;
    }


}
