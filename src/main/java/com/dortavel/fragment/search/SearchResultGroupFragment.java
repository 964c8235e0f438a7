/*
 * Shows group search results as a paged list inside a search screen and reloads them when the host
 * activity's keyword changes. A keyword arrives through search() or setUserVisibleHint() and
 * resets the page to 0. Pull-to-refresh or load-more then adjusts pageIndex, and loadData() sends
 * one request. Its response replaces the list on page 0 or appends to it otherwise. pageIndex,
 * keyword and groupList are shared between the callbacks and are compared against values captured
 * at request time, so results that arrive late are ignored. newInstance() also writes the category
 * id into the static CategoryAdapter.selectedCategoryId field.
 */
package com.dortavel.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.search.SearchActivityV4;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.SearchGroupEntity;
import com.dortavel.entity.search.SearchGroupListEntity;
import com.dortavel.module.toutiao.CategoryAdapter;
import com.dortavel.module.search.SearchGroupAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.search.SearchKeywordListener;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultGroupFragment extends BaseFragment implements SearchActivityV4.ISearchView {
    private View rootView;
    @BindView(R.id.rclv_groups)
    XRecyclerView rclvGroups;
    @BindView(R.id.lv_empty)
    LoadingView lvEmpty;
    Unbinder unbinder;
    /**
     * Rows for the current keyword, accumulated across pages. It is replaced on page 0 and
     * extended on later pages.
     */
    private List<SearchGroupListEntity> groupList = new ArrayList<>();
    private SearchGroupAdapter adapter;
    private String keyword;
    /**
     * Zero-based page number sent with each request. Refresh resets it to 0, load-more adds one,
     * and a failed load-more subtracts one again.
     */
    private int pageIndex = 0;
    private SearchKeywordListener searchWordListener;
    private InputMethodManager inputMethodManager;
    /**
     * Both gestures only change pageIndex and call loadData(); the response decides what happens
     * to the list.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            pageIndex = 0;
            loadData();
        }

        @Override
        public void onLoadMore() {
            pageIndex++;
            loadData();
        }
    };

    /**
     * The id travels in the arguments Bundle, so it is still available when the fragment is
     * recreated. onCreate() copies it into shared static state.
     */
    public static Fragment newInstance(int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("CategoryId", categoryId);
        SearchResultGroupFragment fragment = new SearchResultGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Writes to a static field that other screens using CategoryAdapter also read. If the argument
     * is absent, 2 is used.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CategoryAdapter.selectedCategoryId = getArguments().getInt("CategoryId", 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup parent;
        // rootView outlives onDestroyView. A reused view must leave its old parent before being
        // returned, or adding it to the new container throws. Only rootView is removed; its
        // siblings in that parent stay.
        if (rootView != null) {
            parent = rootView.getParent() == null ? null : (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragmen_searchresult_group, container, false);
        }
        // Binding runs on every onCreateView, including when rootView is reused, because
        // onDestroyView() unbinds and clears rclvGroups and lvEmpty.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // This is assigned after initViews(), which is fine because the touch listener reads it
        // only when a touch arrives.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rclvGroups.setLayoutManager(linearLayoutManager);
        rclvGroups.setLoadingListener(loadingListener);

        // Captured only once, and only when the host activity implements the interface. Otherwise
        // it stays null.
        if (searchWordListener == null && getActivity() instanceof SearchKeywordListener) {
            searchWordListener = (SearchKeywordListener) getActivity();
        }

        rclvGroups.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch on the list. Returning false lets the list still
                // scroll and handle clicks.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(rclvGroups.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * The adapter receives groupList when it is created, but page 0 later points groupList at the
     * server's new list. When the two lists are different objects, the adapter's contents are
     * replaced with groupList's. When they are the same object, the adapter is only notified.
     */
    private void updateList(List<SearchGroupListEntity> groupList) {
        if (adapter.getDatas() != null && adapter.getDatas() != groupList) {
            adapter.getDatas().clear();
            adapter.getDatas().addAll(groupList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void search(String word) {
        // A detached fragment has no activity to run loadData() against, so the keyword is not
        // stored.
        if (!this.isAdded())
            return;
        keyword = word;
        pageIndex = 0;
        loadData();
    }

    /**
     * Runs when a tab becomes visible. It searches again only if the activity's keyword differs
     * from the last one this fragment searched, so switching back to a tab with an unchanged
     * keyword does no work.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (getActivity() == null) {
                return;
            }
            String newKeyWd;
            // Assumes the host is SearchActivityV4; any other activity throws ClassCastException
            // here.
            newKeyWd = ((SearchActivityV4) getActivity()).getKeyWd();
            if (StringUtils.isEmpty(newKeyWd)) {
                return;
            }
            if (!this.isAdded()) {
                return;
            }
            if (newKeyWd.length() < 1) {
                IntentNavigator.showToast((Context) getActivity(), (Object) "请输入1个以上字符");
            } else {
                if (!TextUtils.equals(keyword, newKeyWd) && !TextUtils.isEmpty(newKeyWd)) {
                    search(newKeyWd);
                }
            }
        }

    }

    private void finishLoading() {
        rclvGroups.refreshComplete();
        rclvGroups.loadMoreComplete();
        // Load-more is turned back on after every response, so disableLoadMore() must run after
        // this to keep a short last page final.
        rclvGroups.setLoadingMoreEnabled(true);
    }

    private void disableLoadMore() {
        rclvGroups.setLoadingMoreEnabled(false);
    }

    public void loadData() {
        if (getActivity() == null) {
            return;
        }
        // Page and keyword are captured so the callbacks can tell whether the fragment has moved
        // on to another request since this one was sent.
        final int requestPage = pageIndex;
        final String requestKeyword = keyword;
        GroupApi.searchGroups(keyword, pageIndex, 0, 0, false, new StringObserver() {

            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            public void handleResponse(final String response) {
                // Responses that arrive after the fragment is detached or its view is destroyed,
                // or that belong to an older request, are dropped.
                if (!SearchResultGroupFragment.this.isAdded() || getView() == null) {
                    return;
                }
                if (requestPage != pageIndex || !TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                JsonResponse<SearchGroupEntity, String> jsonResponse = new Gson().fromJson(response
                        , new TypeToken<JsonResponse<SearchGroupEntity, String>>() {
                        }.getType());
                // Only StatsCode 200 changes the list. Any other code stops the spinners and shows
                // the server's Message.
                if (jsonResponse.StatsCode == 200) {
                    // A success without Data or List leaves the current rows as they are.
                    if (jsonResponse.Data == null || jsonResponse.Data.List == null) {
                        finishLoading();
                        IntentNavigator.showToast((Context) getActivity(), (Object) jsonResponse.Message);
                        return;
                    }

                    // Uses the live pageIndex, which equals requestPage because of the
                    // stale-response check above.
                    if (pageIndex == 0) {
                        groupList = jsonResponse.Data.List;
                    } else {
                        if (groupList == null) {
                            groupList = new ArrayList<>();
                        }
                        groupList.addAll(jsonResponse.Data.List);
                    }
                    // The adapter is created on the first successful response, so it is null until
                    // then, and updateList() is never called before it exists.
                    if (adapter == null) {
                        adapter = new SearchGroupAdapter(getActivity(), R.layout.listitem_group_small_group, groupList, keyword);
                        rclvGroups.setAdapter(adapter);
                    } else {
                        updateList(groupList);
                    }
                    lvEmpty.setMode(35);
                    lvEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    rclvGroups.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    finishLoading();
                    // A page shorter than PageSize is the last one. For example, PageSize 20 with
                    // 12 rows returned turns load-more off.
                    if (jsonResponse.Data.List.size() < jsonResponse.Data.PageSize) {
                        disableLoadMore();
                    }
                } else {
                    finishLoading();
                    IntentNavigator.showToast((Context) getActivity(), (Object) jsonResponse.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a failed load-more that is still the current request rolls the page back.
                // For example, if page 2 fails, pageIndex returns to 1 and the next load-more asks
                // for page 2 again. This runs before the isAdded check so the counter stays
                // consistent even when detached.
                if (requestPage > 0 && pageIndex == requestPage
                        && TextUtils.equals(requestKeyword, keyword)) {
                    pageIndex--;
                }
                if (!SearchResultGroupFragment.this.isAdded() || getView() == null) {
                    return;
                }
                finishLoading();
                NetworkUtils.showNetworkError(getActivity());
            }
        });
    }
}
