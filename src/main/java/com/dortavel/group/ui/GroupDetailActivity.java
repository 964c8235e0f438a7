/*
 * Shows one chat group's profile screen. It fetches the group's info from GroupApi, parses the
 * JSON with Gson, and then shows or hides rows and sets up the join/quit button according to the
 * viewer's role and join status. Every row click goes through one shared listener, which opens
 * other screens; some of them are started for a result, and onActivityResult handles those request
 * codes. The first response stores groupInfo, tribeId and messageSet, and later clicks and the
 * mute toggle read them, so the handlers that need groupInfo return early until it has loaded. The
 * mute switch drives both the NIM team notify setting and a server-side message setting.
 */
package com.dortavel.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.api.GroupApi;
import com.dortavel.api.GroupMemberApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.Logger;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.group.adapter.GroupMemberAdapter;
import com.dortavel.group.entity.JsonGroupInfoEntity;
import com.dortavel.group.entity.JsonGroupMemberInfoEntity;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.util.SystemUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;

import org.apache.http.Header;

import java.util.ArrayList;

public class GroupDetailActivity extends BaseActivity {
    private ImageButton btnBack;
    private FontTextView tvTitle;
    private FontTextView tvValidate;
    private ImageView imgGroupBg;
    private ImageView imgGroup;
    private ImageView imgRightArrow;
    private FontTextView tvGroupGrade;
    private FontTextView tvLocation;
    private FontTextView tvTime;
    private FontTextView tvRemark;
    private FontTextView tvCount;
    private FontTextView tvGroupType;
    private HeightBasedGridView gvImgs;
    Button btnJoinGroup;
    private RelativeLayout rlytGroupType;
    private RelativeLayout rlytInviteNewMembers;
    private RelativeLayout rlytQrcode;
    private RelativeLayout rlytGroupNickname;
    private RelativeLayout rlytGroupNotice;
    private FontTextView tvGroupNickname;
    private RelativeLayout rlytGroupMessageSetting;
    private LinearLayout llytGroupMember;
    private RelativeLayout rlytValidate;
    private ImageView imgvGroupChatMessage;

    private RelativeLayout rlytGroupFile;
    private RelativeLayout rlytGroupSettingManager;
    private FontTextView tvLastNotice;

    private GroupMemberAdapter memberAdapter;
    /**
     * The same list instance is passed to the adapter and read by the grid's item click, so the
     * position of a tapped cell indexes the member the adapter shows. bindGroupInfo refills this
     * list rather than replacing it.
     */
    private ArrayList<JsonGroupMemberInfoEntity> members = new ArrayList<>();

    int groupId;
    /**
     * The server-side message flag as last loaded or toggled. toggleMessageSetting sends the
     * opposite of this value and flips it only after that request succeeds.
     */
    int messageSet = 0;
    /**
     * The NIM team id from the group info. Both toggleMute and refreshMuteState pass it to
     * TeamService, so it has to be loaded before either runs.
     */
    private String tribeId;
    private Team team;
    /**
     * Mirrors the NIM team mute state. refreshMuteState overwrites it from the SDK whenever the
     * team can be found locally.
     */
    boolean muted = false;
    boolean refreshOnResume = true;

    boolean canViewMembers = true;
    boolean isAdmin = false;
    boolean isOwner = false;
    JsonGroupInfoEntity groupInfo;
    boolean enabledByDefault = true;
    boolean disabledByDefault = false;
    ConfirmDialog confirmDialog;
    String groupName;

