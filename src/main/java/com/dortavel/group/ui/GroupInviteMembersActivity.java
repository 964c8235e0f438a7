/*
 * Lets the user pick people from the group's attention list and invite them into the group.
 * initData reads the group id and starts loadFriends, and handleFriendsResponse parses the reply
 * into allFriends, hands it with selectedMembers to the list adapter, and posts a status message
 * to the handler. The listener, watcher and handler helpers each receive this activity, and
 * sendInvite sends the chosen ids with a message built from the current user's name. initViews
 * must run before initData, because initData sets text and adapters on views that initViews looks
 * up.
 */
package com.dortavel.group.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dortavel.api.GroupApi3;
import com.dortavel.base.BaseActivity;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.group.adapter.InviteMemberAdapter;
import com.dortavel.group.adapter.SelectedImageAdapter;
import com.dortavel.group.entity.AllAtentionEntity;
import com.dortavel.group.entity.AttentionList;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

public class GroupInviteMembersActivity extends BaseActivity {

    /**
     * Looked up in initViews; onPause and onDestroy use it to hide the keyboard from the search
     * field.
     */
    protected InputMethodManager inputMethodManager;
    InviteMemberAdapter memberAdapter;
    SelectedImageAdapter imageAdapter;
    private ImageButton backButton;
    private FontTextView titleText;
    private int groupId;
    /**
     * Replaced, not appended to, on each successful friends reply.
     */
    ArrayList<AllAtentionEntity> allFriends = new ArrayList<>();
    /**
     * The same list object goes to SelectedImageAdapter and to memberAdapter.setData, so both
     * adapters work on one shared selection.
     */
    ArrayList<AllAtentionEntity> selectedMembers = new ArrayList<>();
    ArrayList<AllAtentionEntity> searchResults = new ArrayList<>();
    private final int maxSelected = 3;
    LinearLayout searchLayout, inputLayout;
    FontTextView cancelText;
    EditText searchEdit;
    Handler handler;
    PullToRefreshListView userListView;
    RelativeLayout selectedMembersLayout;

    HorizontalScrollView imageScrollView;
    Button inviteButton;
    HeightBasedGridView imageGridView;
    /**
     * Built once when the field is initialised, so this one listener serves all five clickable
     * views wired in initViews.
     */
    private View.OnClickListener clickListener = new InviteClickListener(this);
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_members);
        // Order matters: initData uses titleText, userListView and imageGridView, which initViews
        // assigns.
        this.initViews();
        this.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the search field's window token to hide the keyboard as the screen closes.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void initViews() {
        emptyView=findViewById(R.id.llyt_empty);
        backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) this.findViewById(R.id.tv_title);
        searchLayout = (LinearLayout) this.findViewById(R.id.llyt_search);
        inputLayout = (LinearLayout) this.findViewById(R.id.llyt_input);
        cancelText = (FontTextView) this.findViewById(R.id.tv_cancel);
        searchEdit = (EditText) this.findViewById(R.id.et_text);
        userListView = (PullToRefreshListView) this.findViewById(R.id.lv_user_list);
        selectedMembersLayout = (RelativeLayout) this.findViewById(R.id.rlyt_sel_members);
        inviteButton = (Button) this.findViewById(R.id.btn_invite);
        imageGridView = (HeightBasedGridView) this.findViewById(R.id.gv_imgs);
        imageScrollView = (HorizontalScrollView) this.findViewById(R.id.hsv_image);

        backButton.setOnClickListener(clickListener);
        searchLayout.setOnClickListener(clickListener);
        inputLayout.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);

        // The list only loads more at the bottom; pull-down refresh is turned off.
        userListView.setPullRefreshEnable(false);
        userListView.setPullLoadEnable(true);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        userListView.setmListViewListener(new InviteListViewListener(this));
        searchEdit.addTextChangedListener(new InviteSearchWatcher(this));
        userListView.setOnItemClickListener(new InviteItemClickListener(this));
        // The handler is created here, before initData starts the first load, so it already exists
        // when handleFriendsResponse posts to it.
        handler = new InviteHandler(this);
    }

    /**
     * Shows a loading dialog, then sends the group id, a message naming the logged-in user and
     * userIds unchanged; InviteCallback receives the server reply.
     */
    final void sendInvite(String userIds) {
        createLoadingDialog(GroupInviteMembersActivity.this, "正在加载...");
        // 发送邀请
        String content = "我是" + UserManager.getInstance(GroupInviteMembersActivity.this).getUserName() + ",邀请您加入群";
        GroupApi3.inviteMembers(groupId, content, userIds, new InviteCallback(this));
    }

    private void initData() {
        // Falls back to 0 when the intent has no GroupId extra.
        this.groupId = this.getIntent().getIntExtra("GroupId", 0);
        titleText.setText("邀请新成员");

        memberAdapter = new InviteMemberAdapter(this);
        userListView.setAdapter(memberAdapter);

        imageAdapter = new SelectedImageAdapter(this, selectedMembers);
        imageGridView.setAdapter(imageAdapter);

        // The first load asks for a refresh.
        loadFriends(true, true);
    }

    /**
     * Passes the group id and isRefresh to GroupApi3.getAttentionList; FriendsCallback gets the
     * raw reply.
     */
    final void loadFriends(boolean showLoading, boolean isRefresh) {
        GroupApi3.getAttentionList(groupId, isRefresh,new FriendsCallback(this));
    }

    /**
     * Returns 1 only for status 200 with a non-empty FriendList, otherwise 0. For example, a 200
     * reply with 4 friends replaces allFriends with those 4 and returns 1, while a 200 reply with
     * an empty list keeps the old allFriends and returns 0. Message 1 goes to the handler on any
     * 200 reply, and message 2 goes on any other status.
     */
    final int handleFriendsResponse(String result) {
        int result_item = 0;

        // The TypeToken subclass supplies the generic type, so Gson can build
        // JsonResponse<AttentionList, Object>.
        JsonResponse<AttentionList, Object> response = new Gson().fromJson(result, new FriendsTypeToken(this).getType());
        if (response.StatsCode == 200) {
            if (response.Data.FriendList != null && response.Data.FriendList.size() != 0) {
                allFriends.clear();
                allFriends.addAll(response.Data.FriendList);

                memberAdapter.setData(allFriends, selectedMembers);

                result_item = 1;
            }
            // The empty view is attached only on a 200 reply, so before the first successful load
            // the list has no empty view.
            userListView.setEmptyView(emptyView);
            handler.sendEmptyMessage(1);
        } else {
            // Shows the server's own message text.
            ToastUtils.show(GroupInviteMembersActivity.this, response.Message);
            handler.sendEmptyMessage(2);
        }

        return result_item;
    }

    @Override
    protected void onPause() {
        super.onPause();

        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

}
