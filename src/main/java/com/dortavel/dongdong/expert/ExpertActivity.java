/*
 * Shows a paged list of experts of one type. The type comes from the launching intent's "type"
 * extra (default 1) and the title from its "title" extra. Pull-to-refresh resets PageIndex to 0,
 * load-more advances it, and both call getData, which asks ExpertApi for that page and passes the
 * reply to the shared listener. The listener parses the JSON with Gson, replaces or appends
 * adapter data, turns load-more on or off and sets the loading view's state. On failure it steps
 * PageIndex back so the same page is asked for again, and resetViewState ends the list's spinners
 * after every reply.
 */
package com.dortavel.dongdong.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ExpertApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.expert.Expert;
import com.dortavel.entity.expert.ExpertEntity;
import com.dortavel.module.expert.ExpertAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.LoadingView;

import java.util.List;

/**
 * 专家
 */
public class ExpertActivity extends BaseActivity {

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_action)
    ImageView tvAction;
    @BindView(R.id.llyt_search)
    LinearLayout llytSearch;
    @BindView(R.id.rclv_content)
    XRecyclerView rclvContent;
    @BindView(R.id.load_view)
    LoadingView loadView;
    /**
     * The activity itself, kept as a field so the anonymous listener can use it for toasts and
     * navigation.
     */
    private Context context = this;
    private ExpertAdapter adapter;
    private String title;
    private int type;
    /**
     * PageIndex is the zero-based page last requested and starts at 0. PageSize is copied from
     * each successful reply and used to tell whether a page was the last one.
     */
    private int PageSize, PageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Uses the bound views, so it must run after ButterKnife.bind; it ends by requesting page 0
     * with the full loading state.
     */
    private void initData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            type = intent.getIntExtra("type", 1);
        }
        tvTitle.setText(title);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rclvContent.setLayoutManager(manager);
        adapter = new ExpertAdapter();
        rclvContent.setAdapter(adapter);
        rclvContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting from page 0 makes the reply replace the list instead of appending to
                // it.
                PageIndex = 0;
                getData(false);

            }

            @Override
            public void onLoadMore() {
                // If this page fails, the listener steps PageIndex back, so the next load-more
                // asks for the same page again.
                PageIndex++;
                getData(false);
            }
        });

        loadView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                // Retry requests the current PageIndex again, with the loading view shown.
                getData(true);
            }
        });

        getData(true);
    }

    /**
     * With showLoading true the loading view is shown in mode 32. Refresh and load-more pass
     * false, so the view is hidden while the list shows its own indicator. PageIndex and type are
     * read when the call is made, and the reply arrives in listener.
     */
    private void getData(boolean showLoading) {
        if (showLoading)
            loadView.setMode(32);
        loadView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        ExpertApi.getExpertUserList(null, PageIndex, type, listener);
    }

    /**
     * One observer serves every request from this screen; onDestroy cancels it.
     */
    private StringObserver listener = new StringObserver() {
        @Override
        public void onNext(String json) {

            JsonResponse<ExpertEntity, Object> response = new Gson().fromJson(json, new TypeToken<JsonResponse<ExpertEntity, Object>>() {
            }.getType());
            // Success needs both StatsCode 200 and non-null Data. A 200 with null Data also takes
            // the else branch and shows the server's Message.
            if (response.StatsCode == 200 && response.Data != null) {

                PageSize = response.Data.PageSize;
                List<Expert> list = response.Data.List;
                // A null list leaves the adapter and the load-more state unchanged, but the empty
                // view is still updated below.
                if (list != null) {
                    // Page 0 replaces the data and later pages append, so a refresh never shows
                    // the same items twice.
                    if (PageIndex == 0)
                        adapter.setData(list);
                    else
                        adapter.appendData(list);
                    // A page shorter than PageSize counts as the last one. With PageSize 10, a
                    // page of 7 takes the disableLoadMore() branch, while a full page of 10 keeps loading more
                    // enabled.
                    if (list.size() < PageSize)
                        rclvContent.disableLoadMore();
                    else
                        rclvContent.setLoadingMoreEnabled(true);
                }
                updateEmptyView();
            } else {
                IntentNavigator.showToast(context, response.Message);
                // Undoes the increment from onLoadMore. Example: load-more moves PageIndex from 2
                // to 3, that request fails, and PageIndex returns to 2, so the next load-more asks
                // for page 3 again. A failed page 0 stays at 0.
                if (PageIndex > 0)
                    PageIndex--;
                loadFailNewtwork();
            }
            // Runs on both branches, so the refresh and load-more spinners stop whatever the
            // outcome.
            resetViewState();
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetworkError(context);
            // Same rollback as in onNext, for a request that failed before any reply was parsed.
            if (PageIndex > 0)
                PageIndex--;
            loadFailNewtwork();
            resetViewState();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared observer once the activity is destroyed.
        listener.cancel();
    }

    /**
     * 加载完成后发状态
     */
    public void resetViewState() {
        // Ends both spinners, because the caller does not track whether the request came from a
        // refresh or a load-more.
        rclvContent.loadMoreComplete();
        rclvContent.refreshComplete();
    }

    /**
     * 更新空视图
     */
    public void updateEmptyView() {
        // The loading view stays visible, in mode 0, only when the adapter has no items. Otherwise
        // it is hidden so the list shows.
        loadView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadView.setMode(0);
    }

    /**
     * 加载失败空视图显示
     */
    public void loadFailNewtwork() {
        // After a failure, items already on screen stay visible and the loading view is hidden.
        // Only an empty list shows the view, in mode 33.
        loadView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadView.setMode(33);
    }

    @OnClick({R.id.imgbtn_back, R.id.llyt_search, R.id.tv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.llyt_search:
                IntentNavigator.startSearchExpert(context);
                break;
            case R.id.tv_action:
                // Stops here when requireLogin returns false, so reservations open only for a
                // logged-in user.
                if (!UserSessionUtil.requireLogin(context)) {
                    return;
                }
                IntentNavigator.startMyReservation(context);
                break;
        }
    }
}
