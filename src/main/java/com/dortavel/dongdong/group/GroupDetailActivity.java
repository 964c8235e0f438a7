/*
 * Shows one group's details from the server and changes the layout to fit the current user's role
 * and join status. onCreate binds the views to one shared click listener, reads groupId and starts
 * two requests at once, one for group info and one for the QR code. parseGroupInfo fills
 * groupInfo, teamId, MessageSet and the member list, and most click actions need those values
 * first. The mute switch first changes the team's state in the messaging SDK, and only after that
 * succeeds does it send the matching setting to the server. Results from screens started here come
 * back through onActivityResult, and onResume fetches the info again when a shared AppContext flag
 * is set.
 */
package com.dortavel.dongdong.group;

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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.api.GroupApi;
import com.dortavel.api.GroupApi3;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.group.JsonGroupInfoEntity;
import com.dortavel.entity.group.JsonGroupMemberInfoEntity;
import com.dortavel.module.group.GroupMemberInfoAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.CommonDialog;

import java.util.ArrayList;

public class GroupDetailActivity extends BaseActivity {

    /**
     * Read from the "groupId" intent extra and sent by every GroupApi call in this class. It stays
     * 0 when the activity starts without extras.
     */
    private int groupId;
    private static final String TAG = "GroupDetailActivity";
    private FontTextView tv_title;
    private FontTextView tv_validate;
    /**
     * Null until the first successful info response. The shared click listener refuses every
     * action while it is null, and the QR, manage and nickname paths read fields from it.
     */
    private JsonGroupInfoEntity groupInfo;
    private ImageView imgv_group_bg;                         //群背景
    private ImageView imgv_group;
    private ImageView imgv_member_right_arrow;
    private Button btn_join_group;
    private FontTextView tv_group_grade;
    private FontTextView tv_location;
    private FontTextView tv_time;
    private FontTextView tv_remark;
    private FontTextView tv_count;
    private ImageButton imgbtn_back;
    private FontTextView tv_group_type;
    private FontTextView tv_group_nickname;
    private HeightBasedGridView gv_imgs;
    private GroupMemberInfoAdapter mAdapter;                     //群成员适配器
    /**
     * List given to the member adapter. Each info response clears and refills it instead of
     * replacing it, so the adapter keeps the same list instance.
     */
    private ArrayList<JsonGroupMemberInfoEntity> mData = new ArrayList<>();

    private RelativeLayout rlyt_invite_new_members;				//邀请入群
    private RelativeLayout rlyt_group_nickname;                 //群昵称
    private RelativeLayout rlyt_group_type;                     //群类型
    private LinearLayout llyt_group_member;							//群成员
    private RelativeLayout rlyt_validate;
    private RelativeLayout rlyt_group_notice;
    private RelativeLayout rlyt_group_file;
    private RelativeLayout rlyt_group_setting_namager;
    private RelativeLayout rlyt_group_message_setting;          //消息设置
    private RelativeLayout rlyt_qrcode;  //二维码
    private Team team;
    /**
     * Team id for the messaging SDK, copied from TribeId in each info response. The mute toggle
     * and setCheck query the SDK with it, so it is set only after group info has loaded.
     */
    private String teamId;
    private FontTextView tv_last_notice;
    private ImageView imgv_group_chat_message;

    /**
     * Local copy of the server's message setting. SetMessageSet sends the opposite value and flips
     * this copy only after a 200 response, so it matches what the server accepted.
     */
    private int MessageSet = 0;
    /**
     * Copied from team.mute() when the SDK finds the team. When true, the switch shows the open
     * image and the toggle sends All; when false, the toggle sends Mute.
     */
    private boolean IsReceiveMessage = false;
    /**
     * Guard for the invite row. A tap clears it before the share screen opens and onResume sets it
     * again, so repeated taps cannot start a second share screen before the first one returns.
     */
    private boolean IsShare = true;
    /**
     * Set false for join statuses 2, 3 and 4. The member row and the member grid open the member
     * list only while it is true.
     */
    private boolean IsGroupMember = true;
    private boolean isAdminUser = false;                 //当前用户是否圈主或者管理员
    private boolean isOwner = false;                 //当前用户是否圈主
    private String qrCode;                     //二维码
    /**
     * Starts true, so a tap before the first fetch answers shows a toast while qrCode is empty and
     * does not start a second request. Only a failed fetch sets it false, which makes the next tap
     * fetch again.
     */
    private boolean getQRCodeSuccess = true;                  //获取二维码是否成功
    /**
     * Set when a tap had to start a new fetch, so that the response itself opens the QR screen.
     * Every response path clears it.
     */
    private boolean goToQRCodeActivit = false;
    /**
     * Kept in a field so the listener callbacks can dismiss the same dialog they belong to.
     */
    private CommonDialog deleteDialog;

