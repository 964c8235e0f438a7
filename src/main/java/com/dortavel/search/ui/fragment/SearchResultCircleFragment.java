/*
 * Shows circle posts that match the search keyword, loaded page by page through a
 * CircleSearchPresenterImpl. The host SearchActivityV4 can call search directly, or the fragment
 * picks up the activity's keyword when it becomes visible. Both paths reset the page to 0 and ask
 * the presenter for that page. showResults replaces the adapter data and switches between the list
 * and the empty view. Item, load-more and touch events go to separate listener classes, each of
 * which is given this fragment.
 */
package com.dortavel.search.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.adapter.CircleHomeAdapter;
import com.dortavel.circle.support.listener.CircleAdapterListener;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.search.contract.circle.CircleSearchPresenter;
import com.dortavel.search.contract.circle.CircleSearchView;
import com.dortavel.search.presenter.CircleSearchPresenterImpl;
import com.dortavel.search.ui.SearchActivityV4;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.LoadingView;

import java.util.List;

/**
 * 搜索-动态
 */
public class SearchResultCircleFragment extends BaseMvpFragment
        implements
        CircleSearchView,
        SearchActivityV4.KeywordSearchable {

    /**
     * Set by view binding in onCreateView and nulled in onDestroyView, as is loadviewFsyrContent.
     */
    @BindView(R.id.rv_fsyr_search)
    XRecyclerView rvFsyrSearch;

    @BindView(R.id.loadview_fsyr_content)
    LoadingView loadviewFsyrContent;


    /**
     * Kept across onCreateView calls so the same inflated layout is returned each time.
     */
    private View rootView;
    /**
     * Compared with the activity's keyword in setUserVisibleHint, so a tab that becomes visible
     * again does not repeat the same search.
     */
    String keyword;    //当前搜索的关键词
    /**
     * Starts at 20 and is overwritten by showResults with the value it receives.
     */
    int pageSize = 20; //默认20条
    /**
     * Reset to 0 by each new search before the first page is requested.
     */
    int page;          //当前搜索列表的页码
    /**
     * Fetched in onViewCreated and null before then.
     */
    InputMethodManager inputMethodManager;

    private CircleHomeAdapter adapter;
    Unbinder unbinder;

    /**
     * Created with the fragment, before any view exists, and handed to the adapter in initList.
     */
    CircleAdapterListener itemListener = new CircleItemListener(this);

    XRecyclerView.LoadMoreListener loadListener = new CircleLoadListener(this);

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public MvpView createView() {
        return buildView();
    }

    public static Fragment newInstance(){
        SearchResultCircleFragment fragment = new SearchResultCircleFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty, but setting it makes getArguments return non-null.
        fragment.setArguments(args);
        return fragment;
    }

    public CircleSearchPresenter buildPresenter() {
        return new CircleSearchPresenterImpl();
    }

    public CircleSearchView buildView() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root is detached from its old container first, since a view can have only one
        // parent. Only the root leaves that container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_result_circle, container, false);
        }
        // Rebinding is needed on every call because onDestroyView unbinds and nulls both bound
        // fields.
        unbinder= ButterKnife.bind(this,rootView);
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
        // initList runs on every view creation, so the layout manager and the listeners are set
        // again. The adapter is created only once and keeps its data.
        initList();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvFsyrSearch.setLayoutManager(layoutManager);
        rvFsyrSearch.setLoadingListener(loadListener);

        if (adapter == null) {
            adapter = new CircleHomeAdapter(getActivity(), itemListener);
            rvFsyrSearch.setAdapter(adapter);
        }

        rvFsyrSearch.setOnTouchListener(new CircleTouchListener(this));
    }

    @Override
    public void showResults(List<Object> results, boolean shouldLoadMore, int pageSize) {
        // Stores the page size it is given and replaces the adapter's data with the full results
        // list.
        this.pageSize = pageSize;
        this.adapter.setData(results);

        loadviewFsyrContent.setMode(35);

        // Reads the item count after setData. For example, 0 results show the empty view in mode
        // 35 and hide the list.
        loadviewFsyrContent.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE );
        rvFsyrSearch.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE );

        // finishLoading switches load-more back on, so the disable below must come after it. With
        // shouldLoadMore false, the list ends with load-more off.
        finishLoading();
        if (!shouldLoadMore) {
            disableLoadMore();
        }
    }

    @Override
    public void search(String keyword) {
        // Ignored when the fragment is not added; keyword and page then stay unchanged.
        if (isAdded()) {
            this.keyword = keyword;
            page = 0;
            ((CircleSearchPresenter) getPresenter()).searchPage(page,this.keyword);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible fragment that has an activity searches here. The cast assumes the host is
        // SearchActivityV4.
        if (isVisibleToUser && getActivity() != null) {
            String keyword = ((SearchActivityV4) getActivity()).getKeyword();

            if (!StringUtils.isEmpty(keyword) && isAdded()) {

                if (keyword.length() < 1) {
                    ToastUtils.show((Context) getActivity(), (Object) "请输入1个以上字符");
                    return;
                }
                // TextUtils.equals treats two nulls as equal, and a keyword equal to the last one
                // searched sends no request.
                if (!TextUtils.equals(this.keyword, keyword)) {
                    if (!TextUtils.isEmpty(keyword))
                        this.search(keyword);
                }
            }

        }
    }

    /**
     * 停止刷新/加载更多
     */
    private void finishLoading() {
        rvFsyrSearch.loadMoreComplete();
        rvFsyrSearch.refreshComplete();
        rvFsyrSearch.setLoadingMoreEnabled(true);
    }

    /**
     * 停止加载更多，并且不可再用
     */
    private void disableLoadMore() {
        rvFsyrSearch.setLoadingMoreEnabled(false);
    }
}
