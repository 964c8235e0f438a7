/*
 * Shows a paged list of users for a question, as a reward list or a praise list picked by the
 * "Type" extra. Pull-to-refresh resets the offset Start to 0, and load-more advances it by
 * PageSize. Both then fetch through QuestionApi into one shared observer. A successful reply
 * either replaces or appends the adapter's data, depending on whether Start is 0. Failures roll
 * Start back so the same page is asked for again next time.
 */
package com.dortavel.dongdong.circle;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.QuestionApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.JsonRewardAndPraise;
import com.dortavel.entity.circle.RewardAndPraiseEntity;
import com.dortavel.module.circle.RewardAndPraiseAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 打赏名单、点赞名单
 */
public class RewardAndPraiseActivity extends BaseFragmentActivity {

    //打赏名单、点赞名单
    public static final int TYPE_REWARD = 0;
    public static final int TYPE_PRAISE = 1;

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.pro_view)
    LoadingView proView;
    @BindView(R.id.lv_list)
    XRecyclerView lvList;

    /**
     * Sent to both list requests; with no intent extras it stays 0.
     */
    private int questionId;//问题编号
    /**
     * Handed to the adapter only together with the first page.
     */
    private int count;//点赞数和打赏记录数
    private int type;//0为打赏名单，1为点赞名单

    /**
     * Offset of the next page to request, which the server reply never corrects, so every error
     * path that follows a load-more must undo its increase.
     */
    private int Start = 0;
    /**
     * Starts at 20 but is replaced by the PageSize in each successful reply, and both advancing
     * and rolling back Start use the latest value.
     */
    private int PageSize = 20;
    private RewardAndPraiseAdapter mAdapter = null;
    /**
     * One observer serves both list types and every page; each callback first checks the activity
     * is still alive, because the reply can arrive after it has closed.
     */
    private StringObserver mPraiseUserListListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            if (LifecycleUtils.isActivityDead(RewardAndPraiseActivity.this)) {
                return;
            }
            parseDatas(s);
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(RewardAndPraiseActivity.this))
                return;
            stopRefreshOrLoadMore();
            proView.setVisibility(View.VISIBLE);
            if (e instanceof ApiException) {
                IntentNavigator.showToast((Context) RewardAndPraiseActivity.this, (Object) e.getMessage());
                // Undoes the load-more step, e.g. Start 40 goes back to 20, and leaves the current
                // list visible instead of switching the loading view's mode.
                if (Start != 0) {
                    Start -= PageSize;
                    return;
                }
                proView.setMode(33);
            } else {
                // Unlike the API-error path, a network failure also switches the loading view's
                // mode and shows the network error on later pages, not only on the first.
                if (Start != 0)
                    Start -= PageSize;
                proView.setMode(37);
                NetworkUtils.showNetError(RewardAndPraiseActivity.this);
            }
        }
    };
    private List<RewardAndPraiseEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_praise);
        // Sets a ColorDrawable of colour 0, which is fully transparent, as the window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must come before InitUI, which uses the bound proView and lvList.
        ButterKnife.bind(this);
        InitUI();
        InitData();
    }

    /**
     * 初始化UI
     */
    private void InitUI() {
        proView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                // Retry re-requests at the current Start, showing the full-screen loading view
                // while lvList is hidden.
                getData(true);
            }
        });

        //设置recyclerview竖向排列
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvList.setLayoutManager(linearLayoutManager);

        lvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Start = 0;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Uses the PageSize of the latest reply, e.g. 0 becomes 20 with the default size.
                Start += PageSize;
                getData(false);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        // Without extras, type keeps its default of 0, so the reward list is requested and the
        // title is left as the layout has it.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("Type");
            questionId = getIntent().getExtras().getInt("QuestionId");
            count = getIntent().getExtras().getInt("Count");

            if (type == TYPE_REWARD) {//打赏名单
                tvTitle.setText(R.string.reward_list);
            } else {//点赞名单
                tvTitle.setText(R.string.praise_list);
            }
        }
        // InitUI must run first so the loading listener is already registered when refresh() is
        // called below.
        mAdapter = new RewardAndPraiseAdapter(this, type);
        lvList.setAdapter(mAdapter);
        lvList.refresh();
    }


    /**
     * 请求后台打赏名单和点赞名单
     *
     * @param isShowLoading true:显示加载动画false：不显示加载动画
     */
    private void getData(boolean isShowLoading) {
        if (isShowLoading) {//刷新动画
            lvList.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proView.setMode(32);
        } else {//下拉动画
            proView.setVisibility(View.GONE);
        }

        getList();
    }


    /**
     * 请求打赏名单、点赞名单
     */
    private void getList() {
        // Only Start is sent, not PageSize; any type other than the two constants sends no request
        // and leaves the current view as it is.
        switch (type) {
            case TYPE_REWARD:
                QuestionApi.getAnswerRewardUserList(questionId, Start, mPraiseUserListListener);
                break;
            case TYPE_PRAISE:
                QuestionApi.getQuestionPraiseUserList(questionId, Start, mPraiseUserListListener);
                break;
        }
    }


    /**
     * 处理列表解析数据
     *
     * @param s 返回数据
     */
    private void parseDatas(String s) {
        // Stopped before parsing, so the refresh or load-more animation ends whatever the reply
        // holds.
        stopRefreshOrLoadMore();
        JsonResponse<JsonRewardAndPraise<ArrayList<RewardAndPraiseEntity>>, String> jsonRewardAndPraise = new Gson().fromJson(s, new TypeToken<JsonResponse<JsonRewardAndPraise<ArrayList<RewardAndPraiseEntity>>, String>>() {
        }.getType());

        if (jsonRewardAndPraise.StatsCode == 200) {
            if (jsonRewardAndPraise.Data.List == null || jsonRewardAndPraise.Data.List.size() == 0) {
                // An empty first page shows the loading view in mode 0; an empty later page
                // changes nothing and keeps the advanced Start.
                if (Start == 0) {
                    proView.setVisibility(View.VISIBLE);
                    proView.setMode(0);
                }
                return;
            }

            //显示列表
            proView.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);

            // The first page replaces the adapter's data and supplies count; later pages are
            // appended.
            if (Start == 0)
                mAdapter.setData(jsonRewardAndPraise.Data.List, count);
            else
                mAdapter.appendData(jsonRewardAndPraise.Data.List);
            PageSize = jsonRewardAndPraise.Data.PageSize;

            // A short page ends paging, e.g. PageSize 20 with 7 rows returned calls setNoMore.
            if (PageSize > jsonRewardAndPraise.Data.List.size())
                lvList.setNoMore();
        } else {
            IntentNavigator.showToast((Context) this, (Object) jsonRewardAndPraise.Message);
            // Mirrors the observer's API-error path: it rolls Start back for a later page, or
            // shows the loading view in mode 33 for the first page.
            if (Start != 0) {
                Start -= PageSize;
                return;
            }
            proView.setVisibility(View.VISIBLE);
            proView.setMode(33);
        }

    }

    /**
     * 关闭刷新和加载更多动画
     */
    public void stopRefreshOrLoadMore() {
        lvList.refreshComplete();
        lvList.loadMoreComplete();
    }

    @OnClick(R.id.imgbtn_back)
    public void onViewClicked() {
        finish();
    }
}
