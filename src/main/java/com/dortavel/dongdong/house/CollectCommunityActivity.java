/*
 * Shows the user's collected residential communities in a paged XRecyclerView, loading pages from
 * EsfProjectApi and parsing each JSON response with Gson. mPageIndex and mIsRefresh are shared
 * state. The loading listener sets them before each request, and the response observer uses them
 * to replace or append rows and to roll the page back on failure. A long press stores the row's
 * ProjectId and offers an uncollect choice followed by a confirmation dialog. cancelCollect then
 * sends the uncollect request and removes the row locally on success. Views are bound with
 * ButterKnife in onCreate; in onDestroy the list request is cancelled and the views are unbound.
 */
package com.dortavel.dongdong.house;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonSendDemand;
import com.dortavel.entity.house.CollectCommunityEntity;
import com.dortavel.entity.house.JsonCollectCommunityEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.house.CollectCommunityAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.SelectListDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectCommunityActivity extends BaseActivity {

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.loadview_empty)
    LoadingView loadviewEmpty;
    @BindView(R.id.rv_collect_community)
    XRecyclerView rvCollectCommunity;
    @BindView(R.id.tv_all_community)
    TextView tvAllCommunity;

    private CollectCommunityAdapter adapter;
    private Unbinder binder;
    private Gson gson;
    /**
     * Zero-based page to request; raised before a load-more request and lowered again if that
     * request fails.
     */
    private int mPageIndex = 0;
    /**
     * true when the pending request is a refresh (rows are replaced), false for load-more (rows
     * are appended).
     */
    private boolean mIsRefresh = true;
    /**
     * ProjectId of the row last long-pressed, kept for the confirm dialog's cancelCollect call.
     */
    private int cancelProject;
    /**
     * Index 0 is the uncollect choice and index 1 only dismisses, matching the cases handled in
     * onSelectListListener.
     */
    private String[] dialog_text = {"取消收藏", "取消"};
    private SelectListDialog selectListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_community);
        // Binding must come first because initData uses the bound views.
        binder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {

        gson = new Gson();
        tvTitle.setText("收藏小区");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCollectCommunity.setLayoutManager(layoutManager);
        adapter = new CollectCommunityAdapter(this, new ArrayList<>());
        rvCollectCommunity.setAdapter(adapter);
        rvCollectCommunity.setLoadingListener(mLoadingListener);
        loadviewEmpty.setMode(32);
        // The first page is fetched as a refresh, since mIsRefresh starts true and mPageIndex
        // starts at 0.
        EsfProjectApi.getCollectProjectList(mPageIndex, listener);

        adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                if (adapter.getDatas() != null) {
                    // Adapter positions are offset by one: position 0 carries no data row, and
                    // position 1 opens the DetailUrl of data index 0 in the browser.
                    if ((position - 1) >= 0) {
                        if (adapter.getDatas().get(position - 1) != null) {
                            IntentNavigator.startBrowser(CollectCommunityActivity.this, adapter.getDatas().get(position - 1).DetailUrl);
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (adapter.getDatas().size() >= 1) {
                    // Only the ProjectId is stored here; the dialog choice decides whether it is
                    // used. Returning false leaves the long press unconsumed.
                    cancelProject = adapter.getDatas().get(position - 1).ProjectId;
                    selectListDialog = new SelectListDialog(CollectCommunityActivity.this, dialog_text, R.style.notitle_dialog);
                    selectListDialog.setOnItemSelectListener(onSelectListListener);
                    selectListDialog.show();
                }
                return false;
            }
        });
    }

    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            mIsRefresh = true;
            mPageIndex = 0;
            EsfProjectApi.getCollectProjectList(mPageIndex, listener);
        }

        @Override
        public void onLoadMore() {
            mIsRefresh = false;
            // The page is raised before the request so the response counts as the new page; the
            // observer's failure paths lower it again.
            mPageIndex++;
            EsfProjectApi.getCollectProjectList(mPageIndex, listener);
        }
    };

    private StringObserver listener = new StringObserver() {
        // Built once per observer; the anonymous TypeToken subclass keeps the generic type
        // arguments that Gson needs to parse the nested response.
        private Type mType = new TypeToken<JsonResponse<JsonCollectCommunityEntity, Object>>() {
        }.getType();

        @Override
        public void onNext(String body) {
            // Responses arriving after the activity has died are dropped before any view is
            // touched.
            if (LifecycleUtils.isActivityDead(CollectCommunityActivity.this)) {
                return;
            }
            JsonResponse<JsonCollectCommunityEntity, Object> jsonResult = gson.fromJson(body, mType);

            // Only StatsCode 200 counts as success; any other code shows the server Message and
            // leaves the existing rows in place.
            if (jsonResult.StatsCode == 200) {
                List<CollectCommunityEntity> entities = new ArrayList<>();
                JsonCollectCommunityEntity entity = jsonResult.Data;
                // If Data or its List is null, entities stays empty: a refresh then clears the
                // list and a load-more appends nothing.
                if (entity != null && entity.List != null) {
                    entities.addAll(entity.List);

                    // A short page ends paging: 7 items against a PageSize of 10 calls
                    // setNoMoreData, while a full 10 re-enables load-more.
                    if (entity.List.size() < entity.PageSize) {
                        rvCollectCommunity.setNoMoreData();
                    } else {
                        rvCollectCommunity.setLoadingMoreEnabled(true);
                    }
                }

                if (mIsRefresh) {
                    adapter.setData(entities);
                } else {
                    adapter.appendData(entities);
                }

                loadviewEmpty.setMode(6);
            } else {
                loadviewEmpty.setMode(-1);
                // Undoes the increment from onLoadMore so a retry asks for the same page; a failed
                // load of page 3 sets mPageIndex back to 2.
                if (!mIsRefresh) mPageIndex--;
                IntentNavigator.showToast(CollectCommunityActivity.this, jsonResult.Message);
            }
            // Pull indicators are stopped on both outcomes before visibility is recomputed from
            // the adapter's item count.
            resetViewState();
            configEmptyView();
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(CollectCommunityActivity.this)) {
                return;
            }

            loadviewEmpty.setMode(-1);
            if (!mIsRefresh) mPageIndex--;
            NetworkUtils.showNetworkError(CollectCommunityActivity.this);
            resetViewState();
            // Unlike configEmptyView, the list stays visible in both branches and tvAllCommunity
            // keeps its current visibility.
            if (adapter.getItemCount() == 0) {
                loadviewEmpty.setVisibility(View.VISIBLE);
                rvCollectCommunity.setVisibility(View.VISIBLE);
            } else {
                loadviewEmpty.setVisibility(View.GONE);
                rvCollectCommunity.setVisibility(View.VISIBLE);
            }
        }
    };

    private void resetViewState() {
        rvCollectCommunity.refreshComplete();
        rvCollectCommunity.loadMoreComplete();
    }

    private void configEmptyView() {
        // The item count decides the layout: with no rows only the loading view shows; otherwise
        // the list and the all-communities link show.
        if (adapter.getItemCount() == 0) {
            loadviewEmpty.setVisibility(View.VISIBLE);
            rvCollectCommunity.setVisibility(View.GONE);
            tvAllCommunity.setVisibility(View.GONE);
        } else {
            loadviewEmpty.setVisibility(View.GONE);
            rvCollectCommunity.setVisibility(View.VISIBLE);
            tvAllCommunity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list request is cancelled before unbinding, since its callbacks use the bound views.
        listener.cancel();
        // binder stays null if onCreate did not reach the bind call.
        if (binder != null) binder.unbind();
    }

    @OnClick({R.id.imgbtn_back, R.id.tv_all_community})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_all_community:
                IntentNavigator.startFindCommunityByKey(this,"");
                break;
        }
    }

    private SelectListDialog.OnItemSelectListener onSelectListListener = new SelectListDialog.OnItemSelectListener() {
        @Override
        public void selectItem(int position) {
            // Position 0 is the uncollect item from dialog_text; position 1, the cancel item,
            // falls to default and only the list dialog closes.
            switch (position) {
                case 0:
                    //取消收藏
                    CommonDialog cancelDialog=new CommonDialog(CollectCommunityActivity.this).setContent("确定要取消该小区收藏吗？");
                    cancelDialog.setListener(new CommonDialog.OnCommonDialogListener() {
                        @Override
                        public void clickSure() {
                            // The confirm dialog closes first, then the request is sent with the
                            // ProjectId stored by the long press.
                            if (cancelDialog!=null) {
                                cancelDialog.dismiss();
                            }
                            cancelCollect(cancelProject);
                        }

                        @Override
                        public void clickCancel() {
                            if (cancelDialog!=null) {
                                cancelDialog.dismiss();
                            }
                        }
                    });
                    cancelDialog.show();
                    break;
                default:
                    break;
            }
            // The select dialog is dismissed whatever was chosen, after any confirm dialog has
            // already been shown.
            selectListDialog.dismiss();
        }
    };

    private void cancelCollect(int projectId) {


        Map<String, Object> params = new HashMap<>();
        params.put("ProjectId", projectId);
        // IsCollect false asks the service to drop the collection for this ProjectId.
        params.put("IsCollect", false);
        EsfProjectApi.collectEsfProject(params, new StringObserver() {

            @Override
            public void onError(Throwable e) {
                // cancleLoadingDialog is called in both callbacks, so the base class's loading
                // dialog is closed on failure as well as on success.
                cancleLoadingDialog();
                IntentNavigator.showToast(CollectCommunityActivity.this, e.getMessage());
            }

            @Override
            public void onNext(String body) {
                cancleLoadingDialog();
                Gson gson = new Gson();
                JsonResponse<JsonSendDemand, String> jsonResult = gson.fromJson(body,
                        new TypeToken<JsonResponse<JsonSendDemand, String>>() {
                        }.getType());
                if (jsonResult.StatsCode == 200) {
                    IntentNavigator.showToast(CollectCommunityActivity.this, jsonResult.Message);
                    List<CollectCommunityEntity> dataList = new ArrayList<>();
                    // Works on a copy of the adapter's rows so the removal is applied in one step
                    // through setData.
                    dataList.addAll(adapter.getDatas());

                    if (dataList != null && dataList.size() > 0) {

                        // Only the first row with a matching ProjectId is removed; the list is not
                        // refetched and the page counter is left as it was.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).ProjectId == projectId) {
                                dataList.remove(i);
                                break;
                            }
                        }

                        adapter.setData(dataList);
                        // Removing the last remaining row switches the screen to the empty layout.
                        configEmptyView();
                    }
                } else {
                    IntentNavigator.showToast(CollectCommunityActivity.this, jsonResult.Message);
                }
            }
        });
    }
}
