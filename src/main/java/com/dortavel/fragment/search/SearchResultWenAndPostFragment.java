/*
 * Searches users and topics ("subjects") by keyword and shows them in one paged list. pageIndex is
 * an item offset that advances by the server's PageSize. loadData() captures the offset and
 * keyword, and responses for an older request are dropped. renderResult() builds the rows: on
 * offset 0 it adds a user section and a subject header before the subjects and replaces the
 * adapter's contents, and on later offsets it only appends subjects. Views and the adapter are
 * built once with rootView.
 */
package com.dortavel.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SearchApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.search.SearchActivityV4;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.entity.search.SearchSubjectEntity;
import com.dortavel.module.circle.CommunityPostAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.search.SearchKeywordListener;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultWenAndPostFragment extends BaseFragment implements SearchActivityV4.ISearchView {

    private View rootView;
    private XRecyclerView recyclerView;
    private LoadingView emptyView;
    private CommunityPostAdapter adapter;
    private String keyword;
    private int pageIndex;
    /**
     * This is 20 until the first response with subjects arrives. After that it takes the server's
     * PageSize, which is the amount both load-more and error rollback use.
     */
    private int pageSize = 20;
    private SearchKeywordListener searchWordListener;
    private InputMethodManager inputMethodManager;

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            pageIndex = 0;
            loadData();
        }

        @Override
        public void onLoadMore() {
            // pageIndex is an item offset, advanced by one page
            pageIndex = pageIndex + pageSize;
            loadData();
        }
    };

    public static Fragment newInstance() {
        return new SearchResultWenAndPostFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_wenz, container, false);
            initViews();
        } else {
            ViewGroup parent = rootView.getParent() == null ? null : (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_wenz_result);
        emptyView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        // Row clicks are passed on to the host activity's keyword listener, when the activity
        // provides one.
        adapter = new CommunityPostAdapter(getActivity(), 0, new CommunityPostAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                if (searchWordListener != null){
                    searchWordListener.sSearchWord();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadingListener);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        if (searchWordListener == null && getActivity() instanceof SearchKeywordListener) {
            searchWordListener = (SearchKeywordListener) getActivity();
        }

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputMethodManager.isActive()){
                    inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0 );
                }
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() == null) {
                return;
            }
            String newKeyWd;
            newKeyWd = ((SearchActivityV4) getActivity()).getKeyWd();
            if (StringUtils.isEmpty(newKeyWd)) {
                return;
            }
            if (!this.isAdded()) {
                return;
            }
            // This fragment accepts keywords of one or more characters.
            if (newKeyWd.length() < 1) {
                IntentNavigator.showToast((Context) getActivity(), (Object) "请输入1个以上字符");
            } else {
                if (!TextUtils.equals(keyword, newKeyWd) && !TextUtils.isEmpty(newKeyWd)) {
                    search(newKeyWd);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void search(String keyword) {
        if (!this.isAdded())
            return;
        // A new keyword always starts again from offset 0, so renderResult() replaces the existing
        // rows instead of appending.
        pageIndex = 0;
        this.keyword = keyword;
        loadData();
    }

    private void loadData() {
        final int requestIndex = pageIndex;
        final String requestKeyword = keyword;
        // Arguments are the callback, the item offset and the keyword, in that order.
        SearchApi.searchSubject(new StringObserver() {

            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            public void handleResponse(final String response) {
                Logger2.log("SearchResultWenAndPostFragment", response);
                if (!SearchResultWenAndPostFragment.this.isAdded()) {
                    return;
                }
                // Drops the response if a refresh, load-more or new keyword has changed the offset
                // or keyword since this request was sent.
                if (requestIndex != pageIndex || !TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                renderResult(response);
            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more that is still current moves the offset back by one page. For
                // example, if offset 40 fails with pageSize 20, the offset returns to 20 and the
                // next load-more asks for 40 again.
                if (requestIndex > 0 && pageIndex == requestIndex
                        && TextUtils.equals(requestKeyword, keyword)) {
                    pageIndex -= pageSize;
                }
                if (!SearchResultWenAndPostFragment.this.isAdded()) {
                    return;
                }
                NetworkUtils.showNetworkError(getContext());
                finishLoading();
            }
        }, pageIndex, keyword);
    }

    private void finishLoading() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    private void renderResult(String response) {
        JsonResponse<SearchSubjectEntity, Object> jsonResponse = new Gson().fromJson(response
                , new TypeToken<JsonResponse<SearchSubjectEntity, Object>>() {
                }.getType());
        if (jsonResponse.StatsCode == 200) {

            List<SubjectListEntity> userSection = new ArrayList<>();
            List<SubjectListEntity> user = new ArrayList<>();
            ArrayList<SubjectListEntity> items = new ArrayList<>();
            // pageIndex equals the request's offset here, because stale responses were dropped
            // before rendering.
            if (pageIndex == 0) {
                if (jsonResponse.Data != null && jsonResponse.Data.UserList != null && !jsonResponse.Data.UserList.isEmpty()) {

                    SubjectListEntity title = new SubjectListEntity();
                    title.Title = "用户";
                    // Header rows get IconType 1002 and user rows get 1001, which changes the
                    // response entities themselves. The adapter is given only these values.
                    title.IconType = 1002;
                    userSection.add(title);

                    user.addAll(jsonResponse.Data.UserList);

                    //搜索用户IconType
                    for (int i = 0; i < user.size(); i++) {
                        user.get(i).IconType = 1001;
                    }
                    userSection.addAll(user);
                }

                items.addAll(userSection);

                // The subject header is added only when the first page has subjects, so it never
                // appears without rows below it.
                if (jsonResponse.Data != null && jsonResponse.Data.SubjectList != null && jsonResponse.Data.SubjectList.size() > 0) {
                    SubjectListEntity title = new SubjectListEntity();
                    title.Title = "专题";
                    title.IconType = 1002;
                    items.add(title);
                }

            }

            // Subjects are appended on every page, while users appear only on the first page.
            if (jsonResponse.Data != null && jsonResponse.Data.SubjectList != null) {
                items.addAll(jsonResponse.Data.SubjectList);
            }

            if (pageIndex == 0) {
                adapter.setEntities(items);
            } else {
                adapter.appendEntities(items);
            }
        } else {
            // With a non-200 code the adapter keeps its rows, and the empty-view check below uses
            // that existing count.
            IntentNavigator.showToast(getContext(), (Object) jsonResponse.Message);
        }

        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        emptyView.setMode(35);
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

        if (jsonResponse.Data != null && jsonResponse.Data.SubjectList != null) {
            // A full page keeps load-more on. For example, PageSize 20 with 20 subjects leaves it
            // on, while 7 subjects turns it off.
            if (jsonResponse.Data.SubjectList.size() < jsonResponse.Data.PageSize) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            // Assigned after the comparison, so the next load-more advances by the server's page
            // size. When Data or SubjectList is null, both pageSize and the load-more state stay
            // unchanged.
            pageSize = jsonResponse.Data.PageSize;
        }
        finishLoading();
    }

}
