/*
 * Shows groups that match the search keyword, calling GroupApi directly instead of going through a
 * presenter. search and setUserVisibleHint set the keyword, reset the page to 0 and call loadData.
 * loadData passes the keyword and page to GroupApi.searchGroups with a GroupSearchCallback that
 * holds this fragment. Non-private members such as keyword, page, groups, adapter, finishLoading
 * and disableLoadMore can be reached from the listener and callback classes in this package, each
 * of which is given this fragment.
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

import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.search.adapter.SearchGroupAdapter;
import com.dortavel.search.entity.SearchGroupListEntity;
import com.dortavel.search.support.SearchActivityListener;
import com.dortavel.search.ui.SearchActivityV4;
import com.dortavel.toutiao.adapter.CategoryAdapter;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果 - 圈子
 */
public class SearchResultGroupFragment extends BaseFragment implements SearchActivityV4.KeywordSearchable{


    /**
     * Set by view binding in onCreateView and nulled in onDestroyView, as is lvEmpty.
     */
    @BindView(R.id.rclv_groups)
    XRecyclerView rclvGroups;
    @BindView(R.id.lv_empty)
    LoadingView lvEmpty;

    private View rootView;

    String keyword;    //当前搜索的关键词
    /**
     * Reset to 0 by search and sent to GroupApi by loadData.
     */
    int page = 0;      //当前搜索列表的页码

    /**
     * The category id is stored in the arguments and read back in onCreate.
     */
    public static Fragment newInstance(int categoryId){
        Bundle args = new Bundle();
        args.putInt("CategoryId", categoryId);
        SearchResultGroupFragment fragment = new SearchResultGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    List<SearchGroupListEntity> groups = new ArrayList<>();
    SearchGroupAdapter adapter;
    Unbinder unbinder;
    /**
     * The host activity when it implements SearchActivityListener, otherwise null.
     */
    private SearchActivityListener listener;
    InputMethodManager inputMethodManager;

    XRecyclerView.LoadMoreListener loadListener = new GroupLoadListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Writes a static field on CategoryAdapter, so the value is shared through that class,
            // not held per fragment. 2 is used when the key is missing.
            CategoryAdapter.categoryId = getArguments().getInt("CategoryId", 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root must leave its old parent before being returned. Only the root is removed;
        // that parent's other children stay.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragmen_searchresult_group, container, false);
        }
        // Bound again on every call because onDestroyView unbinds and nulls both fields.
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
        // initList runs on each view creation and reattaches the layout manager and the listeners
        // to the freshly bound list.
        initList();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rclvGroups.setLayoutManager(layoutManager);
        rclvGroups.setLoadingListener(loadListener);

        // Looked up once; the instanceof test guards the cast.
        if (listener == null && getActivity() instanceof SearchActivityListener) {
            listener = (SearchActivityListener) getActivity();
        }

        rclvGroups.setOnTouchListener(new GroupTouchListener(this));
    }

    private void refreshAdapter(List<SearchGroupListEntity> data) {
        // Copies into the adapter's own list. When the same list object is passed in, the clear is
        // skipped, because clearing it would empty the source before addAll.
        if(adapter.getData() != null && adapter.getData() != data) {
            adapter.getData().clear();
            adapter.getData().addAll(data);
        }
        adapter.refresh();
    }

    @Override
    public void search(String keyword) {
        // Ignored when the fragment is not added, so keyword and page stay as they were.
        if (isAdded()) {
            this.keyword = keyword;
            page = 0;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            // The cast assumes the host activity is SearchActivityV4.
            String keyword = ((SearchActivityV4) getActivity()).getKeyword();

            if (!StringUtils.isEmpty(keyword) && isAdded()) {

                if (keyword.length() < 1) {
                    ToastUtils.show((Context) getActivity(), (Object) "请输入1个以上字符");
                    return;
                }
                // A keyword equal to the last one searched (two nulls count as equal) sends no new
                // request.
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
    final void finishLoading() {
        // Stops both indicators and switches load-more back on; disableLoadMore has to be called
        // after this when there is no further page.
        rclvGroups.loadMoreComplete();
        rclvGroups.refreshComplete();
        rclvGroups.setLoadingMoreEnabled(true);
    }

    /**
     * 停止加载更多，并且不可再用
     */
    final void disableLoadMore() {
        rclvGroups.setLoadingMoreEnabled(false);
    }

    public void loadData() {
        // Sends no request without an activity. The keyword and the current page are passed with
        // the other arguments fixed at 0, 0 and false.
        if ( getActivity() != null){
            /**
             * 搜索圈子
             */
            GroupApi.searchGroups(
                    keyword,
                    page,
                    0,
                    0,
                    false,
                    new GroupSearchCallback(this)
            );
        }
    }
}