    //退出群弹出框
    private void showDeleteDialog() {
        // Both buttons dismiss the dialog, and only confirming sends the leave request. LeaveGroup
        // handles the result; on success it closes this screen.
        deleteDialog = new CommonDialog(this).setContent("确定要退出此群吗？");
        deleteDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                LeaveGroup();
            }

            @Override
            public void clickCancel() {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
            }
        });
        deleteDialog.show();
    }

    /**
     * One listener handles the join button and every row it is attached to, choosing the action by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //判断群信息是否已获取
            if (groupInfo == null) {
                IntentNavigator.showToast(GroupDetailActivity.this,"获取群信息有误");
                return;
            }
            switch (v.getId()) {
                case R.id.btn_join_group: //加入或退出群
                    if (!UserSessionUtil.requireLogin(GroupDetailActivity.this))
                        return;
                    // parseGroupInfo sets this label only when JoinStatus is 1, so the label works
                    // as the membership check. Any other label means not joined, and the tap opens
                    // the join request screen instead of the leave dialog.
                    if (btn_join_group.getText().toString().equals("退出此群"))
                        showDeleteDialog();
                    else
                        IntentNavigator.startGroupValidate(GroupDetailActivity.this, groupInfo.GroupId, 0);
                    break;
                case R.id.rlyt_invite_new_members:       //邀请入群
                    if (!IsShare)
                        return;
                    IsShare = false;
                    String UserName = UserSessionUtil.getDaoSession(GroupDetailActivity.this).getUserName();
                    // Share type 7 and request code 35 are passed through unchanged. The invite
                    // text joins the current user's name and the group name.
                    ShareEntity shareEntity = new ShareEntity(UserName + "邀请你加入群组\"" + groupInfo.GroupName + "\"", groupInfo.GroupName, groupInfo.ShareUrl, groupId, 7);
                    IntentNavigator.startShareForResult(GroupDetailActivity.this, shareEntity, 35);
                    break;
                case R.id.rlyt_group_nickname://群昵称
                    IntentNavigator.startEditGroupNickname(GroupDetailActivity.this, groupInfo.GroupId, groupInfo.NickName);
                    break;
                case R.id.rlyt_group_type://群类型管理
                    IntentNavigator.startGroupType(GroupDetailActivity.this);
                    break;
                case R.id.llyt_group_member://群成员
                    if (IsGroupMember)
                        IntentNavigator.startGroupMembers(GroupDetailActivity.this,groupInfo.GroupId, groupInfo.ShareUrl, UserSessionUtil.getDaoSession(GroupDetailActivity.this).getUserName() + "邀请你加入群组\"" + groupInfo.GroupName + "\"", IsGroupMember);
                    break;
                case R.id.imgv_group_chat_message:
                    SetMessageReceive();
                    break;
                case R.id.rlyt_group_message_setting://消息设置
                    IntentNavigator.startGroupMessageSetting(GroupDetailActivity.this,0);
                    break;
                case R.id.rlyt_group_notice://群公告
                    IntentNavigator.startGroupNotice(GroupDetailActivity.this, groupInfo.GroupId, isAdminUser);
                    break;
                case R.id.rlyt_group_file://群文件
                    IntentNavigator.startGroupFileDownloadList(GroupDetailActivity.this, groupInfo.GroupId, 0, 0);
                    break;
                case R.id.rlyt_group_setting_namager:        //群管理
                    // Puts the group info on AppContext before starting the manage screen, which
                    // receives only ids and flags as arguments.
                    AppContext.toManagerGroupInfo = groupInfo;
                    IntentNavigator.startGroupManage(GroupDetailActivity.this, groupInfo.GroupId, groupInfo.IsShowNearby, groupInfo.ShareUrl, UserSessionUtil.getDaoSession(GroupDetailActivity.this).getUserName() + "邀请你加入群组\"" + groupInfo.GroupName + "\"", isOwner);
                    break;
                case R.id.rlyt_qrcode:  //群二维码
                    if (!UserSessionUtil.requireLogin(GroupDetailActivity.this))
                        return;
                    // There are three cases. If the last fetch failed, it shows a loading dialog
                    // and fetches again, and the response opens the QR screen. If a code was
                    // fetched, it opens the screen now. If the first fetch is still pending and
                    // qrCode is empty, it only shows a toast.
                    if (!getQRCodeSuccess) {
                        createLoadingDialog(GroupDetailActivity.this, "正在加载...");
                        goToQRCodeActivit = true;
                        getQRCodeData();
                    } else {
                        if (!TextUtils.isEmpty(qrCode))
                            IntentNavigator.startQRCode(GroupDetailActivity.this, groupInfo.GroupId, groupInfo.GroupImage, groupInfo.GroupName, qrCode);
                        else IntentNavigator.showToast(GroupDetailActivity.this,"正在获取二维码...");
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // Cleared before the first load so that the onResume right after onCreate does not send a
        // second info request.
        AppContext.isRefreshGroupDetailList = false;
        InitUI();
        InitData();
    }

    //UI初始化
    private void InitUI() {
        // Only binds views and listeners here. All visibility that depends on the data is set
        // later by parseGroupInfo.
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_validate = (FontTextView) findViewById(R.id.tv_validate);
        imgv_group_bg = (ImageView) findViewById(R.id.imgv_group_bg);
        imgv_group = (ImageView) findViewById(R.id.imgv_group);
        imgv_member_right_arrow = (ImageView) findViewById(R.id.imgv_right_arrow);
        btn_join_group = (Button) findViewById(R.id.btn_join_group);
        tv_group_grade = (FontTextView) findViewById(R.id.tv_group_grade);
        tv_location = (FontTextView) findViewById(R.id.tv_location);
        tv_time = (FontTextView) findViewById(R.id.tv_time);
        tv_remark = (FontTextView) findViewById(R.id.tv_remark);
        tv_count = (FontTextView) findViewById(R.id.tv_count);
        tv_group_type = (FontTextView) findViewById(R.id.tv_group_type);
        tv_group_nickname = (FontTextView) findViewById(R.id.tv_group_nickname);
        gv_imgs = (HeightBasedGridView) findViewById(R.id.gv_imgs);
        rlyt_group_message_setting = (RelativeLayout) findViewById(R.id.rlyt_group_message_setting);
        rlyt_invite_new_members = (RelativeLayout) findViewById(R.id.rlyt_invite_new_members);
        rlyt_qrcode = (RelativeLayout) findViewById(R.id.rlyt_qrcode);
        rlyt_group_type = (RelativeLayout) findViewById(R.id.rlyt_group_type);
        rlyt_group_nickname = (RelativeLayout) findViewById(R.id.rlyt_group_nickname);
        rlyt_validate = (RelativeLayout) findViewById(R.id.rlyt_validate);
        llyt_group_member = (LinearLayout) findViewById(R.id.llyt_group_member);
        imgv_group_chat_message = (ImageView) findViewById(R.id.imgv_group_chat_message);
        rlyt_group_notice = (RelativeLayout) findViewById(R.id.rlyt_group_notice);
        rlyt_group_file = (RelativeLayout) findViewById(R.id.rlyt_group_file);
        rlyt_group_setting_namager = (RelativeLayout) findViewById(R.id.rlyt_group_setting_namager);
        tv_last_notice = (FontTextView) findViewById(R.id.tv_last_notice);

        rlyt_group_file.setOnClickListener(clickListener);
        rlyt_group_setting_namager.setOnClickListener(clickListener);
        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_join_group.setOnClickListener(clickListener);

        rlyt_invite_new_members.setOnClickListener(clickListener);        //邀请入群
        rlyt_group_nickname.setOnClickListener(clickListener);
        llyt_group_member.setOnClickListener(clickListener);               //群成员
        imgv_group_chat_message.setOnClickListener(clickListener);
        rlyt_group_notice.setOnClickListener(clickListener);          //群公告
        rlyt_qrcode.setOnClickListener(clickListener);

        // An item tap ignores its position and opens the full member list, the same as tapping the
        // member row.
        gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (IsGroupMember)
                    IntentNavigator.startGroupMembers(GroupDetailActivity.this,groupInfo.GroupId, groupInfo.ShareUrl, UserSessionUtil.getDaoSession(GroupDetailActivity.this).getUserName() + "邀请你加入群组\"" + groupInfo.GroupName + "\"", IsGroupMember);
            }
        });
    }

    //初始化数据
    private void InitData() {
        // groupId must be read before the two requests below, since both send it. They run at the
        // same time, and either one may answer first.
        if (getIntent().getExtras() != null)
            groupId = getIntent().getExtras().getInt("groupId");
        mAdapter = new GroupMemberInfoAdapter(GroupDetailActivity.this, mData);
        gv_imgs.setAdapter(mAdapter);
        GetGroupInfo(true);
        getQRCodeData();
    }

    //获取二维码
    private void getQRCodeData() {
        // On success it hides any loading dialog a tap started. A non-200 code marks the fetch as
        // failed and shows the server message.
        GroupApi.getGroupQRCode(groupId, new StringObserver() {
            @Override
            public void onNext(String s) {
                // Returns early when LifecycleUtils reports the activity dead, so no view or
                // dialog is touched after that. Every network callback here uses the same guard.
                if (LifecycleUtils.isActivityDead(GroupDetailActivity.this)) return;

                cancleLoadingDialog();
                Gson gson = new Gson();
                JsonResponse<String, String> o = gson.fromJson(s, new TypeToken<JsonResponse<String, String>>() {
                }.getType());
                if (o.StatsCode == 200) {
                    qrCode = o.Data;
                    getQRCodeSuccess = true;
                    // goToQRCodeActivit is true only after a retry tap, and the click listener
                    // checks groupInfo first, so groupInfo is non-null here.
                    if (goToQRCodeActivit)
                        IntentNavigator.startQRCode(GroupDetailActivity.this, groupInfo.GroupId, groupInfo.GroupImage, groupInfo.GroupName, qrCode);
                } else {
                    getQRCodeSuccess = false;
                    IntentNavigator.showToast(GroupDetailActivity.this,o.Message);
                }
                goToQRCodeActivit = false;
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupDetailActivity.this)) return;

                getQRCodeSuccess = false;
                goToQRCodeActivit = false;
                cancleLoadingDialog();
                NetworkUtils.showNetworkError(GroupDetailActivity.this);
            }
        });
    }

    //获取群信息
    private void GetGroupInfo(boolean isDialog) {
        // Used for the first load and for refreshes from onResume. Only network errors are handled
        // here; every response, including non-200 codes, goes to parseGroupInfo.
        GroupApi.getGroupInfo(groupId, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(GroupDetailActivity.this)) return;

                parseGroupInfo(s);
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupDetailActivity.this)) return;

                NetworkUtils.showNetworkError(GroupDetailActivity.this);
            }
        });
    }

    //解析群信息数据
    private void parseGroupInfo(String s) {
        // A non-200 code or missing Data shows the server message and closes the screen. Otherwise
        // it sets the role flags, fields, member list and labels, then picks the layout. The
        // choice depends on whether the current user is the group admin and, if not, on
        // JoinStatus.
        Gson gson = new Gson();
        JsonResponse<JsonGroupInfoEntity, String> o = gson.fromJson(s, new TypeToken<JsonResponse<JsonGroupInfoEntity, String>>() {
        }.getType());
        if (o.StatsCode == 200 && o.Data!= null) {
            // RoleType 1 and 2 show the manage row, and any other value hides it. The two role
            // flags are only ever set to true here.
            switch (o.Data.RoleType) {
                case 1://管理员
                    isAdminUser = true;
                    rlyt_group_setting_namager.setVisibility(View.VISIBLE);
                    break;
                case 2://圈主
                    isAdminUser = true;
                    isOwner = true;
                    rlyt_group_setting_namager.setVisibility(View.VISIBLE);
                    break;
                default:
                    rlyt_group_setting_namager.setVisibility(View.GONE);
                    break;
            }
            teamId = o.Data.TribeId;
            MessageSet = o.Data.MessageSet;
            Logger2.e(TAG, "MessageSet:" + MessageSet);
            groupInfo = o.Data;
            // Reorders o.Data.Members in place before they are copied into mData, so the admin
            // comes first in the grid.
            letAdminFirst(o.Data);
            mData.clear();
            mData.addAll(o.Data.Members);
            mAdapter.setMembers(mData, o.Data.AdminUserId);
            tv_title.setText(o.Data.GroupName);
            tv_group_grade.setText("LV" + o.Data.Grade);
            tv_group_nickname.setText(o.Data.NickName);
            String cycle = "";
            // LocationType 1, 2 and 3 add a category label in front of the location name. Any
            // other value leaves the name as it is.
            switch (o.Data.LocationType) {
                case 1:
                    cycle = "小区-";
                    break;
                case 2:
                    cycle = "写字楼-";
                    break;
                case 3:
                    cycle = "学校-";
                    break;
                default:
                    break;
            }
            tv_location.setText(cycle + o.Data.LocationName);
            // CreateTime arrives as a string and Long.parseLong turns it into a number. parseLong
            // throws NumberFormatException if the string is not a whole number.
            tv_time.setText(getResources().getString(R.string.group_create_time) + DateUtils.formatDate(Long.parseLong(o.Data.CreateTime)));
            if (TextUtils.isEmpty(o.Data.GroupIntro)) {
                tv_remark.setVisibility(View.GONE);
            } else {
                tv_remark.setText(o.Data.GroupIntro);
            }
            tv_group_type.setText(o.Data.GroupTypeName);
            // Example: MemberCount 12 and MemberLimit 50 give "12/50人".
            tv_count.setText(o.Data.MemberCount + "/" + o.Data.MemberLimit + "人");
            if (!TextUtils.isEmpty(o.Data.GroupImage)){
                getBackground("");
                Glide.with(this).load(o.Data.GroupImage).placeholder(R.drawable.ic_group_default_head).into(imgv_group);
            }
            if (TextUtils.isEmpty(o.Data.LastNoticeContent))
                tv_last_notice.setText("暂无公告");
            else
                tv_last_notice.setText(o.Data.LastNoticeContent);
            // The two ids are compared as strings: user id 1024 and AdminUserId 1024 both become
            // "1024". On a match the join button is hidden and every member row is shown, whatever
            // JoinStatus says.
            if (String.valueOf(UserSessionUtil.getDaoSession(GroupDetailActivity.this).getUserId()).equals("" + o.Data.AdminUserId)) {
                setCheck();
                btn_join_group.setVisibility(View.GONE);
                //群的状态(分为非激活状态下）-3:已解散 -2：禁用 -1：关闭 0:创建审核中 1:正常 2:修改资料审核中
                if (o.Data.GroupStatus != 1) {
                    // Any status other than 1 shows the banner. A status not listed below leaves
                    // the banner text empty.
                    String status = "";
                    switch (o.Data.GroupStatus) {
                        case 2:
                            status = "修改资料审核中";
                            break;
                        case 0:
                            status = "创建群审核中";
                            break;
                        case -3:
                            status = "已解散";
                            break;
                        case -2:
                            status = "禁用";
                            break;
                        case -1:
                            status = "关闭";
                            break;
                    }
                    rlyt_validate.setVisibility(View.VISIBLE);
                    tv_validate.setText(status);
                }

                rlyt_group_file.setVisibility(View.VISIBLE);
                rlyt_group_notice.setVisibility(View.VISIBLE);
                rlyt_invite_new_members.setVisibility(View.VISIBLE);
                rlyt_group_nickname.setVisibility(View.VISIBLE);
                rlyt_group_message_setting.setVisibility(View.VISIBLE);
            } else {
                //2 未加入   3 正在审核中,  1加入了，4拒绝
                switch (o.Data.JoinStatus) {
                    // A JoinStatus not handled below leaves the views as the layout defines them.
                    // Status 4 hides the banner, while status 3 shows it.
                    case 4:
                        IsGroupMember = false;
                        llyt_group_member.setEnabled(false);
                        btn_join_group.setVisibility(View.VISIBLE);
                        btn_join_group.setText("该群已拒绝再次申请");
                        rlyt_validate.setVisibility(View.GONE);
                        rlyt_group_message_setting.setVisibility(View.GONE);
                        rlyt_group_notice.setVisibility(View.GONE);
                        btn_join_group.setBackgroundResource(R.drawable.btn_request_audit);
                        btn_join_group.setClickable(false);
                        rlyt_invite_new_members.setVisibility(View.GONE);
                        rlyt_group_nickname.setVisibility(View.GONE);
                        imgv_member_right_arrow.setVisibility(View.GONE);
                        break;
                    case 3:
                        IsGroupMember = false;
                        llyt_group_member.setEnabled(false);
                        btn_join_group.setVisibility(View.VISIBLE);
                        btn_join_group.setText("您的申请正在审核中");
                        rlyt_validate.setVisibility(View.VISIBLE);
                        rlyt_group_message_setting.setVisibility(View.GONE);
                        rlyt_group_notice.setVisibility(View.GONE);
                        btn_join_group.setBackgroundResource(R.drawable.btn_request_audit);
                        btn_join_group.setClickable(false);
                        rlyt_invite_new_members.setVisibility(View.GONE);
                        rlyt_group_nickname.setVisibility(View.GONE);
                        imgv_member_right_arrow.setVisibility(View.GONE);
                        break;
                    case 2:
                        IsGroupMember = false;
                        llyt_group_member.setEnabled(false);
                        btn_join_group.setVisibility(View.VISIBLE);
                        rlyt_group_message_setting.setVisibility(View.GONE);
                        rlyt_group_notice.setVisibility(View.GONE);
                        rlyt_invite_new_members.setVisibility(View.GONE);
                        rlyt_group_nickname.setVisibility(View.GONE);
                        imgv_member_right_arrow.setVisibility(View.GONE);
                        // Example: with 50 of 50 members, the button gets a different background
                        // and cannot be clicked. Below the limit it stays clickable and keeps its
                        // layout label, so the click handler opens the join request.
                        if (o.Data.MemberCount == o.Data.MemberLimit) {
                            btn_join_group.setBackgroundResource(R.drawable.bg_btn_download_cancel_nor);
                            btn_join_group.setClickable(false);
                        }
                        break;
                    case 1:
                        btn_join_group.setVisibility(View.VISIBLE);
                        btn_join_group.setText("退出此群");
                        rlyt_group_file.setVisibility(View.VISIBLE);
                        rlyt_group_notice.setVisibility(View.VISIBLE);
                        rlyt_invite_new_members.setVisibility(View.VISIBLE);
                        rlyt_group_nickname.setVisibility(View.VISIBLE);
                        rlyt_group_message_setting.setVisibility(View.VISIBLE);
                        // setCheck queries the SDK with teamId, so it must run after teamId is
                        // assigned above.
                        setCheck();
                        break;
                }
            }
        } else {
            IntentNavigator.showToast(this,o.Message);
            finish();
        }
    }

    /**
     * Moves the member whose UserId equals AdminUserId to index 0. Example: ids [5, 9, 7] with
     * admin 7; the loop finds index 2, removes it and inserts it at 0, giving [7, 5, 9]. If the
     * admin is not in the list, the list stays the same. It reads index 0 first, so it expects at
     * least one member.
     */
    private void letAdminFirst(JsonGroupInfoEntity dataEntity) {
        int adminId = dataEntity.AdminUserId;
        ArrayList<JsonGroupMemberInfoEntity> members = dataEntity.Members;

        if(members.get(0).UserId == adminId){
            return;
        }else{
            for(int i=1; i<members.size(); i++){
                if(members.get(i).UserId == adminId){
                    JsonGroupMemberInfoEntity admin =  members.remove(i);
                    members.add(0, admin);
                    break;
                }
            }
        }
    }

    //退出群请求
    private void LeaveGroup() {
        // On a 200 response it sets the shared flag so the group list reloads, then returns
        // RESULT_OK before closing the screen. Any other code only shows the server message.
        GroupApi3.leaveGroup(groupId, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(GroupDetailActivity.this)) return;

                Gson gson = new Gson();
                JsonResponse<Object, Object> o = gson.fromJson(s, new TypeToken<JsonResponse<Object, Object>>() {
                }.getType());
                if (o.StatsCode == 200) {
                    IntentNavigator.showToast(GroupDetailActivity.this,"退出成功");
                    AppContext.isRefreshMyGroupList = true;
                    GroupDetailActivity.this.setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    IntentNavigator.showToast(GroupDetailActivity.this,o.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupDetailActivity.this)) return;

                NetworkUtils.showNetworkError(GroupDetailActivity.this);
            }
        });
    }

    /**
     * Each request code is checked on its own, and each acts only on RESULT_OK. Code 39 copies the
     * new nickname into groupInfo and its label, 32 shows the returned type name, and 36 closes
     * this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 39 && resultCode == RESULT_OK) {
            String nickName = data.getStringExtra("NickName");
            groupInfo.NickName = nickName;
            tv_group_nickname.setText(nickName);
        }

        if (requestCode == 32 && resultCode == RESULT_OK) {
            String typeName = data.getStringExtra("type");
            tv_group_type.setText(typeName);
        }
        if (requestCode == 36 && resultCode == RESULT_OK) {
            finish();
        }
        // For code 34, a result with extras updates IsShowNearby only when IsChange is true. A
        // result without extras is passed on as RESULT_OK and this screen closes.
        if (requestCode == 34 && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                boolean IsChange = data.getBooleanExtra("IsChange", false);
                boolean IsShowNearby = data.getBooleanExtra("IsShowNearby", false);
                if (IsChange)
                    groupInfo.IsShowNearby = IsShowNearby;
            } else {
                GroupDetailActivity.this.setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Switches the SDK mute state: for example, when IsReceiveMessage is true it sends All. On
     * success it flips the local flag, redraws with setCheck, then sends the matching server
     * setting with SetMessageSet. On failure nothing local changes.
     */
    private void SetMessageReceive() {
        TeamMessageNotifyTypeEnum type = IsReceiveMessage ? TeamMessageNotifyTypeEnum.All : TeamMessageNotifyTypeEnum.Mute;
        NIMClient.getService(TeamService.class).muteTeam(teamId, type).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                IsReceiveMessage = !IsReceiveMessage;
                // setCheck reads the flag again from the SDK when it finds the team, so the
                // redrawn switch follows the SDK state.
                setCheck();
                IntentNavigator.showToast(GroupDetailActivity.this,"修改成功");
                SetMessageSet();
            }

            @Override
            public void onFailed(int i) {
                Logger2.e(TAG, "muteTeam failed code:" + i);
                IntentNavigator.showToast(GroupDetailActivity.this,"修改失败");
            }

            @Override
            public void onException(Throwable throwable) {
                Logger2.e(TAG, "muteTeam exception:" + throwable);
                IntentNavigator.showToast(GroupDetailActivity.this,"修改失败");
            }
        });
    }

    private void SetMessageSet() {
        // Sends the opposite of MessageSet: 1 sends 0, and any other value sends 1. The local
        // value flips only on a 200 response.
        int type = MessageSet == 1 ? 0 : 1;
        GroupApi.setGroupMessageSet(groupId, type, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(GroupDetailActivity.this)) return;

                Gson gson = new Gson();
                JsonResponse<Object, Object> o = gson.fromJson(s, new TypeToken<JsonResponse<Object, Object>>() {
                }.getType());
                if (o.StatsCode == 200) {
                    MessageSet = MessageSet == 1 ? 0 : 1;
                    Logger2.d("onComplete", MessageSet);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupDetailActivity.this)) return;

                NetworkUtils.showNetworkError(GroupDetailActivity.this);
            }
        });
    }

    //消息状态
    private void setCheck() {
        // queryTeamBlock returns the team at once. If it finds no team, IsReceiveMessage keeps its
        // previous value and only the switch image is redrawn.
        team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        if (team != null) {
            IsReceiveMessage = team.mute();
        }
        if (IsReceiveMessage) {
            imgv_group_chat_message.setBackgroundResource(R.drawable.ic_setting_cb_open);
        } else {
            imgv_group_chat_message.setBackgroundResource(R.drawable.ic_setting_cb_close);
        }
    }

    /**
     * Enables the invite row again after the share screen returns. It fetches group info only when
     * the AppContext flag is set, and clears the flag first so one signal causes one request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IsShare = true;
        if (AppContext.isRefreshGroupDetailList) {
            AppContext.isRefreshGroupDetailList = false;
            GetGroupInfo(false);
        }
    }
    /**
     * Loads the given path into the background view, showing the default placeholder until it
     * loads.
     */
    private void getBackground(String BackgroundImage){
        Glide.with(this).load(BackgroundImage).placeholder(R.drawable.bg_user_defualt).into(imgv_group_bg);
    }
}
