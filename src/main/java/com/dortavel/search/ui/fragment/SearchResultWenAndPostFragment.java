/*
 * Shows the user and subject results of a keyword search, paging them into a pull-to-refresh list.
 * A search starts in one of two ways: the host activity calls search, or the tab becomes visible
 * with a keyword different from the one last shown. Both reset page to 0 and call loadData.
 * loadData sends page and keyword to SearchApi.searchSubject, and parseResult turns a successful
 * JSON reply into adapter rows, replacing them on page 0 and appending them on later pages.
 * Refresh resets page to 0 and load-more increments it, so page and keyword are the shared state
 * that every request and reply is checked against.
 */
package com.dortavel.search.ui.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dortavel.api.SearchApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.circle.adapter.CommunityPostAdapter;
import com.dortavel.circle.entity.SubjectListEntity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.search.listener.SearchActivityListener;
import com.dortavel.search.entity.SearchSubjectEntity;
import com.dortavel.search.ui.SearchActivityV4;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultWenAndPostFragment extends BaseFragment implements SearchActivityV4.KeywordSearchable {

    private View rootView;
    XRecyclerView recyclerView;
    private LoadingView emptyView;
    private CommunityPostAdapter adapter;

    SearchActivityListener callback;
    private String keyword;
    InputMethodManager inputMethodManager;
    /**
     * Zero-based index of the page last requested; it is moved back by one when a later page
     * fails.
     */
    int page;
    int pageSize = 20;

    public static Fragment newInstance() {
        Fragment fragment = new SearchResultWenAndPostFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetched here, after onCreateView, so it is set before the list can receive any touch.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated. On reuse it is first detached from
        // its old parent, because a view can have only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_wenz, container, false);

            initViews();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }


        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_wenz_result);
        emptyView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        adapter = new CommunityPostAdapter(this.getActivity(), 0, new CommunityPostAdapter.PostAdapterListener() {
            @Override
            public void postActionListener(int postId) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadMoreListener);
        emptyView.setVisibility(View.GONE);
        // The adapter starts empty, so the list stays hidden until a reply adds rows.
        recyclerView.setVisibility(adapter.getDataCount() != 0 ? View.VISIBLE : View.GONE);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // The listener is taken from the activity only if it implements SearchActivityListener;
        // otherwise callback stays null.
        if (callback == null && getActivity() instanceof SearchActivityListener) {
            callback = ((SearchActivityListener) getActivity());
        }

        // Hide the soft keyboard when the result list is touched
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false passes the event on to the list, so scrolling still works after
                // the keyboard is hidden.
                return false;
            }
        });
    }

    private XRecyclerView.LoadMoreListener loadMoreListener = new XRecyclerView.LoadMoreListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts from the first page, and the reply to page 0 replaces all rows.
            page = 0;
            loadData();
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request so that loadData and the reply check agree
            // on it; a failed request moves it back.
            page++;
            loadData();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only once the fragment is attached to an activity, which is cast to
        // SearchActivityV4 to read the current keyword.
        if (isVisibleToUser && getActivity() != null) {
            String input = ((SearchActivityV4) getActivity()).getKeyword();
            if (!StringUtils.isEmpty(input) && isAdded()) {
                if (input.length() < 1) {
                    ToastUtils.show(getActivity(), (Object) "请输入1个以上字符");
                } else {
                    // An unchanged keyword skips the request, so returning to this tab keeps the
                    // rows already loaded instead of fetching them again.
                    if (TextUtils.equals(keyword, input) || TextUtils.isEmpty(input)) {
                    } else {
                        search(input);
                    }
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
        // Ignored while the fragment is not attached, because loadData and the reply touch its
        // views.
        if (isAdded()) {
            page = 0;
            this.keyword = keyword;
            loadData();
        }
    }

    final void loadData() {
        // Page and keyword are captured at request time so the reply can tell whether it is still
        // current. Example: page 1 for "a" is requested, then a new search sets page to 0; when
        // the page-1 reply arrives, requestPage 1 differs from page 0 and the reply is dropped.
        final int requestPage = page;
        final String requestKeyword = keyword;
        SearchApi.searchSubject(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // A response for another page or keyword belongs to an older request.
                if (requestPage != page || !TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                parseResult(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Only a current, non-first page is moved back. If page 2 fails, page returns to 1
                // and the next load-more asks for page 2 again; page 0 never goes negative.
                if (requestPage > 0 && page == requestPage
                        && TextUtils.equals(requestKeyword, keyword)) {
                    page--;
                }
                finishLoading();
            }
        }, page, keyword);
    }

    /**
     * Ends both the load-more and the refresh indicators, whichever one was running.
     */
    private void finishLoading() {
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    final void parseResult(String string) {
        // 处理数据
        JsonResponse<SearchSubjectEntity, Object> jsonResponse = new Gson().fromJson(string, new TypeToken<JsonResponse<SearchSubjectEntity, Object>>() {
        }.getType());

        // Any status other than 200 keeps the existing rows and only shows the server message.
        if (jsonResponse.StatsCode == 200) {
            List<SubjectListEntity> data = new ArrayList<>();
            List<SubjectListEntity> users = new ArrayList<>();
            List<SubjectListEntity> results = new ArrayList<>();
            // Only the first page carries the user block: a "用户" heading tagged 1002, followed by
            // the users, each retagged 1001. The block is added only when the user list is
            // non-empty.
            if (page == 0) {
                if (jsonResponse.Data != null && jsonResponse.Data.UserList != null && !jsonResponse.Data.UserList.isEmpty()) { // 添加用户列表
                    SubjectListEntity title = new SubjectListEntity();
                    title.Title = "用户";
                    title.IconType = 1002;
                    data.add(title);
                    users.addAll(jsonResponse.Data.UserList);
                    for (int i = 0; i < users.size(); i++) {
                        users.get(i).IconType = 1001;
                    }
                    data.addAll(users);
                }
                results.addAll(data);
                // The "专题" heading is added only when this page has subjects, so a search with
                // users but no subjects shows no empty subject heading.
                if (jsonResponse.Data != null && jsonResponse.Data.SubjectList != null && jsonResponse.Data.SubjectList.size() > 0) { // 添加标题
                    SubjectListEntity title = new SubjectListEntity();
                    title.Title = "专题";
                    title.IconType = 1002;
                    results.add(title);
                }
            }

            // Subjects are appended on every page; on later pages they are the only rows, added
            // after those already shown.
            if (jsonResponse.Data != null && jsonResponse.Data.SubjectList != null) {
                results.addAll(jsonResponse.Data.SubjectList);
            }

            if (page == 0) {
                adapter.setData(results);
            } else {
                adapter.addData(results);
            }
        } else {
            ToastUtils.show(getContext(), (Object) jsonResponse.Message);
        }

        // The empty view and the list are shown alternately, based on the adapter's total row
        // count rather than this reply alone.
        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
        emptyView.setMode(35);

        recyclerView.setVisibility(adapter.getDataCount() != 0 ? View.VISIBLE : View.GONE);
        if (jsonResponse.Data != null && jsonResponse.Data.SubjectList != null) {
            // A short page ends paging. With PageSize 20 and 12 subjects returned, load-more is
            // turned off; a full 20 keeps it on.
            if (jsonResponse.Data.SubjectList.size() < jsonResponse.Data.PageSize) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            pageSize = jsonResponse.Data.PageSize;
        }
        finishLoading();
    }
}