    /**
     * Shared handler for every row and button. The handlers that read groupInfo return early while
     * the first load has not finished, so a tap made before the response arrives does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlyt_group_file:
                    startActivity(GroupFileListActivity.createIntent(GroupDetailActivity.this, "" + groupId));
                    break;
                case R.id.rlyt_group_setting_namager:
                    GroupSettingManagerActivity.start(GroupDetailActivity.this, "" + groupId, 36);
                    break;
                case R.id.btn_join_group:
                    // The button's current text decides its mode. When it reads "apply to join
                    // this group", the tap only switches the local views to the same pending look
                    // that JoinStatus 3 sets up in bindGroupInfo. Any other text, such as "quit
                    // this group", opens the exit confirmation.
                    if (btnJoinGroup.getText().toString().equals("申请加入此群")) {
                        btnJoinGroup.setText("您的申请正在审核中");
                        rlytValidate.setVisibility(View.VISIBLE);
                        rlytGroupMessageSetting.setVisibility(View.GONE);
                        btnJoinGroup.setBackgroundResource(R.drawable.btn_request_audit);
                        btnJoinGroup.setClickable(false);
                        rlytInviteNewMembers.setVisibility(View.GONE);
                        rlytGroupNickname.setVisibility(View.GONE);
                        imgRightArrow.setVisibility(View.GONE);
                        llytGroupMember.setEnabled(false);

                    } else {
                        showExitGroupDialog();
                    }
                    break;
                case R.id.rlyt_invite_new_members:
                    if (groupInfo == null)
                        return;
                    SelectFriendsActivity.start(GroupDetailActivity.this
                            , SelectFriendsActivity.FriendTo.GroupToInvite
                            , 2
                            , "" + groupInfo.Id
                            , groupInfo.AdminUserId
                            , 3);
                    break;
                case R.id.rlyt_group_nickname:
                    if (groupInfo == null)
                        return;
                    SystemUtils.hideKeyboard(GroupDetailActivity.this);
                    startActivityForResult(GroupNickNameActivity.createIntent(GroupDetailActivity.this, "" + groupInfo.Id, groupInfo.NickName), 39);
                    break;
                case R.id.llyt_group_member:
                    if (groupInfo == null)
                        return;
                    startActivityForResult(GroupMemberActivity.createIntent(GroupDetailActivity.this, "" + groupInfo.Id, isAdmin), 34);
                    break;
                case R.id.imgv_group_chat_message:
                    // Both settings change together, but each one flips its own flag only when its
                    // own call succeeds.
                    toggleMute();
                    toggleMessageSetting();
                    break;
                case R.id.rlyt_group_notice:
                    if (groupInfo == null)
                        return;
                    startActivityForResult(GroupNoticeActivity.createIntent(GroupDetailActivity.this, "" + groupInfo.Id), 32);
                    break;
                case R.id.rlyt_qrcode:
                    if (groupInfo == null)
                        return;
                    startActivity(GroupQrcodeActivity.createIntent(GroupDetailActivity.this, "" + groupInfo.Id));
                    break;

            }
        }
    };

    /**
     * Builds a new confirm dialog on each call and keeps it in the confirmDialog field, so the
     * sure-listener dismisses the instance that is on screen before quitGroup starts the request.
     */
    final void showExitGroupDialog() {
        confirmDialog = new ConfirmDialog(this).setMessage("确定要退出此群吗？");
        confirmDialog.setOnSureListener(new ConfirmDialog.OnSureListener() {
            @Override
            public void onSure(View v) {
                confirmDialog.dismiss();
                quitGroup();
            }
        });
        confirmDialog.show();
    }

