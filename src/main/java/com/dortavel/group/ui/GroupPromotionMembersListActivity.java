/*
 * Shows a paged list of the users enrolled in one activity. onCreate reads isSelf and GroupId,
 * builds the list and its adapter in initViews, then readIntentArgs reads the remaining extras and
 * sends the first request. Every request passes activityId, the current pageIndex and the single
 * shared memberCallback to ActivityApi. finishLoading stops the list's progress indicators, and
 * onDestroy cancels the shared callback.
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortavel.api.ActivityApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.GroupMembersAdapter;
import com.dortavel.group.entity.EncrollUser;
import com.dortavel.widget.LoadingDialog2;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名人数列表
 */

public class GroupPromotionMembersListActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView membersListView;
    boolean canLoadMore = true;
    LoadingDialog2 loadingDialog;
    /**
     * 群成员列表PullToRefreshListView的adapter
     */
    GroupMembersAdapter membersAdapter;
    private int activityId;
    private int groupUserId;
    int groupAdminUserId;
    private boolean isSelf;
    private int groupId;
    // 接口请求页码
    int pageIndex;
    // 上下文
    GroupPromotionMembersListActivity activity = this;
    /**
     * One callback instance serves every page request, which lets onDestroy cancel it with a
     * single call.
     */
    private RequestCallback memberCallback = new MembersCallback(this);

    List<EncrollUser> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_promotionmemberslist);
        // Read before initViews because the adapter constructor takes isSelf; reading it later
        // would build the adapter with false.
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        groupId = getIntent().getIntExtra("GroupId", 0);
        initViews();
        // Runs after initViews so the list and adapter exist before the first request is sent.
        readIntentArgs();
    }

    /**
     * 初始化成员列表视图.
     */
    private void initViews() {
        membersListView = (PullToRefreshListView) findViewById(R.id.plv_memberslist);
        // Only load-more is enabled; pull-to-refresh is turned off, so paging moves in one
        // direction only.
        membersListView.setPullLoadEnable(true);
        membersListView.setPullRefreshEnable(false);
        // ListView填充成员列表数据
        membersAdapter = new GroupMembersAdapter(activity, isSelf);
        membersAdapter.setListener(new MembersAdapterListener(this));
        membersListView.setAdapter(membersAdapter);
        // 下拉刷新与加载更多的回调事件
        membersListView.setmListViewListener(new MembersRefreshListener(this));
        membersListView.setOnItemClickListener(new MembersItemClickListener(this));
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("报名人数");
        loadingDialog = new LoadingDialog2(activity);
    }

    /**
     * 获取从Intent传递进来的参数.
     */
    private void readIntentArgs() {
        // A missing extra gives 0, and the request is then sent with activityId 0.
        activityId = getIntent().getIntExtra("activityId", 0);
        groupUserId = getIntent().getIntExtra("GroupUserId", 0);
        // 群管理者标识
        groupAdminUserId = getIntent().getIntExtra("GroupAdminUserId", 0);
        requestMembers();
    }

    /**
     * 向服务器请求报名成员数据.
     */
    final void requestMembers() {
        ActivityApi.getPromotionMembers(activityId, pageIndex, memberCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the same callback object that was passed to every getPromotionMembers call.
        memberCallback.cancel();
    }

    /**
     * 加载完毕，告知listView完成加载.
     */
    final void finishLoading() {
        // Both stops are called so the list is reset whichever indicator is showing; stopRefresh
        // is still called even though pull-to-refresh is disabled.
        membersListView.stopRefresh();
        membersListView.stopLoadMore();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgbtn_back:
                // activity is this, so this closes the current screen.
                activity.finish();
                break;
            default:
                break;
        }

    }

}
