/*
 * Shows the user's saved housing listings in a paged, pull-to-refresh list, with a loading view in
 * place of the list when it is empty. onCreateView inflates and binds the layout once. initViews
 * then sets up the adapter and the load-more listener and requests page pageIndex through
 * EsfProjectApi, with results going to requestCallback. The callback and listener objects are
 * built with this fragment, so stopRefreshing, updateEmptyView and markShowTime are reachable from
 * them, and all three work on the same adapter and views. onDestroy cancels the callback and then
 * releases the view bindings.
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
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HomePageSource;
import com.dortavel.house.adapter.CollectHouseAdapter;
import com.dortavel.widget.LoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 楼盘收藏Fragment
 */

public class CollectCommunityHouseFragment extends BaseFragment {

    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.rclv_list)
    XRecyclerView rclvList;
    private Unbinder unbinder;
    com.google.gson.Gson loader;

    CollectHouseAdapter adapter;

    private View rootView;
    /**
     * Static, so it is shared by every instance. It turns a millisecond time into a day string, so
     * two timestamps compare equal exactly when they fall on the same calendar day.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    /**
     * Page number sent with the list request. In this class it is only read, as 0, for the first
     * request.
     */
    int pageIndex = 0;
    boolean hasMore = true;//加载更多和没有更多数据
    /**
     * Day of the last item that got a date header. It is kept across markShowTime calls, so a new
     * page that continues the same day does not repeat the header. It starts at 100000 ms, a day
     * near the epoch.
     */
    private long lastShowDate = 100000;

    private XRecyclerView.LoadMoreListener loadingListener = new HouseLoadMoreListener(this);

    public static CollectCommunityHouseFragment newInstance() {
        Bundle args = new Bundle();
        CollectCommunityHouseFragment fragment = new CollectCommunityHouseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind happen only once per fragment instance. When onCreateView runs again,
        // the cached root is reused and first detached from its old parent, because a View cannot
        // be added to a second parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_community_house, container, false);
            // The Unbinder is kept so onDestroy can clear the bound fields.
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
        adapter = new CollectHouseAdapter(getActivity(), new ArrayList<HomePageSource>());
        rclvList.setAdapter(adapter);
        rclvList.setLoadingListener(loadingListener);
        loadView.setMode(32);
        // First request. Its result arrives in requestCallback.
        EsfProjectApi.getCollectEsfSource(pageIndex, requestCallback);
    }


    /**
     * A field initializer runs at construction, before onCreateView, so requestCallback is not
     * null when initViews passes it to the request.
     */
    RequestCallback requestCallback = new HouseRequestCallback(this);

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
        // Reads the adapter's current item count, so call this only after the adapter's data has
        // been updated.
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
        // cancel runs even if the view was never created. unbinder is null in that case, hence the
        // null check.
        requestCallback.cancel();
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    /**
     * 按日期标记item是否显示时间，日期变化时关闭上一条的分割线
     */
    final ArrayList<HomePageSource> markShowTime(ArrayList<HomePageSource> data) {
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < data.size(); i++) {
            // Items dated today always get a header and a closed line, and they never move
            // lastShowDate.
            if (dateFormat.format(currentTime).equals(dateFormat.format(data.get(i).CheckDate))) {
                data.get(i).isShowTime = true;
                data.get(i).isCloseLine = true;
            } else {
                // Example with items on days A, A, B, none of them today, and lastShowDate on
                // another day. Item 0 shows its time and sets lastShowDate to A. Item 1 matches A
                // and hides its time. Item 2 shows its time, closes item 1's line, and sets
                // lastShowDate to B.
                if (dateFormat.format(lastShowDate).equals(dateFormat.format(data.get(i).CheckDate))) {
                    data.get(i).isShowTime = false;
                } else {
                    data.get(i).isShowTime = true;
                    // At i == 0 the previous item belongs to an earlier list, so no line is
                    // closed.
                    if (i > 0) {
                        data.get(i - 1).isCloseLine = true;
                    }
                    lastShowDate = data.get(i).CheckDate;
                }
            }
        }

        // The same list is returned, modified in place.
        return data;
    }
}
