/*
 * Shows the user's favourited second-hand listings as a paged list grouped under date headers.
 * initData requests page 0. The loading listener resets the page on pull-to-refresh or advances it
 * on load-more. Both paths feed the shared listener, which parses the JSON, marks date headers
 * through doIsShowTime, and replaces or appends rows according to mIsRefresh. The root view is
 * inflated once and reused across onCreateView calls, and onDestroy cancels the listener and
 * clears the bindings.
 */
package com.dortavel.dongdong.house.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HomePageSource;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.house.JsonHomePageSourceEntity;
import com.dortavel.module.house.CollectHouseAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 功能：二手房源收藏
 */

public class CollectCommunityHouseFragment extends BaseFragment {

    private Unbinder unbinder;
    private View saveView;

    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.rclv_list)
    XRecyclerView rclvList;

    /**
     * Zero-based page of the latest request; advanced before a load-more request and stepped back
     * in onError if that request fails.
     */
    private int mPageIndex = 0;
    /**
     * True makes the next response replace the rows, false makes it append.
     */
    private boolean mIsRefresh = true;

    private CollectHouseAdapter adapter;
    private Gson gson;

    /**
     * Formats with day precision only, so two timestamps match when they fall on the same calendar
     * day.
     */
    private static SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    /**
     * CheckDate of the last row given a date header, kept across pages so a later page continues
     * the same grouping; refresh restores the starting value.
     */
    private long time = 100000;

    public static CollectCommunityHouseFragment newInstance() {
        Bundle args = new Bundle();
        CollectCommunityHouseFragment fragment = new CollectCommunityHouseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached; on later calls it is detached from its old parent first,
        // since a view that still has a parent cannot be added to another.
        if (saveView == null) {
            saveView = inflater.inflate(R.layout.fragment_collect_community_house, container, false);
            unbinder = ButterKnife.bind(this, saveView);
            initData();
        } else {
            ViewGroup parent = (ViewGroup) saveView.getParent();
            if (parent != null) {
                parent.removeView(saveView);
            }
        }
        return saveView;
    }

    private void initData() {
        gson = new Gson();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclvList.setLayoutManager(linearLayoutManager);
        adapter = new CollectHouseAdapter(getActivity(), new ArrayList<HomePageSource>());
        rclvList.setAdapter(adapter);
        rclvList.setLoadingListener(mLoadingListener);
        loadView.setMode(32);
        // Page 0 is requested as soon as the list is set up.
        EsfProjectApi.getCollectEsfSource(mPageIndex, listener);
    }

    private void resetViewState() {
        rclvList.refreshComplete();
        rclvList.loadMoreComplete();
    }

    /**
     * Shows the loading view instead of the list when the adapter has no rows.
     */
    private void configEmptyView() {
        if (adapter.getItemCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            rclvList.setVisibility(View.GONE);
        } else {
            loadView.setVisibility(View.GONE);
            rclvList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * RecyclerView刷新监听
     */
    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            mIsRefresh = true;
            mPageIndex = 0;
            // Without this reset, the first row after a refresh could lose its header if it shared
            // a day with the last grouped row.
            time = 100000;
            //下拉刷新处理

            EsfProjectApi.getCollectEsfSource(mPageIndex, listener);
        }

        @Override
        public void onLoadMore() {
            mIsRefresh = false;
            mPageIndex++;
            //上拉加载处理
            EsfProjectApi.getCollectEsfSource(mPageIndex, listener);
        }
    };

    private StringObserver listener = new StringObserver() {
        private Type mType = new TypeToken<JsonResponse<JsonHomePageSourceEntity, Object>>() {
        }.getType();

        @Override
        public void onNext(String s) {
            // Responses arriving after the fragment is detached are dropped before any view is
            // touched.
            if (!isAdded()) return;
            JsonResponse<JsonHomePageSourceEntity, Object> jsonResponse = gson.fromJson(s, mType);
            if (jsonResponse.StatsCode == 200) {// 成功
                ArrayList<HomePageSource> temp = new ArrayList<>();
                JsonHomePageSourceEntity jsonHomePageSourceEntity = jsonResponse.Data;
                if (jsonHomePageSourceEntity != null && jsonHomePageSourceEntity.List != null) {
                    if (jsonHomePageSourceEntity.List.size() > 0) {
                        temp.addAll(doIsShowTime(jsonHomePageSourceEntity.List));
                    }
                    // A short page marks the end, for example 7 rows with PageSize 10 stops
                    // load-more. When Data or List is null, the load-more state is left as it was.
                    if (jsonHomePageSourceEntity.List.size() < jsonHomePageSourceEntity.PageSize) {
                        rclvList.noMoreLoading();
                    } else {
                        rclvList.setLoadingMoreEnabled(true);
                    }
                }

                if (mIsRefresh) {
                    adapter.setData(temp);
                } else {
                    adapter.appendData(temp);
                }
                loadView.setMode(6);
            } else {// 失败
                loadView.setMode(-1);
                IntentNavigator.showToast(getActivity(), jsonResponse.Message);
            }
            resetViewState();
            configEmptyView();
        }

        @Override
        public void onError(Throwable e) {
            // Undoes the increment from onLoadMore so the next attempt asks for the same page;
            // this runs even when the fragment is no longer added.
            if (!mIsRefresh && mPageIndex > 0) {
                mPageIndex--;
            }
            if (!isAdded()) return;
            loadView.setMode(-1);
            NetworkUtils.showNetworkError(getActivity());
            resetViewState();
            // Unlike configEmptyView, this keeps the list visible even when it has no rows.
            if (adapter.getItemCount() == 0) {
                loadView.setVisibility(View.VISIBLE);
                rclvList.setVisibility(View.VISIBLE);
            } else {
                loadView.setVisibility(View.GONE);
                rclvList.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        listener.cancel();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Walks the rows in order and mutates them in place, returning the same list. A row dated
     * today always gets a header and a closing line. Any other row gets a header only when its day
     * differs from time; it then closes the previous row on this page and moves time forward. For
     * example, days D1, D1, D2 with no earlier match give headers on rows 0 and 2, and row 1 is
     * marked closed.
     */
    private ArrayList<HomePageSource> doIsShowTime(ArrayList<HomePageSource> list) {
        long timestamp = System.currentTimeMillis();//当前时间
        for (int i = 0; i < list.size(); i++) {
            if (formatterYear.format(timestamp).equals(formatterYear.format(list.get(i).CheckDate))) {
                list.get(i).isShowTime = true;
                list.get(i).isCloseLine = true;
            } else {
                if (formatterYear.format(time).equals(formatterYear.format(list.get(i).CheckDate))) {
                    list.get(i).isShowTime = false;
                } else {
                    list.get(i).isShowTime = true;
                    // The first row of a page cannot close the last row of the previous page,
                    // which sits in another list.
                    if (i > 0) {
                        list.get(i - 1).isCloseLine = true;
                    }
                    time = list.get(i).CheckDate;
                }
            }
        }
        return list;
    }
}