    /**
     * Reorders g.Members in place so that the member whose UserId equals AdminUserId comes first.
     * For example, UserIds [5, 8, 3] with admin 3: the loop skips 8 at i=1, removes 3 at i=2, and
     * inserts it at index 0, giving [3, 5, 8]. The list needs at least one element for get(0). If
     * no member matches, the order is left unchanged.
     */
    private void moveAdminToFirst(JsonGroupInfoEntity g) {

        int adminUserId = g.AdminUserId;
        ArrayList<JsonGroupMemberInfoEntity> userList = g.Members;
        //第一个就是群主，直接返回
        if (userList.get(0).UserId == adminUserId) {
            return;
        }

        int length = userList.size();
        JsonGroupMemberInfoEntity admin;

        // The loop starts at 1 because index 0 was already checked above, and the break ends it
        // once the list has been changed.
        for (int i = 1; i < length; i++) {
            if (userList.get(i).UserId == adminUserId) {
                admin = userList.remove(i);
                userList.add(0, admin);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // Clears the refresh flag that other screens set. Otherwise the first onResume would
        // reload the info that initData is already loading.
        AppContext.isRefreshGroupDetailList = false;
        initViews();
        initData();
    }

    private void initViews() {
        btnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        tvTitle = (FontTextView) findViewById(R.id.tv_title);
        tvValidate = (FontTextView) findViewById(R.id.tv_validate);
        imgGroupBg = (ImageView) findViewById(R.id.imgv_group_bg);
        imgGroup = (ImageView) findViewById(R.id.imgv_group);
        imgRightArrow = (ImageView) findViewById(R.id.imgv_right_arrow);
        btnJoinGroup = (Button) findViewById(R.id.btn_join_group);
        tvGroupGrade = (FontTextView) findViewById(R.id.tv_group_grade);
        tvLocation = (FontTextView) findViewById(R.id.tv_location);
        tvTime = (FontTextView) findViewById(R.id.tv_time);
        tvRemark = (FontTextView) findViewById(R.id.tv_remark);
        tvCount = (FontTextView) findViewById(R.id.tv_count);
        tvGroupType = (FontTextView) findViewById(R.id.tv_group_type);
        tvGroupNickname = (FontTextView) findViewById(R.id.tv_group_nickname);
        gvImgs = (HeightBasedGridView) findViewById(R.id.gv_imgs);
        rlytGroupMessageSetting = (RelativeLayout) findViewById(R.id.rlyt_group_message_setting);
        rlytInviteNewMembers = (RelativeLayout) findViewById(R.id.rlyt_invite_new_members);
        rlytQrcode = (RelativeLayout) findViewById(R.id.rlyt_qrcode);
        rlytGroupType = (RelativeLayout) findViewById(R.id.rlyt_group_type);
        rlytGroupNickname = (RelativeLayout) findViewById(R.id.rlyt_group_nickname);
        rlytValidate = (RelativeLayout) findViewById(R.id.rlyt_validate);
        llytGroupMember = (LinearLayout) findViewById(R.id.llyt_group_member);
        imgvGroupChatMessage = (ImageView) findViewById(R.id.imgv_group_chat_message);
        rlytGroupNotice = (RelativeLayout) findViewById(R.id.rlyt_group_notice);
        rlytGroupFile = (RelativeLayout) findViewById(R.id.rlyt_group_file);
        rlytGroupSettingManager = (RelativeLayout) findViewById(R.id.rlyt_group_setting_namager);
        tvLastNotice = (FontTextView) findViewById(R.id.tv_last_notice);

        // The back button gets its own listener; every other clickable view shares
        // onClickListener.
        rlytGroupFile.setOnClickListener(onClickListener);
        rlytGroupSettingManager.setOnClickListener(onClickListener);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnJoinGroup.setOnClickListener(onClickListener);
        rlytInviteNewMembers.setOnClickListener(onClickListener);
        rlytGroupNickname.setOnClickListener(onClickListener);
        llytGroupMember.setOnClickListener(onClickListener);
        imgvGroupChatMessage.setOnClickListener(onClickListener);
        rlytGroupNotice.setOnClickListener(onClickListener);
        rlytQrcode.setOnClickListener(onClickListener);


        gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes members directly, and that list holds the admin-first order
                // the adapter was given.
                JsonGroupMemberInfoEntity tmp = members.get(position);
                IntentNavigator.startUserInfo(GroupDetailActivity.this, tmp.UserId);
            }
        });
    }

    private void initData() {
        // If the "groupId" extra is missing, getInt returns 0 and the screen asks for group 0.
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getInt("groupId");
        }
        // The adapter is attached before loading starts, so bindGroupInfo only has to refill
        // members and call setData.
        memberAdapter = new GroupMemberAdapter(this, members);
        gvImgs.setAdapter(memberAdapter);
        loadGroupInfo(true);
        loadGroupMembers();

    }

    private void loadGroupInfo(final boolean showDialog) {
        GroupApi.getGroupInfo(groupId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // bindGroupInfo runs on the handler's callback thread and updates the views
                // directly.
                bindGroupInfo(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

        });
    }

    private void bindGroupInfo(String response) {
        Gson gson = new Gson();
        // Parses the whole envelope with a TypeToken so that Gson keeps the generic Data type of
        // JsonGroupInfoEntity.
        JsonResponse<JsonGroupInfoEntity, Object> result = gson.fromJson(response, new TypeToken<JsonResponse<JsonGroupInfoEntity, Object>>() {
        }.getType());
        // Only status 200 together with a non-null Data fills the screen. Any other result shows
        // the server's Message and closes the activity.
        if (result.StatsCode == 200 && result.Data != null) {
            // RoleType 1 marks an admin and 2 marks the owner (who is also an admin); both show
            // the settings-manager row. Any other value hides it. The isAdmin flag is later passed
            // to the member screen.
            switch (result.Data.RoleType) {
                case 1:
                    isAdmin = true;
                    rlytGroupSettingManager.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    isAdmin = true;
                    isOwner = true;
                    rlytGroupSettingManager.setVisibility(View.VISIBLE);
                    break;
                default:
                    rlytGroupSettingManager.setVisibility(View.GONE);
                    break;
            }
            tribeId = result.Data.TribeId;
            messageSet = result.Data.MessageSet;
            Logger.e("GroupDetailActivity", "MessageSet:" + messageSet);
            groupInfo = result.Data;
            // Must run before the copy below, so that both the adapter and groupInfo.Members see
            // the admin first.
            moveAdminToFirst(result.Data);
            members.clear();
            members.addAll(result.Data.Members);
            memberAdapter.setData(members, result.Data.AdminUserId);
            tvTitle.setText(result.Data.GroupName);
            tvGroupGrade.setText("LV" + result.Data.Grade);
            tvGroupNickname.setText(result.Data.NickName);
            String lcArea = "";
            // Prefixes the location name with its kind: 1 residential, 2 office building, 3
            // school. Any other value adds no prefix. For example, LocationType 2 with
            // LocationName "A" gives "写字楼-A".
            switch (result.Data.LocationType) {
                case 1:
                    lcArea = "小区-";
                    break;
                case 2:
                    lcArea = "写字楼-";
                    break;
                case 3:
                    lcArea = "学校-";
                    break;
            }
            tvLocation.setText(lcArea + result.Data.LocationName);
            // CreateTime comes as a numeric string; Long.parseLong throws if it holds anything
            // else.
            tvTime.setText(getResources().getString(R.string.group_create_time) + DateUtil.formatTime(Long.parseLong(result.Data.CreateTime)));
            if (TextUtils.isEmpty(result.Data.GroupIntro)) {
                tvRemark.setVisibility(View.GONE);
            } else {
                tvRemark.setText(result.Data.GroupIntro);
            }
            tvGroupType.setText(result.Data.GroupTypeName);
            // Shows the count against the limit, for example MemberCount 12 and MemberLimit 50
            // give "12/50人".
            tvCount.setText(result.Data.MemberCount + "/" + result.Data.MemberLimit + "人");
            if (!TextUtils.isEmpty(result.Data.GroupImage)) {
                loadBackground("");
                Glide.with(this).load(result.Data.GroupImage).placeholder(R.drawable.ic_group_default_head).into(imgGroup);
            }
            if (TextUtils.isEmpty(result.Data.LastNoticeContent)) {
                tvLastNotice.setText("暂无公告");
            } else {
                tvLastNotice.setText(result.Data.LastNoticeContent);
            }
            // Compares the logged-in user id string with the admin's id turned into a string, so
            // admin 42 matches "42". The group admin gets every section, no join/quit button, and
            // the current mute state.
            if (UserManager.getInstance(GroupDetailActivity.this).getUserId().equals("" + result.Data.AdminUserId)) {
                refreshMuteState();
                btnJoinGroup.setVisibility(View.GONE);
                String verifyStr = "";
                // Status 1 shows no banner. The listed statuses label the validate row as creation
                // under review, edit under review, closed, disabled or dissolved. Any other value
                // still shows the row, with an empty label.
                if (result.Data.GroupStatus != 1) {
                    switch (result.Data.GroupStatus) {
                        case 0:
                            verifyStr = "创建群审核中";
                            break;
                        case 2:
                            verifyStr = "修改资料审核中";
                            break;
                        case -1:
                            verifyStr = "关闭";
                            break;
                        case -2:
                            verifyStr = "禁用";
                            break;
                        case -3:
                            verifyStr = "已解散";
                            break;
                    }
                    rlytValidate.setVisibility(View.VISIBLE);
                    tvValidate.setText(verifyStr);
                }

                rlytGroupFile.setVisibility(View.VISIBLE);
                rlytGroupNotice.setVisibility(View.VISIBLE);
                rlytInviteNewMembers.setVisibility(View.VISIBLE);
                rlytGroupNickname.setVisibility(View.VISIBLE);
                rlytGroupMessageSetting.setVisibility(View.VISIBLE);
            } else {
                // For everyone else, JoinStatus decides the layout. 1 is a member (the button
                // offers quitting and the member sections are shown), 2 is not joined, and 3 is an
                // application under review.
                switch (result.Data.JoinStatus) {
                    case 1:
                        btnJoinGroup.setVisibility(View.VISIBLE);
                        btnJoinGroup.setText("退出此群");
                        rlytGroupFile.setVisibility(View.VISIBLE);
                        rlytGroupNotice.setVisibility(View.VISIBLE);
                        rlytInviteNewMembers.setVisibility(View.VISIBLE);
                        rlytGroupNickname.setVisibility(View.VISIBLE);
                        rlytGroupMessageSetting.setVisibility(View.VISIBLE);
                        refreshMuteState();
                        break;
                    case 2:
                        // Not joined: member-only rows are hidden and the member list is disabled.
                        // The button keeps its existing text, and the click handler compares that
                        // text to choose its action.
                        canViewMembers = false;
                        llytGroupMember.setEnabled(false);
                        btnJoinGroup.setVisibility(View.VISIBLE);
                        rlytGroupMessageSetting.setVisibility(View.GONE);
                        rlytGroupNotice.setVisibility(View.GONE);
                        rlytInviteNewMembers.setVisibility(View.GONE);
                        rlytGroupNickname.setVisibility(View.GONE);
                        imgRightArrow.setVisibility(View.GONE);
                        // When the group is exactly full, the join button is greyed and made
                        // unclickable.
                        if (result.Data.MemberCount == result.Data.MemberLimit) {
                            btnJoinGroup.setBackgroundResource(R.drawable.bg_btn_download_cancel_nor);
                            btnJoinGroup.setClickable(false);
                        }
                        break;
                    case 3:
                        // Pending application: same restrictions as case 2, and the button is
                        // locked to the under-review label.
                        canViewMembers = false;
                        llytGroupMember.setEnabled(false);
                        btnJoinGroup.setVisibility(View.VISIBLE);
                        btnJoinGroup.setText("您的申请正在审核中");
                        rlytValidate.setVisibility(View.VISIBLE);
                        rlytGroupMessageSetting.setVisibility(View.GONE);
                        rlytGroupNotice.setVisibility(View.GONE);
                        btnJoinGroup.setBackgroundResource(R.drawable.btn_request_audit);
                        btnJoinGroup.setClickable(false);
                        rlytInviteNewMembers.setVisibility(View.GONE);
                        rlytGroupNickname.setVisibility(View.GONE);
                        imgRightArrow.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            ToastUtils.showToast(this, result.Message);
            this.finish();
        }
    }

    final void loadGroupMembers() {
        GroupApi.getGroupMembers(groupId, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Asks the server to remove the current user from the group. A 200 status returns RESULT_OK to
     * the caller and closes the screen; any other status shows the server message and keeps the
     * screen open.
     */
    final void quitGroup() {
        GroupMemberApi.quitGroup(groupId, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                // The Data type is String here because only the status code and the message are
                // read.
                JsonResponse<String, Object> result = gson.fromJson(responseString, new TypeToken<JsonResponse<String, Object>>() {
                }.getType());
                if (result.StatsCode == 200) {
                    ToastUtils.showToast(GroupDetailActivity.this, "退群成功");
                    GroupDetailActivity.this.setResult(Activity.RESULT_OK);
                    GroupDetailActivity.this.finish();
                } else {
                    ToastUtils.showToast(GroupDetailActivity.this, result.Message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch matches the request code used when the child screen was started. Every
        // branch assumes data is non-null when the result is RESULT_OK. Code 39 returns the edited
        // nickname and stores it in groupInfo as well, so the next nickname edit starts from the
        // new value.
        if (requestCode == 39 && resultCode == Activity.RESULT_OK) {
            String nickName = data.getStringExtra("NickName");
            groupInfo.NickName = nickName;
            tvGroupNickname.setText(nickName);
        }
        // Code 32 comes from the notice screen and writes its "type" extra into the group-type
        // label.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            String type = data.getStringExtra("type");
            tvGroupType.setText(type);
        }
        // Code 36 matches the number passed when opening the settings-manager screen; a RESULT_OK
        // from that flow closes this screen too.
        if (requestCode == 36 && resultCode == Activity.RESULT_OK) {
            this.finish();
        }
        // Code 34 comes from the member screen. If it returns extras, IsShowNearby is copied into
        // groupInfo only when IsChange is true. If it returns no extras, this screen passes
        // RESULT_OK on to its own caller and closes.
        if (requestCode == 34 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                boolean isChange = data.getBooleanExtra("IsChange", false);
                boolean isShowNearby = data.getBooleanExtra("IsShowNearby", false);
                if (isChange) {
                    groupInfo.IsShowNearby = isShowNearby;
                }
            } else {
                this.setResult(Activity.RESULT_OK, new Intent());
                this.finish();
            }
        }
    }

    final void toggleMute() {
        // Asks for the opposite of the current state: muted requests All notifications, unmuted
        // requests Mute.
        final TeamMessageNotifyTypeEnum notifyTypeEnum = muted ? TeamMessageNotifyTypeEnum.All : TeamMessageNotifyTypeEnum.Mute;
        NIMClient.getService(TeamService.class).muteTeam(tribeId, notifyTypeEnum).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The flag flips only on success, and refreshMuteState then re-reads the SDK's
                // team record, which overrides the flip when the team is found. On failure or
                // exception, only a retry toast is shown.
                muted = !muted;
                refreshMuteState();
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToast(GroupDetailActivity.this, "切换失败，请重试");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.showToast(GroupDetailActivity.this, "切换失败，请重试");
            }
        });
    }

    final void toggleMessageSetting() {
        // Sends 0 when messageSet is 1 and 1 for any other value. For example, 0 sends 1, and
        // after success messageSet becomes 1.
        GroupApi.setMessageSetting(groupId, messageSet == 1 ? 0 : 1, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                messageSet = (messageSet == 1 ? 0 : 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    final void refreshMuteState() {
        // Reads the locally cached team without a network call. When the team is not found, the
        // current muted value is kept and only the icon is redrawn from it.
        team = NIMClient.getService(TeamService.class).queryTeamBlock(tribeId);
        if (team != null) {
            muted = team.mute();
        }
        if (muted) {
            imgvGroupChatMessage.setBackgroundResource(R.drawable.ic_setting_cb_open);
        } else {
            imgvGroupChatMessage.setBackgroundResource(R.drawable.ic_setting_cb_close);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the group info only when another screen has set the shared AppContext flag. The
        // flag is cleared first, so a resume that follows does not load it again.
        refreshOnResume = true;
        if (AppContext.isRefreshGroupDetailList) {
            AppContext.isRefreshGroupDetailList = false;
            loadGroupInfo(false);
        }
    }

    /**
     * Loads the given image into the header background through Glide, with the default user
     * background as the placeholder until the load completes.
     */
    private void loadBackground(String image) {
        Glide.with(this)
                .load(image)
                .placeholder(R.drawable.bg_user_defualt)
                .into(imgGroupBg);
    }
}
