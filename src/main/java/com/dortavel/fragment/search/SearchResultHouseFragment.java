/*
 * Searches projects by keyword and shows the matches as one list in two titled sections. Each
 * request returns the whole result, so there is no paging and refresh or load-more simply repeats
 * the same query. The items list is rebuilt in place by renderResult(), which then notifies the
 * adapter and switches between the list and the empty view. The views, the adapter and items are
 * created once with rootView and kept for the fragment's lifetime.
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
import com.dortavel.entity.search.SearchProjectRespone;
import com.dortavel.entity.search.SearchProjectTitleEntity;
import com.dortavel.module.search.SearchProjectAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.search.SearchKeywordListener;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultHouseFragment extends BaseFragment implements SearchActivityV4.ISearchView {

    private View rootView;
    private XRecyclerView recyclerView;
    private LoadingView emptyView;
    private SearchProjectAdapter adapter;
    /**
     * Mixed row list: SearchProjectTitleEntity headers followed by the entries of each section. It
     * is filled only by renderResult().
     */
    private List<Object> items = new ArrayList<>();
    private String keyword;
    private SearchKeywordListener searchWordListener;
    private InputMethodManager inputMethodManager;

    /**
     * Neither callback has page state to change. Both re-run the current keyword's query.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadMore() {
            loadData();
        }
    };

    public static Fragment newInstance() {
        return new SearchResultHouseFragment();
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
        // The touch listener in initViews() depends on this having been assigned before the first
        // touch on the list.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_house, container, false);
            // initViews() runs only when the view is first inflated. A reused rootView already has
            // its views, adapter and listeners.
            initViews();
        } else {
            // A reused rootView must be detached from its previous parent before it is returned to
            // a new container.
            ViewGroup parent = rootView.getParent() == null ? null : (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_list);
        emptyView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        // The adapter is given the same items list that renderResult() clears and refills.
        adapter = new SearchProjectAdapter(getActivity(), items, new SearchProjectAdapter.OnHouseClickListener() {
            @Override
            public void onHouseClick() {
                // Row clicks are passed on to the host activity's keyword listener, when the
                // activity provides one.
                if (searchWordListener != null){
                    searchWordListener.sSearchWord();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadingListener);
        emptyView.setVisibility(View.GONE);
        // The adapter starts empty, so the list begins hidden, and so does the empty view until
        // the first result arrives.
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        // A span count of 1 gives a single-column list.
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
            // This fragment needs at least two characters. For example, "a" only shows a toast,
            // while "ab" searches if it differs from the current keyword.
            if (newKeyWd.length() < 2) {
                IntentNavigator.showToast((Context) getActivity(), (Object) "请输入2个以上字符");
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
        // Returns early when the fragment is detached, so the keyword is not stored.
        if (!this.isAdded())
            return;
        this.keyword = keyword;
        loadData();
    }

    /**
     * Requests carry no page number and their responses are not compared with the current keyword,
     * so each response is rendered in the order it arrives.
     */
    private void loadData() {
        SearchApi.searchProject(keyword, new StringObserver() {

            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            public void handleResponse(final String response) {
                Logger2.log("SearchResultHouse", response);
                // Only detachment is checked. The views were found once in initViews() and are
                // never cleared.
                if (!SearchResultHouseFragment.this.isAdded()) {
                    return;
                }
                renderResult(response);
            }

            @Override
            public void onError(Throwable e) {
                if (!SearchResultHouseFragment.this.isAdded()) {
                    return;
                }
                NetworkUtils.showNetworkError(getContext());
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    private void renderResult(String response) {
        JsonResponse<SearchProjectRespone, Object> jsonResponse = new Gson().fromJson(response
                , new TypeToken<JsonResponse<SearchProjectRespone, Object>>() {
                }.getType());

        // Clears before reading the status, so a response with a non-200 code also leaves the list
        // empty.
        items.clear();

        if (jsonResponse.StatsCode == 200) {
            //新房
            if (jsonResponse.Data != null && jsonResponse.Data.BolList != null && !jsonResponse.Data.BolList.isEmpty()) {
                SearchProjectTitleEntity title = new SearchProjectTitleEntity("新房");
                items.add(title);
                items.addAll(jsonResponse.Data.BolList);
            }
            //小区
            if (jsonResponse.Data != null && jsonResponse.Data.EsfList != null && !jsonResponse.Data.EsfList.isEmpty()) {
                SearchProjectTitleEntity title = new SearchProjectTitleEntity("小区");
                items.add(title);
                items.addAll(jsonResponse.Data.EsfList);
            }

            adapter.notifyDataSetChanged();

        } else {
            adapter.notifyDataSetChanged();
            IntentNavigator.showToast(getContext(), (Object) jsonResponse.Message);
        }

        // The empty view appears only when neither section produced any rows.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        emptyView.setMode(35);
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

        // The whole result comes in one response, so load-more stays off.
        recyclerView.setLoadingMoreEnabled(false);
        finishLoading();
    }

}
