/*
 * Shows the user's collected community posts as a paged list with date headers. The root view is
 * inflated and bound once, then reused each time the view is recreated. initData asks for page 0.
 * A refresh sets the page to 0 and resets the date tracking, and a load more moves to the next
 * page. Every response goes through the listener, which parses it, marks date headers with
 * doIsShowTime, and then replaces or appends the adapter's items depending on mIsRefresh. After
 * each response it ends the list's refresh and load-more states and switches between the loading
 * view and the list.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.JsonCommunityContentEntity;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.module.circle.CommunityPostAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 *@类 作 用：收藏的小区资讯
 *
 */
public class CollectCommunityInformationFragment extends BaseFragment {

    /**
     * Static and shared by every instance; it formats to day precision only, so comparing two
     * formatted values tests whether two times fall on the same calendar day.
     */
    private static SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);   //时间样式
    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.rclv_list)
    XRecyclerView rclvList;

    /**
     * Zero-based page number sent to getCollectEsfSubject.
     */
    private int mPageIndex = 0;
    /**
     * True when the next response should replace the adapter's items, and false when it should be
     * appended.
     */
    private boolean mIsRefresh = true;
    private Gson gson;
    private CommunityPostAdapter adapter;
    private Unbinder unbinder;
    /**
     * Post time in milliseconds of the last post that got a date header. The value is a field, so
     * it carries over from one page to the next, and it is reset on refresh.
     */
    private long lastListTime = 100000; //上一条时间记录
    /**
     * Cached root view, so onCreateView can hand back the same bound hierarchy instead of
     * inflating again.
     */
    private View saveView;


    public static CollectCommunityInformationFragment newInstance() {
        Bundle args = new Bundle();
        CollectCommunityInformationFragment fragment = new CollectCommunityInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (saveView == null) {
            saveView = inflater.inflate(R.layout.fragment_collect_community_house, container, false);
            unbinder = ButterKnife.bind(this, saveView);
            initData();
        } else {
            // A reused view may still be attached to its old parent, and adding a view that has a
            // parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) saveView.getParent();
            if (parent != null)
                parent.removeView(saveView);
        }
        return saveView;
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound loadView and rclvList.
     */
    private void initData() {
        gson = new Gson();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclvList.setLayoutManager(layoutManager);
        adapter = new CommunityPostAdapter(getActivity(), 0);
        rclvList.setAdapter(adapter);
        rclvList.setLoadingListener(mLoadingListener);
        loadView.setMode(32);
        EsfProjectApi.getCollectEsfSubject(mPageIndex, listener);
    }

    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Resetting lastListTime as well as the page means the first post of the new page 0
            // always gets a date header again.
            mIsRefresh = true;
            mPageIndex = 0;
            lastListTime = 100000;
            EsfProjectApi.getCollectEsfSubject(mPageIndex, listener);
        }

        @Override
        public void onLoadMore() {
            mIsRefresh = false;
            // The page is moved forward before the request; onError moves it back if the request
            // fails.
            mPageIndex++;
            EsfProjectApi.getCollectEsfSubject(mPageIndex, listener);
        }
    };

    private StringObserver listener = new StringObserver() {
        private Type mType = new TypeToken<JsonResponse<JsonCommunityContentEntity, Object>>() {
        }.getType();

        @Override
        public void onNext(String value) {
            // A response can arrive after the fragment is detached, when getActivity and the views
            // are no longer usable, so it is dropped.
            if (!CollectCommunityInformationFragment.this.isAdded()) {
                return;
            }
            JsonResponse<JsonCommunityContentEntity, Object> response = gson.fromJson(value, mType);

            if (response.StatsCode == 200) {
                ArrayList<SubjectListEntity> lstSubjectList = new ArrayList<>();
                JsonCommunityContentEntity data = response.Data;
                if (data != null && data.List != null) {
                    if (data.List.size() > 0) {
                        lstSubjectList.addAll(data.List);
                    }
                    // A short page means the last page was reached; for example, with PageSize 10
                    // and 7 items, load more is turned off. When Data or List is null, neither
                    // branch runs and the load-more state stays as it was.
                    if (data.List.size() < data.PageSize) {
                        rclvList.noMoreLoading();
                    } else {
                        rclvList.setLoadingMoreEnabled(true);
                    }
                }
                // Both a refreshed first page and appended pages go through doIsShowTime.
                if (mIsRefresh) {
                    adapter.setEntities(doIsShowTime(lstSubjectList));
                } else {
                    // An empty list still passes through here, so a refresh that returns nothing
                    // clears the adapter.
                    adapter.appendEntities(doIsShowTime(lstSubjectList));
                }
                loadView.setMode(6);
            } else {
                loadView.setMode(-1);
                IntentNavigator.showToast(getActivity(), response.Message);
            }
            resetViewState();
            configEmptyView();
        }

        @Override
        public void onError(Throwable e) {
            if (!CollectCommunityInformationFragment.this.isAdded()) {
                return;
            }
            loadView.setMode(-1);
            NetworkUtils.showError(getActivity());
            // Moves back only a page that load more moved forward; for example, a failed request
            // for page 3 puts the index back at 2, so the next load more asks for page 3 again.
            if (!mIsRefresh && mPageIndex > 0) {
                mPageIndex--;
            }
            resetViewState();
            // With no items, both the loading view and the list stay visible, unlike
            // configEmptyView, which hides the list in that case.
            if (adapter.getItemCount() == 0) {
                loadView.setVisibility(View.VISIBLE);
                rclvList.setVisibility(View.VISIBLE);
            } else {
                loadView.setVisibility(View.GONE);
                rclvList.setVisibility(View.VISIBLE);
            }
        }
    };

    private void resetViewState() {
        rclvList.refreshComplete();
        rclvList.loadMoreComplete();
    }

    private void configEmptyView() {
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
        listener.cancel();
        if (unbinder != null)
            unbinder.unbind();
    }
    /**
     * 处理时间显示，返回处理后的数据
     */
    private ArrayList<SubjectListEntity> doIsShowTime(ArrayList<SubjectListEntity> data) {

        // Posts dated today are compared with this value and not with lastListTime, so every one
        // of them gets a header and a closed line.
        long currentTimeMillis = System.currentTimeMillis();  //获得当前时间

        for (int i = 0; i < data.size(); i++) {
            // If PostTime fails to parse, datePost keeps the current time, so the post is treated
            // as posted today.
            Date datePost = new Date();
            try {
                datePost = DateUtils.dateTimeFormat.parse(data.get(i).PostTime);  //帖子发布时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (formatterYear.format(currentTimeMillis).equals(formatterYear.format(datePost))) { //与现在时间相比
                data.get(i).isSHowTime = true;
                data.get(i).closeLine = true;
            } else {
                // Example: posts A and B share one day and C falls on another. A gets a header and
                // its time goes into lastListTime, B gets no header, and C gets a header and sets
                // B.closeLine.
                if (formatterYear.format(lastListTime).equals(formatterYear.format(datePost))) {
                    data.get(i).isSHowTime = false;
                } else {
                    data.get(i).isSHowTime = true;
                    // Only an item in the same batch can be closed; the item before the first one
                    // of an appended page is already in the adapter and is left unchanged.
                    if (i > 0) {
                        data.get(i - 1).closeLine = true;
                    }
                    lastListTime = DateUtils.toMillis(data.get(i).PostTime);
                }
            }
        }
        return data;
    }
}
