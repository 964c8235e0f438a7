/*
 * Lists sale or lease listings of a project, with loading and paging delegated to the presenter
 * from newPresenter. loadData reads projectId and saleOrLease from the arguments, rejects any mode
 * other than 0 or 1, and passes both to presenter.init before the adapter is attached. The
 * presenter drives the view through the SaleLeaseView callbacks: showData replaces or appends
 * rows, setLoadMoreEnabled switches paging, onRequestEnd stops the indicators and updateEmptyView
 * toggles the empty layout. onResume refreshes whenever the adapter is empty, and the host
 * activity refreshes through onRefresh.
 */
package com.dortavel.house.ui.fragment;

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

import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.dongdong.R;
import com.dortavel.house.adapter.SaleLeaseAdapter;
import com.dortavel.house.contract.salelease.SaleLeasePresenter;
import com.dortavel.house.contract.salelease.SaleLeaseView;
import com.dortavel.house.entity.ProjectSourceItem;
import com.dortavel.house.presenter.SaleLeasePresenterImpl;
import com.dortavel.house.ui.HouseContainerActivity;
import com.dortavel.house.utils.LoadMoreHelper;
import com.dortavel.utils.EmptyTips;
import com.dortavel.util.ToastUtils;

import java.util.List;

public class SaleLeaseFragment extends BaseMvpFragment<SaleLeasePresenter, SaleLeaseView> implements SaleLeaseView,
        HouseContainerActivity.LoadingCallback {

    private View rootView;
    private LinearLayout emptyLayout;
    private LoadMoreHelper loadMoreHelper;
    private RecyclerView recyclerView;

    /**
     * saleOrLease must be 0 or 1; loadData throws for any other value.
     */
    private int projectId, saleOrLease;

    /**
     * The adapter is created with the fragment, not with its view, so its rows survive when
     * onCreateView returns the cached root.
     */
    private SaleLeaseAdapter adapter = new SaleLeaseAdapter();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_house_pager, container, false);
            initRecyclerView();
            // initLoadMore needs the RecyclerView from initRecyclerView, and initAdapter needs the
            // empty layout, so this order is required.
            initLoadMore();
            initAdapter();
        } else {
            // On later calls, the cached root is removed from its ViewPager parent before being
            // returned, so it can be attached again.
            ViewPager parent = (ViewPager) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter.init has already run in onCreateView by the time of the first resume. Each
        // resume that finds no rows reloads from the start, and a resume with rows does nothing.
        if (adapter != null && adapter.getDataCount() == 0) {
            getPresenter().refresh();
        }
    }

    private void initRecyclerView() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.xrclv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        emptyLayout.setEnabled(false);
    }

    private void initLoadMore() {
        loadMoreHelper = new LoadMoreHelper(recyclerView, new LoadMoreHelper.Callback() {
            @Override
            public void onLoadMore() {
                // When the list nears its end, the helper asks the presenter for the next page.
                getPresenter().load(false);
            }
        });
    }

    private void initAdapter() {
        // Arguments are read first because the empty hint below depends on saleOrLease.
        loadData();

        TextView hintTextView = (TextView) emptyLayout.findViewById(R.id.tv_empty_info);
        // Mode 1 uses hint code 38 and mode 0 uses code 39.
        hintTextView.setText(EmptyTips.getEmptyHint(saleOrLease == 1 ? 38 : 39));

        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new SaleLeaseAdapter.OnClickListener() {
            @Override
            public void onDetail(ProjectSourceItem item) {
            }
        });
    }

    private void loadData() {
        Bundle args = getArguments();
        projectId = args.getInt("projectId");
        saleOrLease = args.getInt("saleOrLease");

        // For example, newInstance(projectId, 2) makes onCreateView throw IllegalArgumentException
        // here, before init is called.
        if (saleOrLease != 0 && saleOrLease != 1) {
            throw new IllegalArgumentException("错误的启动参数, 要么是 0 - 出租, 要么是 1 - 出售");
        }
        getPresenter().init(projectId, saleOrLease);
    }

    @Override
    public SaleLeasePresenter newPresenter() {
        return new SaleLeasePresenterImpl();
    }

    @Override
    public SaleLeaseView getMvpView() {
        return this;
    }

    /**
     * cell is stored under the "saleOrLease" key and must be 0 or 1.
     */
    public static SaleLeaseFragment newInstance(final int projectId, final int cell) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("saleOrLease", cell);

        SaleLeaseFragment fragment = new SaleLeaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(getContext(), (Object) message);
    }

    @Override
    public void onRequestEnd() {
        // Completes the load-more state and, only when the host is a HouseContainerActivity, stops
        // its refresh indicator.
        loadMoreHelper.complete();
        FragmentActivity activity = getActivity();
        if (activity instanceof HouseContainerActivity) {
            ((HouseContainerActivity) activity).setRefreshing(false);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreHelper.setHasMore(enabled);
    }

    @Override
    public void showData(List<ProjectSourceItem> data, boolean isLoadMore) {
        // isLoadMore true appends the page; false replaces all rows.
        if (isLoadMore) {
            adapter.addData(data);
        } else {
            adapter.setData(data);
        }
    }

    @Override
    public void updateEmptyView() {
        emptyLayout.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched back on before refreshing, so a last page reached earlier does not
        // block paging on the new data.
        loadMoreHelper.setHasMore(true);
        getPresenter().refresh();
    }
}
