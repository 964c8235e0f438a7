/*
 * Shows a favorites list of community posts in a pull-to-refresh recycler view, with a category
 * header above the posts, and gets each page from an MVP presenter. onCreate binds the views, then
 * initViews attaches the adapter and header and asks the presenter for the first page. The shared
 * listType field decides how each result is applied: 0 replaces the adapter's data and 1 appends
 * to it. The presenter reports back through showPosts, showError or hideLoading, and each of these
 * ends the recycler view's refresh and load-more indicators.
 */
package com.dortavel.personalcenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.circle.adapter.CommunityPostAdapter;
import com.dortavel.circle.entity.SubjectListEntity;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.personalcenter.contract.CollectionContract;
import com.dortavel.personalcenter.presenter.CollectionPresenterImpl;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * Description:我的收藏
 */
public class CollectionActivity extends BaseMvpActivity implements CollectionContract.CollectionView {

    private ImageButton backButton;
    private FontTextView titleView, actionView;
    XRecyclerView recyclerView;
    private LoadingView loadingView;
    private CommunityPostAdapter adapter;
    /**
     * 0 means the next result replaces the list and 1 means it is appended; it starts at 0, so the
     * first load in initViews replaces.
     */
    int listType;

    /**
     * Returns the CollectionPresenterImpl from newPresenter; later loadData calls cast
     * getPresenter() to CollectionPresenter, so this must stay a CollectionPresenter.
     */
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView createView() {
        return getView();
    }

    public CollectionContract.CollectionPresenter newPresenter() {
        return new CollectionPresenterImpl();
    }

    public CollectionContract.CollectionView getView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        bindViews();
        initViews();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        recyclerView = (XRecyclerView) findViewById(R.id.rclv_favorites);

        backButton.setOnClickListener(clickListener);
        // A RefreshListener handles pull-to-refresh until initViews sets a LoadMoreListener after
        // requesting the first page.
        recyclerView.setLoadingListener(new RefreshListener());
    }

    private void initViews() {
        titleView.setText("收藏夹");
        actionView.setVisibility(View.INVISIBLE);

        adapter = new CommunityPostAdapter(this, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //header view
        View headerView = getLayoutInflater().inflate(R.layout.view_favorites_category, null);
        LinearLayout specialLayout = (LinearLayout) headerView.findViewById(R.id.llyt_special);
        FontTextView specialCountView = (FontTextView) headerView.findViewById(R.id.tv_special_count);
        loadingView = (LoadingView) headerView.findViewById(R.id.lv_empty);

        specialCountView.setText("25");
        specialLayout.setOnClickListener(clickListener);
        recyclerView.addHeaderView(headerView);

        ((CollectionContract.CollectionPresenter) getPresenter()).loadData(listType);
        recyclerView.setLoadingListener(new LoadMoreListener());
    }

    /**
     * Initialised with the field declarations, before onCreate runs, so bindViews and initViews
     * can already attach it.
     */
    private View.OnClickListener clickListener = new StoreClickListener(this);

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showPosts(ArrayList<SubjectListEntity> result, boolean hasMore) {
        // Example: after onLoadMore sets listType to 1, a page of 10 posts is added after the
        // existing ones; after a refresh sets it back to 0, the adapter's data is replaced.
        if (listType == 0)
            adapter.setData(result);
        else
            adapter.addData(result);
        // finishRefresh turns load-more back on, so switching it off when hasMore is false has to
        // come after this call.
        finishRefresh();

        if (!hasMore)
            disableLoadMore();
        // The header's loading view is shown only when the adapter ends up with no items, and is
        // hidden otherwise.
        if (adapter.getItemCount() == 0) {
            loadingView.setMode(34);
            loadingView.setVisibility(View.VISIBLE);
        } else
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(this, message);
        finishRefresh();
    }

    @Override
    public void hideLoading() {
        finishRefresh();
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicator, because either kind of load may
     * have started the request, and turns load-more back on.
     */
    private void finishRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        recyclerView.setLoadingMoreEnabled(true);
    }

    private void disableLoadMore() {
        recyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * Handles only pull-to-refresh and is set in bindViews, before initViews installs
     * LoadMoreListener.
     */
    class RefreshListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            listType = 0;
            ((CollectionContract.CollectionPresenter) getPresenter()).loadData(listType);
        }

        @Override
        public void onLoadMore() {

        }
    }

    /**
     * This handles pull-to-refresh, which resets to a replacing load, and load-more, which
     * switches to an appending load.
     */
    class LoadMoreListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            listType = 0;
            ((CollectionContract.CollectionPresenter) getPresenter()).loadData(listType);
        }

        @Override
        public void onLoadMore() {
            // Appending mode: showPosts will add the returned page after the current posts.
            listType = 1;
            ((CollectionContract.CollectionPresenter) getPresenter()).loadData(listType);
        }
    }
}
