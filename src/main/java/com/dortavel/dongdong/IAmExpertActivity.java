/*
 * Lists the orders an expert has received, paged by PageIndex through
 * ExpertApi.getMyOrderListToExpert. Refresh requests page 0, load-more increments the page first,
 * and the LoadingView button repeats the current page. mListener handles each reply: parseDatas
 * replaces or appends rows, and most failures roll PageIndex back so the same page is asked for
 * again. onCreate ends by calling lvList.refresh() once the loading listener and adapter are set.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ExpertApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.entity.IAmExpertEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.IAmExpertAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.LoadingView;

/**
 * 我是专家：专家收到的预约订单，分页加载
 */
public class IAmExpertActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tvTitle;
    private LoadingView proView;
    private XRecyclerView lvList;

    /**
     * Zero-based page of the latest request. At page 1, a load-more asks for page 2; if that fails
     * with an API error or a non-200 code, PageIndex returns to 1.
     */
    private int PageIndex = 0;
    private IAmExpertAdapter mAdapter;

    private StringObserver mListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            if (LifecycleUtils.isActivityDead(IAmExpertActivity.this)) return;
            parseDatas(s);
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(IAmExpertActivity.this)) return;
            proView.setVisibility(View.VISIBLE);
            // An API error toasts its message. On a later page it undoes the increment, hides the
            // loading view and keeps the rows already shown. On page 0 it shows mode 33.
            if (e instanceof ApiException) {
                IntentNavigator.showToast((Context) IAmExpertActivity.this, (Object) e.getMessage());
                if (PageIndex != 0) {
                    PageIndex--;
                    proView.setVisibility(View.GONE);
                    stopRefreshOrLoadMore();
                    return;
                }
                proView.setMode(33);
            } else {
                // Any other error shows mode 37 and the network-error message.
                proView.setMode(37);
                NetworkUtils.showNetworkError(IAmExpertActivity.this);
            }
            stopRefreshOrLoadMore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservation);
        ImageButton imgbtnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        proView = (LoadingView) findViewById(R.id.pro_view);
        lvList = (XRecyclerView) findViewById(R.id.lv_list);
        findViewById(R.id.tv_action).setVisibility(View.GONE);
        imgbtnBack.setOnClickListener(this);
        tvTitle.setText(R.string.i_am_expert);

        proView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int type) {
                // The retry hides the list, shows the loading view in mode 32 and asks again for
                // the current PageIndex.
                lvList.setVisibility(View.GONE);
                proView.setVisibility(View.VISIBLE);
                proView.setMode(32);
                ExpertApi.getMyOrderListToExpert(PageIndex, mListener);
            }
        });
        LinearLayoutManager mLayout = new LinearLayoutManager(this);
        mLayout.setOrientation(LinearLayoutManager.VERTICAL);
        lvList.setLayoutManager(mLayout);
        lvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes parseDatas replace the adapter data instead of appending.
                PageIndex = 0;
                proView.setVisibility(View.GONE);
                ExpertApi.getMyOrderListToExpert(PageIndex, mListener);
            }

            @Override
            public void onLoadMore() {
                PageIndex++;
                proView.setVisibility(View.GONE);
                ExpertApi.getMyOrderListToExpert(PageIndex, mListener);
            }
        });
        mAdapter = new IAmExpertAdapter(this);
        lvList.setAdapter(mAdapter);
        lvList.refresh();
    }

    private void parseDatas(String s) {
        JsonResponse<IAmExpertEntity, String> jr = new Gson().fromJson(s, new TypeToken<JsonResponse<IAmExpertEntity, String>>() {
        }.getType());
        if (jr.StatsCode == 200) {
            // An empty page 0 clears the adapter and shows mode 0. An empty later page only stops
            // the indicators.
            if (jr.Data.getList() == null || jr.Data.getList().size() == 0) {
                if (PageIndex == 0) {
                    mAdapter.setData(null);
                    proView.setVisibility(View.VISIBLE);
                    proView.setMode(0);
                }
                stopRefreshOrLoadMore();
                return;
            }
            proView.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
            if (PageIndex == 0) {
                mAdapter.setData(jr.Data.getList());
            } else {
                mAdapter.appendData(jr.Data.getList());
            }
            // A page shorter than PageSize is treated as the last one: a PageSize of 10 with 7
            // rows calls noMoreLoading, while a full page of 10 leaves load-more on.
            if (jr.Data.getPageSize() > jr.Data.getList().size()) {
                lvList.noMoreLoading();
            }
        } else {
            // A non-200 reply toasts the message. On page 0 it shows mode 33; on a later page it
            // undoes the increment.
            IntentNavigator.showToast((Context) IAmExpertActivity.this, (Object) jr.Message);
            if (PageIndex == 0) {
                proView.setVisibility(View.VISIBLE);
                proView.setMode(33);
            } else {
                PageIndex--;
            }
        }
        stopRefreshOrLoadMore();
    }

    private void stopRefreshOrLoadMore() {
        // Both indicators are stopped because the callers do not track whether the request came
        // from a refresh or a load-more.
        lvList.refreshComplete();
        lvList.loadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }
}
