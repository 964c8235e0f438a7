/*
 * Shows the user's reservations as a paged, pull-to-refresh list. A refresh resets PageIndex to 0
 * and a load-more increments it. Both then call getList, and the shared mListener hands the JSON
 * reply to parseDatas, which either replaces or appends the adapter data. On failure, PageIndex is
 * stepped back so that the same page is asked for again. A failure on page 0 shows the LoadingView
 * in an error mode, and its button reloads. A PaySuccessEvent received through EventBus, which is
 * registered in onCreate and unregistered in onDestroy, marks the matching order as paid in place.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.ExpertApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MyReservationEntity;
import com.dortavel.entity.PaySuccessEvent;
import com.dortavel.module.MyReservationAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyReservationActivity extends BaseFragmentActivity {

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.pro_view)
    LoadingView proView;
    @BindView(R.id.lv_list)
    XRecyclerView lvList;
    @BindView(R.id.tv_action)
    TextView tvAction;

    /**
     * Zero-based page currently requested. It is shared by the loading listener, parseDatas and
     * onError, which read it to choose between replace and append and to decide whether to roll
     * back.
     */
    private int PageIndex = 0;
    private MyReservationAdapter mAdapter = null;
    private List<MyReservationEntity> mData = new ArrayList<>();
    /**
     * One observer serves every page request, so refresh and load-more replies both arrive here
     * and are told apart only by PageIndex.
     */
    private StringObserver mListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            // Drops the reply once the activity is dead, so no view is touched after teardown.
            if (LifecycleUtils.isActivityDead(MyReservationActivity.this)) return;
            parseDatas(s);
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(MyReservationActivity.this)) return;
            // Both list indicators are stopped first, so the list stops spinning whichever branch
            // follows.
            stopRefreshOrLoadMore();
            if (e instanceof ApiException) {
                IntentNavigator.showToast((Context) MyReservationActivity.this, (Object) e.getMessage());
                // A failed load-more undoes its increment and keeps the current list. For example,
                // PageIndex 3 fails and goes back to 2, so the next onLoadMore asks for page 3
                // again.
                if (PageIndex != 0) {
                    PageIndex--;
                    return;
                }
                // Only a failed first page covers the screen with the LoadingView: mode 33 after
                // an ApiException, mode 37 for any other error.
                proView.setVisibility(View.VISIBLE);
                proView.setMode(33);
            }else{
                NetworkUtils.showNetworkError(MyReservationActivity.this);
                if (PageIndex != 0) {
                    PageIndex--;
                    return;
                }
                proView.setVisibility(View.VISIBLE);
                proView.setMode(37);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before any event can arrive, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_my_reservation);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The bound fields are null until this call, so it must come before InitUI and InitData.
        ButterKnife.bind(this);
        InitUI();
        InitData();
    }

    private void InitUI() {
        tvTitle.setText(R.string.my_reservation);
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText(R.string.make_an_appointment);

        // Whatever mode the LoadingView is in, its button retries with the full-screen loading
        // state; the type argument is ignored.
        proView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int type) {
                getData(true);
            }
        });

        LinearLayoutManager mLayout = new LinearLayoutManager(this);
        mLayout.setOrientation(LinearLayoutManager.VERTICAL);
        lvList.setLayoutManager(mLayout);
        lvList.setLoadingListener(new com.dortavel.common.widget.xRecyclerView.XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 0 makes parseDatas replace the adapter data instead of
                // appending.
                PageIndex = 0;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request is sent; onError and parseDatas roll it back if
                // that page fails.
                PageIndex++;
                getData(false);
            }
        });

    }

    private void InitData() {
        mAdapter = new MyReservationAdapter(this);
        // The adapter is attached before the first refresh, so the first reply has somewhere to
        // go.
        lvList.setAdapter(mAdapter);
        lvList.refresh();
    }

    /**
     * With showloading true, the list is hidden and the LoadingView shows mode 32. With false, the
     * LoadingView is hidden and the list's own indicators are relied on. Either way, the page in
     * PageIndex is then requested.
     */
    private void getData(boolean showloading) {
        if(showloading) {
            lvList.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proView.setMode(32);
        }else{
            proView.setVisibility(View.GONE);
        }
        getList();
    }

    private void getList() {
        ExpertApi.getMyOrderListToUser(PageIndex, mListener);
    }

    private void parseDatas(String s) {
        Gson gson = new Gson();
        // StatsCode 200 with an empty or null list shows mode 0 on page 0 only; later pages just
        // stop their indicators and keep PageIndex. A non-empty list is set on page 0 and appended
        // otherwise.
        JsonResponse<MyReservationEntity, String> jr = gson.fromJson(s, new TypeToken<JsonResponse<MyReservationEntity, String>>() {
        }.getType());
        if (jr.StatsCode == 200) {
            if (jr.Data.getList() == null || jr.Data.getList().size() == 0) {
                if (PageIndex == 0) {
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
            // fewer items than a full page means there is nothing more to load
            if (jr.Data.getPageSize() > jr.Data.getList().size()) {
                // Example: a page size of 10 with 7 items returned ends loading. Exactly 10 items
                // leaves load-more enabled, and if the next page is empty that is handled by the
                // empty branch above.
                lvList.noMoreLoading();
            }
        } else {
            // A non-200 status shows the server message and then behaves like onError: load-more
            // rolls back its page, and the first page shows mode 33.
            IntentNavigator.showToast((Context) MyReservationActivity.this, (Object) jr.Message);
            if (PageIndex != 0) {
                PageIndex--;
                stopRefreshOrLoadMore();
                return;
            }
            proView.setVisibility(View.VISIBLE);
            proView.setMode(33);
        }
        // Reached after a successful page and after a first-page failure, so the indicators stop
        // in both cases.
        stopRefreshOrLoadMore();
    }

    /**
     * Stops both indicators, since callers do not track whether a refresh or a load-more is
     * running.
     */
    public void stopRefreshOrLoadMore() {
        lvList.refreshComplete();
        lvList.loadMoreComplete();
    }

    /**
     * One handler for both bound views: back closes the screen, and the action text opens the
     * screen from IntentNavigator.startExpertIdeaBank.
     */
    @OnClick({R.id.imgbtn_back, R.id.tv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_action:
                IntentNavigator.startExpertIdeaBank(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds the first adapter item whose orderId equals the event's, sets its status to 2 and
     * replaces one status phrase in its order info with the other. It then redraws the whole list;
     * if nothing matches, only the redraw happens.
     */
    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        if (event == null || mAdapter == null)
            return;

        for (MyReservationEntity.ListBean listBean : mAdapter.getDatas()) {
            if (listBean.getOrderId().equals(event.orderId)) {
                listBean.setOrderStatus(2);
                String status = listBean.getOrderInfo().replaceAll("待支付", "已支付");
                listBean.setOrderInfo(status);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
