/*
 * Shows housing search results for the current keyword as a single list that mixes section titles
 * with result entries. search stores the keyword, and loadData sends it to SearchApi.searchProject
 * with a HouseSearchCallback that holds this fragment. handleResponse parses a JSON response
 * string with Gson and rebuilds the items list the adapter was created with. Views are found once,
 * when the root is first inflated, and the same root is returned afterwards. Results are not
 * paged, so load-more is switched off after each response.
 */
package com.dortavel.search.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.dortavel.api.SearchApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.search.adapter.SearchHouseAdapter;
import com.dortavel.search.entity.SearchProjectRespone;
import com.dortavel.search.entity.SearchProjectTitleEntity;
import com.dortavel.search.support.SearchActivityListener;
import com.dortavel.search.ui.SearchActivityV4;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultHouseFragment extends BaseFragment implements SearchActivityV4.KeywordSearchable {

    private View rootView;

    XRecyclerView recyclerView;
    private LoadingView emptyView;
    private SearchHouseAdapter adapter;
    /**
     * The same list object is handed to the adapter in initViews, so handleResponse edits it in
     * place and then calls adapter.refresh.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Compared with the activity's keyword so an unchanged keyword sends no repeat request.
     */
    private String keyword;
    SearchActivityListener listener;
    InputMethodManager inputMethodManager;

    private XRecyclerView.LoadMoreListener loadListener = new HouseLoadListener(this);

    public static Fragment newInstance() {
        return new SearchResultHouseFragment();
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
        // Fetched once the activity exists; null before onActivityCreated.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and the adapter built only on first inflation. Later calls detach
        // the retained root from its old parent and return it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_house, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_list);
        emptyView = (LoadingView) rootView.findViewById(R.id.loadview_empty);

        adapter = new SearchHouseAdapter(getActivity(), items, new HouseItemClickListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadListener);
        emptyView.setVisibility(View.GONE);
        // items is empty at this point, so the list starts hidden; the empty view is also hidden
        // until a response arrives.
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

        // A span count of 1 lays out one item per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        if (listener == null && getActivity() instanceof SearchActivityListener) {
            listener = (SearchActivityListener) getActivity();
        }

        recyclerView.setOnTouchListener(new HouseTouchListener(this));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            String keyword = ((SearchActivityV4) getActivity()).getKeyword();

            if (!StringUtils.isEmpty(keyword) && isAdded()) {

                // Requires at least two characters, unlike the one-character check in the other
                // result fragments. A shorter keyword shows a toast and sends no request.
                if (keyword.length() < 2) {
                    ToastUtils.show((Context) getActivity(), (Object) "请输入2个以上字符");
                    return;
                }
                if (!TextUtils.equals(this.keyword, keyword)) {
                    if (!TextUtils.isEmpty(keyword))
                        this.search(keyword);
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
        if (isAdded()) {
            this.keyword = keyword;
            // No page counter is kept: each search replaces all results.
            loadData();
        }
    }

    /**
     * 搜索房源
     */
    final void loadData() {
        SearchApi.searchProject(
                keyword,
                new HouseSearchCallback(this));
    }

    /**
     * 停止刷新/加载更多
     */
    private void finishLoading() {
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    final void handleResponse(String response) {
        // HouseTypeToken supplies the generic Type so Gson can build a
        // JsonResponse<SearchProjectRespone, Object>.
        JsonResponse<SearchProjectRespone, Object> resp =
                new Gson().fromJson(response, new HouseTypeToken(this).getType());

        // The list is cleared before the status check, so a non-200 response, or one with both
        // lists empty, ends with no items and shows the empty view.
        items.clear();

        // Example: 3 BolList entries and 2 EsfList entries give 7 items, in order: a 新房 title, the
        // 3 entries, a 小区 title and the 2 entries. A null or empty list adds neither its title nor
        // any entries.
        if (resp.StatsCode == 200) {
            if (resp.Data != null && resp.Data.BolList != null && !resp.Data.BolList.isEmpty()) {
                SearchProjectTitleEntity temp = new SearchProjectTitleEntity("新房");
                items.add(temp);
                items.addAll(resp.Data.BolList);
            }

            if (resp.Data != null && resp.Data.EsfList != null && !resp.Data.EsfList.isEmpty()) {
                SearchProjectTitleEntity temp = new SearchProjectTitleEntity("小区");
                items.add(temp);
                items.addAll(resp.Data.EsfList);
            }
        } else {
            // Any status other than 200 shows the response's Message as a toast.
            ToastUtils.show(getContext(), (Object) resp.Message);
        }
        adapter.refresh();

        // The empty view is shown in mode 35 only when the adapter has no items after the refresh.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        emptyView.setMode(35);
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        recyclerView.setLoadingMoreEnabled(false);//只显示搜索结果，不提供加载更多服务
        // Runs last and only stops the two indicators; unlike the other result fragments, it
        // leaves load-more switched off.
        finishLoading();
    }
}
