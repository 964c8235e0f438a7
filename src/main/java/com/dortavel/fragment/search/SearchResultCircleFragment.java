/*
 * Lists communities matching a search keyword, paging through the presenter's loadCircles and
 * rendering the results in showCircles. A search starts either from search(str) through
 * ISearchView, or when the page becomes visible and the host SearchActivityV4's keyword differs
 * from the last one searched. Both paths reset offset to 0 and store the keyword, which later
 * refresh and load-more requests reuse. Touching the list hides the soft keyboard.
 */
package com.dortavel.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.search.SearchActivityV4;
import com.dortavel.entity.circle.RecommendCommunityEntity;
import com.dortavel.module.circle.CircleListAdapter;
import com.dortavel.module.circle.holder.RecommendCommunityHolder;
import com.dortavel.ui.contract.generic.ObjectListContract;
import com.dortavel.search.circle.presenter.SearchResultCirclePresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.util.List;

/**
 * 搜索结果——圈子
 */
public class SearchResultCircleFragment extends BaseMvpFragment implements ObjectListContract.ObjectListView, SearchActivityV4.ISearchView {

    @BindView(R.id.rv_fsyr_search)
    XRecyclerView rvFsyrSearch;
    @BindView(R.id.loadview_fsyr_content)
    LoadingView loadviewFsyrContent;
    Unbinder unbinder;
    private InputMethodManager inputMethodManager;
    private CircleListAdapter adapter;
    private int offset;
    private int pageSize = 20;
    /**
     * Kept for the fragment's lifetime so a recreated view reuses the same layout and adapter.
     */
    private View rootView;
    /**
     * Last searched keyword; null until the first search, and compared in setUserVisibleHint to
     * avoid repeating the same search.
     */
    private String keyword;

    @Override
    public MvpPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return asUiView();
    }

    public static Fragment newInstance() {
        SearchResultCircleFragment fragment = new SearchResultCircleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ObjectListContract.ObjectListPresenter providePresenter() {
        return new SearchResultCirclePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is detached from its previous parent first, since a view can belong to
        // only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else
            rootView = inflater.inflate(R.layout.fragment_search_result_circle, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        // Set after the touch listener is installed, but the listener only reads it once a touch
        // arrives, after onViewCreated returns.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvFsyrSearch.setLayoutManager(layoutManager);
        rvFsyrSearch.setLoadingListener(loadingListener);
        if (adapter == null) {
            adapter = new CircleListAdapter(getActivity(), collectListener);
            rvFsyrSearch.setAdapter(adapter);
        }
        rvFsyrSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still handle the touch for scrolling.
                if (inputMethodManager.isActive())
                    inputMethodManager.hideSoftInputFromWindow(rvFsyrSearch.getWindowToken(), 0);
                return false;
            }
        });
    }

    RecommendCommunityHolder.CollectListener collectListener = new RecommendCommunityHolder.CollectListener() {
        @Override
        public void onCollect(RecommendCommunityEntity communityEntity) {

        }
    };

    @Override
    public void showCircles(List<Object> list, boolean hasMore, int pageSize) {
        // Stores the page size the presenter reports, used as the step for the next load more.
        this.pageSize = pageSize;
        // The whole adapter data is replaced by list on every response, whether first page or
        // later.
        adapter.setData(list);
        loadviewFsyrContent.setMode(35);
        loadviewFsyrContent.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        rvFsyrSearch.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        // finishLoading re-enables load more, so the disable for the last page has to follow it.
        finishLoading();
        if (!hasMore) {
            disableLoadMore();
        }
    }

    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            offset = 0;
            ((ObjectListContract.ObjectListPresenter) getPresenter()).loadCircles(offset, keyword);
        }

        @Override
        public void onLoadMore() {
            offset += pageSize;
            ((ObjectListContract.ObjectListPresenter) getPresenter()).loadCircles(offset, keyword);
        }
    };

    @Override
    public void search(String str) {
        // Ignored while the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        // The keyword is stored before loading so later refresh and load-more calls page the same
        // query.
        keyword = str;
        offset = 0;
        ((ObjectListContract.ObjectListPresenter) getPresenter()).loadCircles(offset, keyword);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() == null)
                return;

            // The cast assumes the host activity is SearchActivityV4.
            String wd = ((SearchActivityV4) getActivity()).getKeyWd();
            if (StringUtils.isEmpty(wd) || !isAdded()) {
                return;
            }

            if (wd.length() < 1) {
                IntentNavigator.showToast((Context) getActivity(), (Object) "请输入1个以上字符");
                return;
            }

            // Only a keyword that differs from the last search triggers a request, so returning to
            // this page with the same query keeps the current results.
            if (!TextUtils.equals(keyword, wd) && !TextUtils.isEmpty(wd)) {
                search(wd);
            }
        }
    }

    private void disableLoadMore() {
        rvFsyrSearch.setLoadingMoreEnabled(false);
    }

    private void finishLoading() {
        rvFsyrSearch.refreshComplete();
        rvFsyrSearch.loadMoreComplete();
        rvFsyrSearch.setLoadingMoreEnabled(true);
    }

    public ObjectListContract.ObjectListView asUiView() {
        return this;
    }
}
