/*
 * Shows a list of recommended users on the search screen and lets the user pick one to invite.
 * Through its MVP base the fragment pairs itself, as the view, with a SearchRcmdPresenterImpl.
 * initView asks that presenter for a first refresh, and the SearchRcmdView methods here then fill
 * the list, update the loading indicators and show messages. The root view and the list setup are
 * kept across view recreation, so the layout manager also serves as the "already set up" flag.
 * Item clicks go to the hosting activity when it implements InviteUserListener.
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

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.util.ToastUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.module.common.listener.ItemClickListener;
import com.dortavel.search.adapter.SearchRcmdAdapter;
import com.dortavel.search.contract.rcmd.SearchRcmdPresenter;
import com.dortavel.search.contract.rcmd.SearchRcmdView;
import com.dortavel.search.entity.SearchRcmdEntity;
import com.dortavel.search.presenter.SearchRcmdPresenterImpl;
import com.dortavel.search.support.InviteUserListener;
import com.dortavel.search.support.RecyclerViewHelper;
import com.dortavel.util.AdapterUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * 搜索页面推荐的内容fragment
 */
public class SearchRcmdFragment extends BaseMvpFragment implements XRecyclerView.LoadMoreListener, ItemClickListener, SearchRcmdView<SearchRcmdEntity> {

    /**
     * Set from the root view in onCreateView and cleared by unbind in onDestroyView, so this field
     * and mLoadingView are usable only between those two calls.
     */
    @BindView(R.id.rv_fsr_content) XRecyclerView mRv;
    @BindView(R.id.lv_fsr_loading) LoadingView mLoadingView;

    /**
     * Kept across onCreateView calls so the inflated layout, and the adapter already attached to
     * its list, survive view recreation.
     */
    private View mView;
    private SearchRcmdAdapter mAdapter;

    /**
     * The hosting activity, used as the invite target. It stays null when the activity does not
     * implement InviteUserListener, and then item clicks do nothing.
     */
    private InviteUserListener mListener;
    /**
     * Non-null only after initView has run once; initView checks it so the first refresh and the
     * list setup happen a single time.
     */
    private LinearLayoutManager mLayoutManager;
    Unbinder unbinder;

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public MvpView createView() {
        return buildView();
    }

    /**
     * Returns a new SearchRcmdPresenterImpl on each call; createPresenter passes it to the MVP
     * base.
     */
    public SearchRcmdPresenter buildPresenter() {
        return new SearchRcmdPresenterImpl();
    }

