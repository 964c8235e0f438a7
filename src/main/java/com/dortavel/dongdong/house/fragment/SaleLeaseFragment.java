/*
 * Shows sale or lease listings for one project as the view side of ProjectSourceContract, with
 * ProjectSourcePresenter doing the loading. ensureArguments hands the project id and the
 * sale/lease flag to the presenter before any request. Loading starts from onResume while the list
 * is empty, from scroll-to-end through loadMore, and from HouseContainerActivity through refresh.
 * The contract's view methods replace or append items, toggle load-more, show the empty view,
 * reset loading state and show toasts. Clicking an item opens its SourceUrl in the browser.
 */
package com.dortavel.dongdong.house.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.mvp.contract.house.ProjectSourceContract;
import com.dortavel.presenter.house.ProjectSourcePresenter;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.HouseContainerActivity;
import com.dortavel.entity.house.ProjectSourceItem;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.house.LoadMoreScrollListener;
import com.dortavel.module.house.ProjectSourceAdapter;

import java.util.List;

/**
 * Description: 出售出租
 */
public class SaleLeaseFragment extends BaseMvpFragment<ProjectSourceContract.ProjectSourcePresenter, ProjectSourceContract.ProjectSourceView> implements ProjectSourceContract.ProjectSourceView, HouseContainerActivity.IRefreshable {
    /**
     * Per the check in ensureArguments, 0 means lease and 1 means sale; any other value is
     * rejected.
     */
    public static final String INTENT_SALE_LEASE = "saleOrLease";
    public static final String INTENT_PROJECT_ID = "projectId";

    /**
     * Cached so that repeated onCreateView calls reuse the same list and data.
     */
    private View mRootView;

    private LinearLayout llyt_empty;
    private RecyclerView xrclv_content;

    private ProjectSourceAdapter mAdapter = new ProjectSourceAdapter();

    private LoadMoreScrollListener mLoadMoreHelper;

    private int mProjectId;
    private int mSaleOrLease;

    public SaleLeaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_house_pager, container, false);

            initView();
            initEvent();
            initData();
        } else {
            // On later calls the cached root is removed from its old parent, which is cast to a
            // ViewPager, so it can be attached again.
            ViewPager vp = (ViewPager) mRootView.getParent();
            if (vp != null) {
                vp.removeView(mRootView);
            }
        }

        return mRootView;
    }

    /**
     * initData does not request anything, so the first load happens here; a list that already has
     * items is not reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            getPresenter().refresh();
        }
    }

    private void initView() {

        llyt_empty = (LinearLayout) mRootView.findViewById(R.id.llyt_empty);
        xrclv_content = (RecyclerView) mRootView.findViewById(R.id.xrclv_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        xrclv_content.setLayoutManager(layoutManager);

        llyt_empty.setEnabled(false);
    }

    private void initEvent() {
        mLoadMoreHelper = new LoadMoreScrollListener(xrclv_content, new LoadMoreScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView view, int lastVisiblePosition) {
                getPresenter().loadMore();
            }
        });
    }

    private void initData() {
        ensureArguments();

        TextView tvHint = (TextView) llyt_empty.findViewById(R.id.tv_empty_info);
        // The sale value gets hint code 38, and everything else gets 39.
        tvHint.setText(EmptyTips.getEmptyHint(mSaleOrLease == 1 ? 38 : 39));

        xrclv_content.setAdapter(mAdapter);

        mAdapter.setClickListener(new ProjectSourceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, ProjectSourceItem item) {
                IntentNavigator.startBrowser(getActivity(), item.SourceUrl);
            }
        });
    }

    private void ensureArguments() {
        Bundle args = getArguments();

        // A missing key reads as 0, which counts as lease.
        mProjectId = args.getInt(INTENT_PROJECT_ID);
        mSaleOrLease = args.getInt(INTENT_SALE_LEASE);
        if (mSaleOrLease != 0 && mSaleOrLease != 1) {
            throw new IllegalArgumentException("错误的启动参数, 要么是 0 - 出租, 要么是 1 - 出售");
        }

        // Must run before any presenter request; initData calls it inside onCreateView, which
        // precedes onResume.
        getPresenter().setArguments(mProjectId, mSaleOrLease);
    }

    @Override
    public ProjectSourceContract.ProjectSourcePresenter createPresenter() {
        return new ProjectSourcePresenter();
    }

    public static SaleLeaseFragment newInstance(int projectId, int saleOrLease) {
        Bundle args = new Bundle();
        args.putInt(INTENT_PROJECT_ID, projectId);
        args.putInt(INTENT_SALE_LEASE, saleOrLease);

        SaleLeaseFragment fragment = new SaleLeaseFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void toast(String msg) {
        IntentNavigator.showToast(getContext(), msg);
    }

    @Override
    public void resetViewState() {
        mLoadMoreHelper.resetLoading();

        FragmentActivity act = getActivity();
        if (act instanceof HouseContainerActivity) {
            ((HouseContainerActivity) act).setRefresh(false);
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        // The presenter reports "no more", so the flag is inverted into the listener's enabled
        // state.
        mLoadMoreHelper.setLoadMoreEnabled(!noMoreData);
    }

    @Override
    public void updateData(List<ProjectSourceItem> datas, boolean append) {
        // Appending adds a loaded page to the list; otherwise the list is replaced, as for a
        // refresh.
        if (append) {
            mAdapter.appendItems(datas);
        } else {
            mAdapter.setItems(datas);
        }
    }

    @Override
    public void updateEmptyView() {
        llyt_empty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh() {
        // Load-more is switched back on first, since an earlier short last page may have turned it
        // off.
        mLoadMoreHelper.setLoadMoreEnabled(true);
        getPresenter().refresh();
    }

    @Override
    public ProjectSourceContract.ProjectSourceView getUiRealization() {
        return this;
    }
}
