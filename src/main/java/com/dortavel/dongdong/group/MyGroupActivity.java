package com.dortavel.dongdong.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.im.chat.AttachmentDisplayHelper;
import com.dortavel.module.group.GroupListAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表
 */
public class MyGroupActivity extends BaseActivity {

    PullToRefreshListView groupListView;
    GroupListAdapter groupAdapter;
    private FontTextView titleView, actionView;
    private ImageButton backButton;
    LinearLayout systemMessageLayout;
    FontTextView systemMessageView;
    FontTextView systemMessageNum;
    int listType = 1;
    private String title = "";
    private int commentId, projectId;
    private String url = "", content = "", imgUrl = "";
    protected ProgressDialog progressDialog = null;

    PullToRefreshListView recommendListView;
    GroupListAdapter recommendAdapter;

    private View noJoinHeader;

    ArrayList<GroupEntity> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        // The flag is cleared before the first load. initData already requests the list, so the
        // onResume that follows skips a second request.
        AppContext.isRefreshMyGroupList = false;
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新系统消息
        refreshSystemMessage();
        // Registered on every resume and removed in onPause, so the observer is only active while
        // the screen is in front.
        observeRecentContacts(true);
        if (AppContext.isRefreshMyGroupList) {
            // The flag is cleared first, so each time it is set causes exactly one reload.
            AppContext.isRefreshMyGroupList = false;
            requestGroups(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        observeRecentContacts(false);
    }

    private void initViews() {
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        systemMessageLayout = (LinearLayout) findViewById(R.id.llyt_system_message);
        systemMessageView = (FontTextView) findViewById(R.id.tv_system_message);
        systemMessageNum = (FontTextView) findViewById(R.id.tv_system_message_num);
        groupListView = (PullToRefreshListView) findViewById(R.id.lv_group_list);
        noJoinHeader = LayoutInflater.from(this).inflate(R.layout.view_no_join_group, null);
        recommendListView = (PullToRefreshListView) findViewById(R.id.plv_hot_groups);
        recommendListView.setPullRefreshEnable(false);
        recommendListView.setPullLoadEnable(false);
        // The header sits at position 0 of the recommend list and shifts item positions by one. It
        // is added before setAdapter.
        recommendListView.addHeaderView(noJoinHeader);
        recommendAdapter = new GroupListAdapter(this);
        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setmListViewListener(new HotGroupsRefreshListener(this));
        recommendListView.setOnItemClickListener(new HotGroupsItemClickListener(this));

        backButton.setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);
        groupListView.setPullLoadEnable(false);
        groupListView.setPullRefreshEnable(true);
        groupListView.setmListViewListener(new GroupListRefreshListener(this));
        groupListView.setOnItemClickListener(new GroupListItemClickListener(this));

        systemMessageLayout.setOnClickListener(new SystemMsgEntryClickListener(this));
    }

    private void initData() {
        actionView.setVisibility(View.VISIBLE);
        actionView.setText("发现群");
        if (getIntent().getExtras() != null) {
            // Without extras, or without a Type extra, the list type is 1. Only type 1 keeps the
            // "发现群" action and gets the title_group title. Every other value uses sel_group.
            listType = getIntent().getExtras().getInt("Type", 1);
            if (listType == 2 || listType == 4) {
                actionView.setVisibility(View.GONE);
                commentId = getIntent().getIntExtra("commentId", 0);
                projectId = getIntent().getIntExtra("projectId", 0);
                // getStringExtra returns null when the extra is absent, which overwrites the ""
                // default.
                title = getIntent().getStringExtra("title");
            }
            // Type 3 carries share data (url, title, content, imgUrl) instead of comment and
            // project ids.
            if (listType == 3) {
                actionView.setVisibility(View.GONE);
                url = getIntent().getStringExtra("url");
                title = getIntent().getStringExtra("title");
                content = getIntent().getStringExtra("content");
                imgUrl = getIntent().getStringExtra("imgUrl");
            }
        }
        if (listType == 1)
            titleView.setText(getText(R.string.title_group));
        else
            titleView.setText(getText(R.string.sel_group));
        groupAdapter = new GroupListAdapter(this);
        groupListView.setAdapter(groupAdapter);
        requestGroups(false);
        // onResume calls this again, so it runs twice on first launch.
        refreshSystemMessage();
    }

    /**
     * 获取群列表
     */
    final void requestGroups(boolean isWithDraw) {
        GroupApi.getMyGroupList(isWithDraw, new MyGroupsCallback(this));
    }

    final void loadHotGroups() {
        GroupApi.getHotGroups(new HotGroupsCallback(this));
    }

    void refreshSystemMessage() {
        List<RecentContact> recentList = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        // A null list, an empty list and a list without "jz_system" all show the same placeholder
        // and hide the badge.
        if (recentList == null) {
            systemMessageView.setText("暂无系统消息");
            systemMessageNum.setVisibility(View.GONE);
        } else {
            int total = recentList.size();
            if (total == 0) {
                systemMessageView.setText("暂无系统消息");
                systemMessageNum.setVisibility(View.GONE);
            } else {
                RecentContact contact = null;
                for (int i = 0; i < total; i++) {
                    // If several entries match, the last one wins. A null contact id would throw
                    // here.
                    if (recentList.get(i).getContactId().equals("jz_system"))
                        contact = recentList.get(i);
                }
                if (contact == null) {
                    systemMessageView.setText("暂无系统消息");
                    systemMessageNum.setVisibility(View.GONE);
                } else {
                    int unReadNum = contact.getUnreadCount();
                    String digest = AttachmentDisplayHelper.getRecentSummary(this, contact);
                    systemMessageView.setText(digest);
                    // A positive unread count shows the badge and the highlighted background. Zero
                    // hides the badge and uses the no-data colour.
                    if (unReadNum > 0) {
                        systemMessageNum.setVisibility(View.VISIBLE);
                        systemMessageNum.setText(unReadNum + "");
                        systemMessageLayout.setBackgroundColor(getResources().getColor(R.color.bg_my_group_system_message));
                    } else {
                        systemMessageNum.setVisibility(View.GONE);
                        systemMessageLayout.setBackgroundColor(getResources().getColor(R.color.bg_my_group_system_message_nodata));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 38 with RESULT_OK reloads the list. Cancelled results are ignored.
        if (requestCode == 38 && resultCode == RESULT_OK) {
            requestGroups(false);
        }
    }

    /**
     * 监听最近联系人变化
     */
    private void observeRecentContacts(boolean observe) {
        // The same observer instance is passed for both registering and unregistering.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, observe);
    }

    private RecentContactObserver recentContactObserver = new RecentContactObserver(this);

    private View.OnClickListener clickListener = new MyGroupClickListener(this);

    private Handler handler = new Handler();

    private RequestCallback callback = new MyGroupCallback(this);
}
