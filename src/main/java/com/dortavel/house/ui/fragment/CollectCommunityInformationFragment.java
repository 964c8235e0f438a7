/*
 * Lists the user's saved posts with paging, pull-to-refresh and an empty-state loading view. It
 * follows the same flow as the saved-listings fragment. The layout is inflated and bound once,
 * initViews attaches CommunityPostAdapter and requests page pageIndex through
 * EsfProjectApi.getCollectEsfSubject, and the callback and load-more objects, built with this
 * fragment, can use stopRefreshing, updateEmptyView and markShowTime. Item dates here are strings,
 * so markShowTime parses them before grouping items by day.
 */
package com.dortavel.house.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.callback.RequestCallback;
import com.dortavel.circle.adapter.CommunityPostAdapter;
import com.dortavel.circle.entity.SubjectListEntity;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 资讯收藏Fragment
 */

public class CollectCommunityInformationFragment extends BaseFragment {

    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.rclv_list)
    XRecyclerView rclvList;
    private Unbinder unbinder;
    com.google.gson.Gson loader;

    CommunityPostAdapter adapter;

    private View rootView;
    /**
     * Static and shared. It turns a time into a day string, so dates compare equal exactly when
     * they fall on the same day.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    int pageIndex = 0;
    boolean hasMore = true;//加载更多和没有更多数据
    /**
     * Day of the last item given a header, kept across pages. The starting 100000 ms is a day near
     * the epoch.
     */
    private long lastShowDate = 100000;
    private XRecyclerView.LoadMoreListener loadingListener = new InformationLoadMoreListener(this);

    public static CollectCommunityInformationFragment newInstance() {
        Bundle args = new Bundle();
        CollectCommunityInformationFragment fragment = new CollectCommunityInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set at construction, so it already exists when initViews starts the first request.
     */
    RequestCallback requestCallback = new InformationRequestCallback(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Reuses the saved-listings layout, which has the same load_view and rclv_list ids the
            // binding looks up.
            rootView = inflater.inflate(R.layout.fragment_collect_community_house, container, false);
            unbinder = ButterKnife.bind(this, rootView);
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
        loader = new com.google.gson.Gson();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rclvList.setLayoutManager(manager);
        adapter = new CommunityPostAdapter(getActivity(), 0);
        rclvList.setAdapter(adapter);
        rclvList.setLoadingListener(loadingListener);
        loadView.setMode(32);
        // First request for page pageIndex, with its result going to requestCallback.
        EsfProjectApi.getCollectEsfSubject(pageIndex, requestCallback);
    }

    /**
     * 停止下拉刷新和加载更多
     */
    final void stopRefreshing() {
        rclvList.refreshComplete();
        rclvList.loadMoreComplete();
    }

    /**
     * 根据列表是否为空显示或隐藏空View
     */
    final void updateEmptyView() {
        // Reads the adapter's current count, so call this after the adapter's data changes.
        if (adapter.getItemCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            rclvList.setVisibility(View.GONE);
        } else {
            loadView.setVisibility(View.GONE);
            rclvList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs even without a created view, which is why unbinder is checked for null.
        requestCallback.cancel();
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    /**
     * 按日期标记item是否显示时间，日期变化时关闭上一条的分割线
     */
    final ArrayList<SubjectListEntity> markShowTime(ArrayList<SubjectListEntity> data) {
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < data.size(); i++) {
            // Defaults to now. If PostTime fails to parse, the item is treated as dated today and
            // gets its header and a closed line.
            Date postDate = new Date();
            try {
                postDate = DateUtil.dateTimeFormat.parse(data.get(i).PostTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Same grouping as for listings. Example with posts on days A, A, B, none today: post
            // 0 shows its time, post 1 hides it, and post 2 shows its time and closes post 1's
            // line.
            if (dateFormat.format(currentTime).equals(dateFormat.format(postDate))) {
                data.get(i).isSHowTime = true;
                data.get(i).closeLine = true;
            } else {
                if (dateFormat.format(lastShowDate).equals(dateFormat.format(postDate))) {
                    data.get(i).isSHowTime = false;
                } else {
                    data.get(i).isSHowTime = true;
                    if (i > 0) {
                        data.get(i - 1).closeLine = true;
                    }
                    // lastShowDate is taken from DateUtil.parseToMillis on the same string rather
                    // than from postDate. Both must resolve to the same day for the later
                    // comparisons to group items correctly.
                    lastShowDate = DateUtil.parseToMillis(data.get(i).PostTime);
                }
            }
        }
        return data;
    }
}
