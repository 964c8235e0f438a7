/*
 * Lists users supplied by a presenter in an XRecyclerView with a LoadingView over it, and passes a
 * tapped user's name, id and face to the host activity when that activity implements
 * InviteUserStateListener. The root view is inflated once and rebound by ButterKnife on each
 * onCreateView. The first load, layout manager, retry button and adapter are set up once, using a
 * null layoutManager as the flag. The presenter drives the screen through showData, showError,
 * showLoading, hideLoading and setRefreshState, and the refresh and load-more gestures call back
 * into the presenter.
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
import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.entity.search.SearchInviteUserEntity;
import com.dortavel.module.search.SearchInviteAdapter;
import com.dortavel.ui.contract.generic.PagedContract;
import com.dortavel.search.circle.presenter.SearchAttentionPresenter;
import com.dortavel.utils.search.InviteUserStateListener;
import com.dortavel.utils.search.OnItemClickListener;
import com.dortavel.utils.search.SearchUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class SearchAttentionFragment extends BaseMvpFragment implements PagedContract.PagedView<SearchInviteUser>,
        XRecyclerView.LoadingListener, OnItemClickListener {


    /**
     * Receives the binding made on each onCreateView.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_faf_content)
    XRecyclerView mRv;
    @BindView(R.id.lv_faf_loading)
    LoadingView mLoadingView;
    private View rootView;
    private LinearLayoutManager layoutManager;
    private SearchInviteAdapter adapter;
    private InviteUserStateListener inviteListener;

    /**
     * Supplies the SearchAttentionPresenter that the MVP base attaches to this fragment.
     */
    @Override
    public MvpPresenter createPresenter() {
        return createPresenterImpl();
    }

    /**
     * Returns this fragment as the view the presenter drives.
     */
    @Override
    public MvpUi getUiRealization() {
        return getUiImpl();
    }

    public PagedContract.PagedPresenter createPresenterImpl() {
        return new SearchAttentionPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the retained root by first detaching it from its previous parent, since a view
        // can have only one parent.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_attention, container, false);
        }

        // butter
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because the ButterKnife-bound views exist only after onCreateView.
        initRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from the activity only if it implements the interface; otherwise taps are just
        // logged.
        if (inviteListener == null && getActivity() instanceof InviteUserStateListener) {
            inviteListener = (InviteUserStateListener) getActivity();
        }
    }

    private void initRecyclerView() {
        // A null layoutManager marks first setup, so a reused root view does not trigger a second
        // initial load or a new adapter.
        if (layoutManager == null) {
            // 初始化加载
            ((PagedContract.PagedPresenter) getPresenter()).loadInitial();

            // 布局管理器
            layoutManager = new LinearLayoutManager(getActivity());
            mRv.setLayoutManager(layoutManager);
            mRv.setLoadingListener(this);

            // 加载界面
            mLoadingView.setMode(32);
            // The button retries the initial load only in modes -1 and 33, which are the modes set
            // by showLoading and hideLoading.
            mLoadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
                @Override
                public void btnClick(int mode) {
                    if (mode == -1 || mode == 33) {
                        ((PagedContract.PagedPresenter) getPresenter()).loadInitial();
                    }
                }
            });

            // 适配器
            adapter = new SearchInviteAdapter(getContext(), new ArrayList<SearchInviteUser>());
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void setRefreshState(boolean isDownRefresh, boolean isLoadMore, boolean flag) {
        // Only the first two flags are passed on to SearchUtils.
        SearchUtils.updateListState(isDownRefresh, isLoadMore, mRv);
    }

    @Override
    public void showData(ArrayList<SearchInviteUser> data) {
        // Builds the adapter here only if data arrives before initRecyclerView has created it.
        if (adapter == null) {
            adapter = new SearchInviteAdapter(getContext(), data);
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);

        } else {
            refreshData(data);
        }

        // An empty result shows the loading view in mode 0 and hides the list; any rows show the
        // list instead.
        updateViews(data.size() == 0, 0);
    }

    @Override
    public void showError(String error) {
        showState(error, 0);
    }

    @Override
    public void showLoading() {
        showState("", -1);
    }

    @Override
    public void hideLoading() {
        // Passes a fixed message with mode 33. With rows present this becomes a toast; without
        // rows the view switches to mode 33, which enables the retry button.
        showState("加载失败", 33);
    }

    @Override
    public void onRefresh() {
        ((PagedContract.PagedPresenter) getPresenter()).loadData();
    }

    @Override
    public void onLoadMore() {
        // Asks the presenter for more only when rows exist, so an empty list never pages.
        if (hasData()) {
            ((PagedContract.PagedPresenter) getPresenter()).refreshData();
        }
    }

    /**
     * 点击事件
     *
     * @param view
     * @param holder
     * @param position
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Rows that the adapter returns as null are ignored.
        SearchInviteUser item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item instanceof SearchInviteUserEntity) {
            SearchInviteUserEntity temp = (SearchInviteUserEntity) item;
            Logger2.log("SearchAttention", "name:" + temp.UserName);

            if (inviteListener != null) {
                inviteListener.onInviteUserState(temp.UserName, temp.UserId, temp.UserFace);
            }
        }
    }

    private void refreshData(ArrayList<SearchInviteUser> items) {
        // Skips the copy when the presenter passes the adapter's own list, because clearing it
        // first would also empty the source and addAll would then add nothing. The adapter is
        // notified in either case.
        if (adapter.getItems() != null && adapter.getItems() != items) {
            adapter.getItems().clear();
            adapter.getItems().addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True shows the loading view in the given mode and hides the list; false does the reverse.
     */
    private void updateViews(boolean visibility, int mode) {
        mLoadingView.setMode(mode);
        int mLvLoadingVisible = visibility ? View.VISIBLE : View.GONE;
        int mRvVisible = visibility ? View.GONE : View.VISIBLE;
        mLoadingView.setVisibility(mLvLoadingVisible);
        mRv.setVisibility(mRvVisible);
    }

    /**
     * With no rows, it shows the loading view in the given mode and keeps the list visible too.
     * With rows, it toasts a non-empty message and re-enables load-more. Both paths end the
     * refresh and load-more animations.
     */
    private void showState(String msg, int mode) {
        if (!hasData()) {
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
     * Requires an adapter, a non-null item list and at least one row.
     */
    public boolean hasData() {
        return adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0;
    }

    public PagedContract.PagedView getUiImpl() {
        return this;
    }

}
