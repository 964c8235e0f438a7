/*
 * Shows the user's collected communities in an XRecyclerView and lets them remove one. initViews
 * sets up the list and at once requests the collected-project list with projectId, then attaches
 * the item action listener. Responses, load-more, item actions and the remove dialog are handled
 * by separate helper objects that hold this activity and use its package-visible fields and its
 * final methods cancelCollect, finishLoading and updateEmptyState. onDestroy cancels the pending
 * list request before the bound views are unbound.
 */
package com.dortavel.house.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.house.adapter.CollectCommunityAdapter;
import com.dortavel.callback.RequestCallback;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.ActionDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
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

    private Unbinder unbinder;
    CollectCommunityAdapter adapter;

    /**
     * Passed unchanged to the first list request.
     */
    int projectId = 0;
    boolean firstLoad = true;
    com.google.gson.Gson helper;

    /**
     * Labels handed to the ActionDialog: the first removes the collection, the second dismisses.
     */
    String[] dialogOptions = {"取消收藏", "取消"};
    ActionDialog optionDialog;
    int position;

    /**
     * These helpers receive this before onCreate runs, so the bound view fields are still null
     * when they are built.
     */
    ActionDialog.OnItemSelectListener dialogListener = new CollectCommunityDialogListener(this);
    private XRecyclerView.LoadMoreListener loadingListener = new CollectCommunityLoadingListener(this);
    RequestCallback requestTask = new CollectCommunityRequestCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_community);
        // Binding must come first because initViews uses the bound fields.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        helper = new com.google.gson.Gson();
        tvTitle.setText("收藏小区");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCollectCommunity.setLayoutManager(layoutManager);
        adapter = new CollectCommunityAdapter(this, new ArrayList<>());
        rvCollectCommunity.setAdapter(adapter);

        rvCollectCommunity.setLoadingListener(loadingListener);
        loadviewEmpty.setMode(32);
        EsfProjectApi.getCollectProjectList(projectId, requestTask);
        adapter.setOnItemActionListener(new StoreClickListener(this));
    }

    final void cancelCollect(int projectId) {
        Map<String, Object> options = new HashMap<>();
        // The request body names the project and sets IsCollect to false; the callback also gets
        // projectId to know which entry was removed.
        options.put("ProjectId", projectId);
        options.put("IsCollect", false);
        EsfProjectApi.collectEsfProject(options, new CancelCollectCallback(this, projectId));
    }

    final void finishLoading() {
        rvCollectCommunity.refreshComplete();
        rvCollectCommunity.loadMoreComplete();
    }

    final void updateEmptyState() {
        // When the adapter has no rows, the loading view is shown and both the list and the
        // all-communities link are hidden; any row reverses all three.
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
        // The list request is cancelled before the views are unbound.
        requestTask.cancel();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.imgbtn_back, R.id.tv_all_community})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                this.finish();
                break;
            case R.id.tv_all_community:
                IntentNavigator.startFindCommunityByKey(this, "");
                break;
        }
    }
}
