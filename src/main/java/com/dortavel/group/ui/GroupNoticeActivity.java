/*
 * Lists a group's notices from GroupApi.getGroupNoticeList, paged by pageIndex. The group id and
 * admin flag come from the intent extras, and only admins see the post-notice action. When a
 * screen started with request code 37 returns RESULT_OK, it sets AppContext's group-detail refresh
 * flag and reloads. The listener, callback and handler helpers each get this activity and share
 * notices, pageIndex and handler through package access.
 */
package com.dortavel.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.GroupNoticeAdapter;
import com.dortavel.group.entity.JsonGroupNoticeEntity;
import com.dortavel.service.AppContext;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

public class GroupNoticeActivity extends BaseActivity {
    private ImageButton backButton;
    private FontTextView titleText;
    private FontTextView addNoticeText;
    PullToRefreshListView noticeListView;
    GroupNoticeAdapter noticeAdapter;
    int groupId;
    /**
     * Passed to GroupNoticeAdapter by reference in initData, so changes to this list are what the
     * adapter sees.
     */
    ArrayList<JsonGroupNoticeEntity> notices = new ArrayList<>();
    Handler handler;
    private boolean isAdminUser;

    /**
     * pageIndex starts at 0 and goes with every load request.
     */
    int pageIndex = 0, pageSize = 20;
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);

        this.initViews();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserManager.isLogin(this)) {
            this.finish();
        }
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) this.findViewById(R.id.tv_title);
        addNoticeText = (FontTextView) this.findViewById(R.id.tv_action);
        noticeListView = (PullToRefreshListView) this.findViewById(R.id.lv_group_notice_list);
        emptyView = findViewById(R.id.llyt_empty);

        backButton.setOnClickListener(new NoticeBackListener(this));
        addNoticeText.setOnClickListener(new NoticeAddListener(this));
        noticeListView.setmListViewListener(new NoticeListViewListener(this));
        noticeListView.setOnItemLongClickListener(new NoticeItemLongClickListener(this));
        // Created before initData starts the first load.
        handler = new NoticeHandler(this);
    }

    private void initData() {
        titleText.setText("群公告");
        if(getIntent().getExtras()!=null){
            groupId = this.getIntent().getExtras().getInt("GroupId");
            this.isAdminUser = this.getIntent().getExtras().getBoolean("isAdminUser");
            // Shows the action only for admins; otherwise it keeps its layout visibility.
            if(isAdminUser){
                addNoticeText.setVisibility(View.VISIBLE);
                addNoticeText.setText("发公告");
            }
        }

        // isAdminUser is false when the intent has no extras.
        noticeAdapter = new GroupNoticeAdapter(this, notices, isAdminUser);
        noticeListView.setAdapter(noticeAdapter);

        loadNotices(true);
    }

    final void loadNotices(boolean showLoading) {
        // Sends the group id and current pageIndex; NoticeCallback handles the reply.
        GroupApi.getGroupNoticeList(groupId, pageIndex, new NoticeCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 37 && resultCode == RESULT_OK) {
            // Static flag on AppContext so the group detail screen can tell it must reload.
            AppContext.isRefreshGroupDetailList=true;
            this.loadNotices(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending messages with these two codes so none reach the handler after the screen
        // is destroyed.
        handler.removeMessages(10001);
        handler.removeMessages(10002);
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // Expects param[0] to be present and to be the text of an integer; otherwise the parse
        // throws.
        switch (Integer.parseInt(param[0].toString())) {
        }
    }
}