    public SearchRcmdView<SearchRcmdEntity> buildView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root must be detached from its previous container before it is returned,
        // because a view can have only one parent. Only this root is removed from that old
        // parent.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_search_rcmd, container, false);
        }
        // Binding runs on every call, including for a reused root, because onDestroyView unbinds
        // and nulls mRv and mLoadingView.
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up only once; the instanceof test guards the cast, so a host without the
        // interface leaves mListener null.
        if (mListener == null && getActivity() instanceof InviteUserListener) {
            mListener = (InviteUserListener) getActivity();
        }
    }

    private void initView() {
        // Skips all setup when the retained root is returned again, since the list on that root
        // still has its layout manager, listener and adapter.
        if (mLayoutManager == null) {
            //请求数据
            ((SearchRcmdPresenter) getPresenter()).refresh();

            // The refresh above is requested before an adapter exists here; showData copes with a
            // null adapter by creating one from the result.
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRv.setLayoutManager(mLayoutManager);

            // Pull-to-refresh and load-more gestures on the list call back into onRefresh and
            // onLoadMore.
            mRv.setLoadingListener(this);

            //设置空的界面
            mLoadingView.setMode(32);
            // The listener is given this fragment so a click on the loading view's button can act
            // on it.
            mLoadingView.setOnBtnClickListener(new RcmdEmptyClickListener(this));

            // Starts with an empty list that refreshData later fills in place.
            mAdapter = new SearchRcmdAdapter(getContext(), R.layout.item_search_rcmd, new ArrayList<SearchRcmdEntity>());
            mAdapter.setItemClickListener(this);

            mRv.setAdapter(mAdapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the retained root is bound again on the next onCreateView.
        unbinder.unbind();

    }
    //刷新
    @Override
    public void onRefresh() {
        ((SearchRcmdPresenter) getPresenter()).refresh();
    }
    //加载更多
    @Override
    public void onLoadMore() {
        // A next page is requested only when AdapterUtils reports the adapter as not empty, so a
        // gesture on an empty list sends no load-more.
        if (!AdapterUtils.isEmpty(mAdapter)) {
            ((SearchRcmdPresenter) getPresenter()).loadMore();
        }
    }

    @Override
    public void setLoadingState(boolean isRefreshing, boolean isLoadingMore, boolean isRemote) {
        // Only the refreshing and loading-more flags are passed on, and RecyclerViewHelper applies
        // them to mRv.
        RecyclerViewHelper.updateLoadingState(isRefreshing, isLoadingMore, mRv);
    }

    @Override
    public void showData(ArrayList<SearchRcmdEntity> datas) {
        // Builds the adapter from the given list when showData arrives before initView has created
        // one; otherwise the existing adapter is refilled in place.
        if (mAdapter == null) {
            mAdapter = new SearchRcmdAdapter(getContext(), R.layout.item_search_rcmd, datas);
            mAdapter.setItemClickListener(this);
            mRv.setAdapter(mAdapter);
        } else {
            refreshData(datas);
        }
        // An empty result shows the loading view in mode 0 and hides the list; a non-empty one
        // does the opposite.
        updateStatus(datas.size() == 0, 0);
    }

    @Override
    public void showSearchResult(String keyword) {
        // The keyword is used as toast text only when the list is empty; with items present, mode
        // 33 is shown instead.
        showStatus( keyword, 33);
    }

    @Override
    public void hideMessage() {
        // An empty message means no toast is shown, and -1 is used as the mode when the list has
        // items.
        showStatus( "", -1);
    }

    @Override
    public void showLoadError() {
        showStatus("加载失败", 33);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // The position is used directly as an index into the adapter data. The entity's name, id
        // and face fields are passed to inviteUser.
        SearchRcmdEntity entity = mAdapter.getItem(position);
        if(mListener != null)
            mListener.inviteUser(entity.UserName, entity.UserId, entity.UserFace);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    private void refreshData(ArrayList<SearchRcmdEntity> datas) {
        // Copies into the adapter's own list rather than replacing it. When the same list object
        // is passed back, the clear is skipped, because clearing it would also empty the source
        // before addAll.
        if(mAdapter.getData() != null && mAdapter.getData() != datas) {
            mAdapter.getData().clear();
            mAdapter.getData().addAll(datas);
        }
        // Runs in both cases so the list is redrawn even when the data object was unchanged.
        mAdapter.refresh();
    }

    private void updateStatus(boolean isEmpty, int mode) {
        mLoadingView.setMode(mode);
        // Exactly one of the loading view and the list is visible after this.
        int emptyStatus = isEmpty ? View.VISIBLE : View.GONE;
        int rvStatus = !isEmpty ? View.VISIBLE : View.GONE;

        mLoadingView.setVisibility(emptyStatus);
        mRv.setVisibility(rvStatus);
    }

    private void showStatus(String message, int status) {
        // With items present, the list stays visible and the loading view shows the given mode
        // alongside it. With none, a non-empty message goes out as a toast and load-more on the
        // list is switched back on.
        if(!AdapterUtils.isEmpty(mAdapter)) {
            mLoadingView.setMode(status);
            mLoadingView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(message))
                ToastUtils.show(getContext(), message);
            mRv.setLoadingMoreEnabled(true);
        }
        // Both XRecyclerView indicators are stopped in every case, so no spinner is left running
        // after a message or an error.
        mRv.refreshComplete();
        mRv.loadMoreComplete();
    }
}
