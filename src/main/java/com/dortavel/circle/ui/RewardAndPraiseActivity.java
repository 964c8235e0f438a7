/*
 * Shows a paged list of users tied to a question, either the reward list (type 0) or the praise
 * list (type 1), in an XRecyclerView. Pull-to-refresh resets pageIndex to 0 and load-more
 * increments it. Both then request that page through QuestionApi, and the shared listener parses
 * the reply in handleResponse. Page 0 replaces the adapter data along with count, while later
 * pages append. A failure on page 0 shows the LoadingView, while a failure on a later page rolls
 * pageIndex back so the next load-more asks for the same page again.
 */
package com.dortavel.circle.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.api.QuestionApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.circle.adapter.RewardAndPraiseAdapter;
import com.dortavel.circle.entity.JsonRewardAndPraise;
import com.dortavel.circle.entity.RewardAndPraiseEntity;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RewardAndPraiseActivity extends BaseFragmentActivity {
  int pageIndex = 0;
  /**
   * Overwritten by the server's PageSize and used only to tell when the last page has arrived.
   */
  int pageSize = 20;

  /**
   * Stays 0, the reward list, when the intent has no extras.
   */
  private int type; //0-悬赏列表 1-点赞列表
  private int questionId;
  private int count; // 点赞总数量

  private RewardAndPraiseAdapter adapter = null;

  @BindView(R.id.imgbtn_back)
  ImageButton imgbtnBack;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.pro_view)
  LoadingView proView;
  @BindView(R.id.lv_list)
  XRecyclerView lvList;

  private RequestCallback listener = new RequestCallback() {

    @Override
    public void onSuccess(String response) {
      handleResponse(response);
    }

    @Override
    public void onFailure(int state, Throwable error) {
      stopRefresh();
      if (pageIndex == 0) {
        // A negative state shows mode 33; any other state shows mode 0.
        if (state < 0) {
          proView.setMode(33);
        } else {
          proView.setMode(0);
        }
        proView.setVisibility(View.VISIBLE);
      } else {
        // Undoes the increment from onLoadMore so the same page is requested next time.
        pageIndex = pageIndex - 1;
      }
    }
  };

  private List<RewardAndPraiseEntity> rewards = new ArrayList<>();

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reward_praise);
    getWindow().setBackgroundDrawable(null);
    // Binding must come before initViews, which uses proView and lvList.
    ButterKnife.bind(this);
    initViews();
    initData();
  }

  private void initViews() {
    proView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
      @Override
      public void onBtnClick() {
        // Retry hides the list, shows mode 32 and re-requests the current pageIndex.
        showLoading(true);
      }

      @Override
      public void onBtnRightClick() {

      }
    });
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    lvList.setLayoutManager(linearLayoutManager);
    lvList.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        pageIndex = 0;
        showLoading(false);
      }

      @Override
      public void onLoadMore() {
        pageIndex = pageIndex + 1;
        showLoading(false);
      }
    });
  }

  private void initData() {

    if (getIntent().getExtras() != null) {
      type = getIntent().getExtras().getInt("Type");
      questionId = getIntent().getExtras().getInt("QuestionId");
      count = getIntent().getExtras().getInt("Count");

      if (type == 0) {
        tvTitle.setText(R.string.reward_list);
      } else {
        tvTitle.setText(R.string.praise_list);
      }
    }

    adapter = new RewardAndPraiseAdapter(this, type);
    lvList.setAdapter(adapter);
    lvList.refresh();
  }

  private void showLoading(boolean showLoading) {
    if (showLoading) {
      lvList.setVisibility(View.GONE);
      proView.setVisibility(View.VISIBLE);
      proView.setMode(32);
    } else {
      proView.setVisibility(View.GONE);
    }
    requestData();
  }

  public void stopRefresh() {
    lvList.finishRefresh();
    lvList.finishLoadMore();
  }

  /**
   * 请求服务端数据
   */
  private void requestData() {
    // Any type other than 0 or 1 sends no request, so the list never stops refreshing.
    switch (type) {
      case 0:
        //悬赏列表
        QuestionApi.getAnswerRewardUserList(questionId, pageIndex, listener);
        break;
      case 1:
        //点赞列表
        QuestionApi.getQuestionPraiseUserList(questionId, pageIndex, listener);
        break;
    }
  }

  /**
   * 请求返回解析处理
   */
  private void handleResponse(String json) {
    stopRefresh();
    com.google.gson.Gson gson = new com.google.gson.Gson();
    Type type = new com.google.gson.reflect.TypeToken<JsonResponse<JsonRewardAndPraise, Object>>() {
    }.getType();
    JsonResponse<JsonRewardAndPraise, Object> response = gson.fromJson(json, type);
    if (response.StatsCode == 200) {
      // An empty page 0 shows the LoadingView in mode 0; an empty later page leaves the list and
      // pageIndex as they are.
      if (null != response.Data.List && response.Data.List.size() != 0) {
        proView.setVisibility(View.GONE);
        lvList.setVisibility(View.VISIBLE);
        if (pageIndex == 0) {
          adapter.setData(response.Data.List, count);
        } else {
          adapter.addData(response.Data.List);
        }
        pageSize = response.Data.PageSize;
        // Example: PageSize 20 with 7 items returned shows the no-more footer; 20 items returned
        // leaves load-more enabled.
        if (pageSize > response.Data.List.size()) {
          lvList.showNoMore();
        }
      } else if (pageIndex == 0) {
        proView.setVisibility(View.VISIBLE);
        proView.setMode(0);
      }
    } else {
      ToastUtils.show((Context) this, (Object) response.Message);
      if (pageIndex == 0) {
        proView.setVisibility(View.VISIBLE);
        proView.setMode(33);
      } else {
        // Same rollback as onFailure, so a rejected later page is retried on the next load-more.
        pageIndex = pageIndex - 1;
      }
    }
  }

  @OnClick(R.id.imgbtn_back)
  public void onViewClicked() {
    finish();
  }
}
