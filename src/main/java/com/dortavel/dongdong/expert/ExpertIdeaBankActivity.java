/*
 * Shows a list of expert categories under the fixed title "专家智库", with an optional ad row first.
 * getData calls ExpertApi.getExpertTypeList with no page arguments, and each reply rebuilds the
 * whole list. The ad row, when there is one, is a single item of itemType 0; each category follows
 * with itemType 1. Load-more is switched off at the start, so pull-to-refresh is the way to
 * reload. Tapping a category passes its Name and Type to IntentNavigator.startExpert, and the
 * header buttons behave as they do on the expert list screen.
 */
package com.dortavel.dongdong.expert;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.expert.ExpertType;
import com.dortavel.entity.expert.ExpertTypeEntity;
import com.dortavel.module.expert.ExpertTypeAdapter;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家观点库
 */
public class ExpertIdeaBankActivity extends BaseActivity {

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
    private Context context = this;
    private ExpertTypeAdapter adapter;
    private int PageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_idea_bank);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        tvTitle.setText("专家智库");
        // Nothing in this screen turns load-more back on, so the list only offers pull-to-refresh.
        rclvContent.disableLoadMore();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rclvContent.setLayoutManager(manager);
        adapter = new ExpertTypeAdapter();
        rclvContent.setAdapter(adapter);
        rclvContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                PageIndex = 0;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                PageIndex++;
                getData(false);
            }
        });

        loadView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                getData(true);
            }
        });
        adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder t, final int position) {
                // the list has a refresh header in front of the adapter's items
                int pos = position - 1;
                // Example: a tap on position 1 maps to adapter item 0, and a tap on the header at
                // position 0 gives -1 and is ignored.
                if (pos < 0) return;
                // getDatas includes the ad row when one was built, so pos indexes the same list
                // that onNext passed to setData.
                ExpertType bean = adapter.getDatas().get(pos);
                // An item whose Name is empty is not opened.
                if (!StringUtils.isEmpty(bean.Name))
                    IntentNavigator.startExpert(context, bean.Name, bean.Type);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder t, int position) {
                // Returning false leaves the long press unhandled.
                return false;
            }
        });
        getData(true);
    }

    /**
     * Same loading-view handling as on the expert list: mode 32 and visible only when showLoading
     * is true.
     */
    private void getData(boolean showLoading) {
        if (showLoading)
            loadView.setMode(32);
        loadView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        ExpertApi.getExpertTypeList(listener);
    }

    private StringObserver listener = new StringObserver() {
        @Override
        public void onNext(String json) {

            JsonResponse<ExpertTypeEntity, Object> response = new Gson().fromJson(json, new TypeToken<JsonResponse<ExpertTypeEntity, Object>>() {
            }.getType());
            // A new list is built for every reply, so setData below replaces all earlier items
            // instead of adding to them.
            List<ExpertType> mList = new ArrayList<>();
            if (response.StatsCode == 200 && response.Data != null) {

                ExpertTypeEntity entity = response.Data;
                // The whole AdList goes into one item. Example: 3 ads and 5 categories give 6
                // items, with the ad row at index 0.
                if (entity.AdList != null && entity.AdList.size() > 0) {
                    ExpertType mEx = new ExpertType();
                    mEx.itemType = 0;
                    mEx.AdList = entity.AdList;
                    mList.add(mEx);
                }
                if (entity.List != null && entity.List.size() > 0) {
                    for (ExpertType list : entity.List) {
                        // Sets the type on the server's own objects so the adapter can tell
                        // category rows from the ad row.
                        list.itemType = 1;
                        mList.add(list);
                    }
                }
                // Called even when both lists are empty, which clears the old items so
                // updateEmptyView can show the empty state.
                adapter.setData(mList);
                updateEmptyView();
            } else {
                // On failure the adapter keeps whatever the previous successful reply loaded.
                IntentNavigator.showToast(context, response.Message);
                loadFailNewtwork();
            }
            resetViewState();
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetworkError(context);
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
        // Called after every reply; ending load-more is harmless here even though load-more is
        // disabled.
        rclvContent.loadMoreComplete();
        rclvContent.refreshComplete();
    }

    /**
     * 更新空视图
     */
    public void updateEmptyView() {
        // Shows the loading view, in mode 0, only when neither an ad row nor any category was
        // loaded.
        loadView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadView.setMode(0);
    }

    /**
     * 加载失败空视图显示
     */
    public void loadFailNewtwork() {
        // Keeps earlier content visible after a failure; mode 33 appears only over an empty list.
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
                // The reservations screen opens only when requireLogin returns true.
                if (!UserSessionUtil.requireLogin(context)) {
                    return;
                }
                IntentNavigator.startMyReservation(context);
                break;
        }
    }
}
