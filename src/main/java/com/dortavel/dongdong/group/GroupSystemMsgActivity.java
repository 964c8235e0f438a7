/*
 * Shows the message history of the system account's peer-to-peer session as a list and lets the
 * user act on each row. On creation it queries up to limit stored messages, then registers an
 * observer that puts newly received system-account messages at the front. Both paths change mData,
 * which the adapter shares, and then post to a Handler that refreshes the adapter. Row clicks and
 * adapter callbacks routed through refresh open group, validation or house screens, or send a
 * decision on a join application through passInvite, which rewrites the invite attachment's status
 * and reloads. Header clicks fetch the groups a user has joined, and the whitelist request decides
 * whether headers stay clickable.
 */
package com.dortavel.dongdong.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dortavel.api.GroupApi3;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.HouseContainerActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonOperateApply;
import com.dortavel.entity.group.UserJoinGroupEntity;
import com.dortavel.im.attachment.GroupCardAttachment;
import com.dortavel.im.attachment.GroupInviteAttachment;
import com.dortavel.im.attachment.GroupSystemNoticeAttachment;
import com.dortavel.module.group.GroupMessageAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingDialog;
import com.dortavel.widget.dialog.WhoJoinedGroupDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupSystemMsgActivity extends BaseActivity implements GroupMessageAdapter.HeaderClickListener {

    /**
     * Account id whose session is loaded, whose senders the observer filters on, and whose unread
     * count is cleared in onDestroy.
     */
    private static final String SYSTEMACCOUNT = "jz_system";
    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private ListView lv_system_msg;
    private View view;

    /**
     * Maximum number of messages one LoadData query asks for, so history beyond this count is not
     * shown.
     */
    private int limit = 1000;
    /**
     * Backing list shared by reference with the adapter and changed in place, so the adapter only
     * shows changes after a handler refresh. Live messages are inserted at index 0.
     */
    private ArrayList<IMMessage> mData = new ArrayList<>();
    private GroupMessageAdapter mAdapter;
    private Handler handler;
    /**
     * Blocks a second operateApply request while one is pending. It is cleared when a request
     * starts and set again on response, error or cancel.
     */
    private boolean isCanOpera = true;
    private Observer<List<IMMessage>> incomingMessageObserver;
    LoadingDialog loadingDialog;
    WhoJoinedGroupDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_system_msg);
        InitUI();
        InitData();
    }

    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        lv_system_msg = (ListView) findViewById(R.id.lv_system_msg);

        // An empty header view takes list position 0, which is why item clicks subtract one before
        // indexing mData.
        view = new View(this);
        lv_system_msg.addHeaderView(view);

        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every adapter refresh goes through this Handler. The message content is ignored and any
        // message just calls notifyDataSetChanged, on the thread that created the handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mAdapter.notifyDataSetChanged();
            }
        };

    }


    private void InitData() {
        tv_title.setText("群组通知");

        // The adapter is created before LoadData so the query callback always has an adapter to
        // notify. Header clicks start enabled and the whitelist response may turn them off.
        mAdapter = new GroupMessageAdapter(this, mData);
        lv_system_msg.setAdapter(mAdapter);
        mAdapter.setHeaderListener(this);
        mAdapter.setHeaderClickable(true);
        LoadData();

        // Receives batches of incoming messages from every session. Empty batches and batches with
        // no system-account message return before the handler is posted, so a refresh happens only
        // when mData changed.
        incomingMessageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                if (messages.size() > 0) {
                    // 过滤消息
                    List<IMMessage> systemMessages = new ArrayList<>();
                    for (IMMessage m : messages) {
                        if (SYSTEMACCOUNT.equals(m.getFromAccount())) {
                            systemMessages.add(m);
                        }
                    }
                    if (systemMessages.size() > 0) {
                        // Only messages from the system account are kept. Kept messages are
                        // inserted at the top of the list.
                        mData.addAll(0, systemMessages);
                    } else {
                        return;
                    }

                    handler.sendEmptyMessage(1);
                }
            }
        };
        // Passing true registers the observer. onDestroy passes false with this same instance to
        // unregister, so the field must keep this reference.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);

        lv_system_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表含一个头部视图
                position = position - 1;
                // Rejects the header (position -1 after the shift) and positions past the end.
                // Example: tapping the first message gives position 1, which becomes mData index
                // 0.
                if (mData == null || position >= mData.size() || position < 0)
                    return;
                // 获取type来判断item类型
                int itemType = mAdapter.getItemViewType(position);
                // The casts rely on view type 0 rows holding a GroupCardAttachment and type 2 rows
                // holding a GroupInviteAttachment. Clicks on rows of any other type do nothing.
                switch (itemType) {
                    case 0: {
                        GroupCardAttachment attachment = (GroupCardAttachment)mAdapter.getMessageAt(position).getAttachment();
                        // Only cards whose type is 1 navigate, and they pass the card's own source
                        // type.
                        if (attachment.getType() == 1)
                            IntentNavigator.startHouseContainerWithTab(GroupSystemMsgActivity.this, attachment.getSourceId(),attachment.getSourceType(),attachment.getGroupId());
                        break;
                    }
                    case 2: {
                        GroupInviteAttachment att = (GroupInviteAttachment)mAdapter.getMessageAt(position).getAttachment();
                        // Only invites in status 6 open the house screen, and always in
                        // HouseContainerActivity.MODE_SECOND_HOUSE.
                        if (att.getStatus() == 6) {
                            IntentNavigator.startHouseContainerWithTab(GroupSystemMsgActivity.this, att.getSourceId(), HouseContainerActivity.MODE_SECOND_HOUSE, att.getGroupId());
                        }
                        break;
                    }
                }


            }
        });

        loadGetUserIsWhiteList();

    }

    /**
     * 获取当前用户是否为白名单用户，此处白名单用户@某用户，可以查看某用户加入过的所有群
     */
    private void loadGetUserIsWhiteList(){
        // A 200 response sets header clickability from its boolean Data. Other codes and errors
        // leave the default of true.
        GroupApi3.getUserIsWhiteList(new StringObserver() {
            @Override
            public void onNext(String response) {
                // Skips the callback once LifecycleUtils reports the activity dead, so the adapter
                // is not touched afterwards.
                if (LifecycleUtils.isActivityDead(GroupSystemMsgActivity.this)){
                    return;
                }
                Gson g = new Gson();
                JsonResponse<Boolean, String> reponse = g.fromJson(response, new TypeToken<JsonResponse<Boolean, String>>() {
                }.getType());
                switch (reponse.StatsCode) {
                    case 200: {
                        mAdapter.setHeaderClickable(reponse.Data);
                        break;
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void LoadData() {
        // An empty message with time 0 in the system account's P2P session anchors a QUERY_OLD
        // query for up to limit messages.
        IMMessage anchor = MessageBuilder.createEmptyMessage(SYSTEMACCOUNT, SessionTypeEnum.P2P, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, false).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                // Replaces the whole list instead of merging, so live messages added by the
                // observer stay only if the query returns them too. Failures leave mData as it was
                // and post no refresh.
                mData.clear();
                mData.addAll(param);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * 处理加群申请
     */
    public void passInvite(final int index, final boolean isAdmin, final int applyid, final int status, String reason) {
        // Drops the call while an earlier operateApply request is still pending.
        if (!isCanOpera) {
            return;
        }

        // index is an mData index with no header offset, and refresh passes its position here
        // unchanged.
        final IMMessage target = mData.get(index);
        isCanOpera = false;

        GroupApi3.operateApply(applyid, status, reason, new StringObserver() {
            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDead(GroupSystemMsgActivity.this)){
                    return;
                }
                isCanOpera = true;
                Gson g = new Gson();
                JsonResponse<JsonOperateApply, String> reponse = g.fromJson(response, new TypeToken<JsonResponse<JsonOperateApply, String>>() {
                }.getType());

                if (reponse.StatsCode != 200) {
                    IntentNavigator.showToast(getApplicationContext(), reponse.Message);
                    return;
                }

                // Server statuses 1, 3 and 4 skip this toast. Statuses 3 and 4 show the message in
                // their own branches below.
                if (reponse.Data.Status != 1 && reponse.Data.Status != 3 && reponse.Data.Status != 4)
                    IntentNavigator.showToast(GroupSystemMsgActivity.this, reponse.Message);

                // The invite message is taken from mData when the request is sent, so later
                // list changes do not affect which attachment is cast and rewritten.
                IMMessage message = target;
                GroupInviteAttachment attachment = (GroupInviteAttachment) message.getAttachment();

                // Server status 2 marks the invite 8 and saves it only for admins. Non-admins get
                // no local change, only the toast above.
                if (reponse.Data.Status == 2) {
                    if (isAdmin) {
                        attachment.setStatus(8);
                        message.setAttachment(attachment);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                        LoadData();
                    }
                    return;
                }

                // Server statuses 3 and 4 override the requested decision. For admins, 3 stores
                // local status 1 and 4 stores 2, whatever the status argument was.
                if (reponse.Data.Status == 3) {
                    IntentNavigator.showToast(GroupSystemMsgActivity.this, reponse.Message);
                    if (isAdmin) {
                        attachment.setStatus(1);
                        message.setAttachment(attachment);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                        LoadData();
                    }
                    return;
                }

                if (reponse.Data.Status == 4) {
                    IntentNavigator.showToast(GroupSystemMsgActivity.this, reponse.Message);
                    if (isAdmin) {
                        attachment.setStatus(2);
                        message.setAttachment(attachment);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                        LoadData();
                    }
                    return;
                }

                // Any other server status maps the requested status: admin 1 becomes 1 and
                // anything else 2, non-admin 1 becomes 6 and anything else 7. Example: refresh
                // code 998 passes isAdmin false and status 2, which stores 7.
                if (isAdmin) {
                    if (status == 1) {
                        attachment.setStatus(1);
                    } else {
                        attachment.setStatus(2);
                    }
                } else {
                    if (status == 1){
                        attachment.setStatus(6);
                    } else {
                        attachment.setStatus(7);
                    }
                }

                message.setAttachment(attachment);
                // The edited attachment is saved through the SDK, then LoadData queries again so
                // the list shows the stored state.
                NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                LoadData();
            }

            @Override
            public void onError(Throwable e) {
                // Only clears the guard so another decision can be sent, and leaves the message
                // unchanged.
                isCanOpera = true;
            }

            @Override
            public void onCancel() {
                isCanOpera = true;
            }
        });
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // These unboxing casts throw if param[0] or param[1] is missing or not an Integer.
        int cmd = (int) param[0];
        int position = (int) param[1];
        String reason = "";
        if (param.length > 2 && param[2] != null)
            reason = (String) param[2];

        switch (cmd) {
            case 993: {
                GroupSystemNoticeAttachment attachment = (GroupSystemNoticeAttachment) mData.get(position).getAttachment();
                IntentNavigator.startGroupDetail(this, attachment.getGroupId());
                break;
            }
            case 995: {
                GroupInviteAttachment attachment = (GroupInviteAttachment) mData.get(position).getAttachment();
                IntentNavigator.startGroupValidate(this, attachment.getGroupId(), attachment.getApplyId());
                break;
            }
            case 994:{
                GroupSystemNoticeAttachment attachment = (GroupSystemNoticeAttachment) mData.get(position).getAttachment();
                IntentNavigator.startHouseContainerWithTab(this, attachment.getSourceId(), attachment.getSourceType(), attachment.getGroupId());
                break;
            }
            case 997: {
                passInvite(position, true, ((GroupInviteAttachment) mData.get(position).getAttachment()).getApplyId(), 1, reason);
                break;
            }
            case 996: {
                passInvite(position, true, ((GroupInviteAttachment) mData.get(position).getAttachment()).getApplyId(), 2, reason);
                break;
            }
            case 999: {
                passInvite(position, false, ((GroupInviteAttachment) mData.get(position).getAttachment()).getApplyId(), 1, reason);
                break;
            }
            case 998: {
                passInvite(position, false, ((GroupInviteAttachment) mData.get(position).getAttachment()).getApplyId(), 2, reason);
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销消息监听
        if (incomingMessageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }

        // 清零未读消息
        NIMClient.getService(MsgService.class).clearUnreadCount(SYSTEMACCOUNT, SessionTypeEnum.P2P);
    }

    @Override
    public void headerOrUserNameOnClick(String userName, String user_id, int groupId) {
        Logger2.log("dev_user", "=====2017/1/17-15:34====>com.dortavel.dongdong.ui.GroupSystemMsgActivity.headerOrUserNameOnClick========>" + user_id + "==>" + groupId);
        // The loader is shown before the request and cancelled in both onNext and onError. A
        // failure to build or show it is only printed, and the request still goes out.
        try {
            loadingDialog = new LoadingDialog(this, "加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        GroupApi3.getUserJoinGroups(user_id, groupId, new StringObserver() {
            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDead(GroupSystemMsgActivity.this)){
                    return;
                }
                if (loadingDialog != null)
                    loadingDialog.cancel();

                Gson g = new Gson();
                JsonResponse<ArrayList<UserJoinGroupEntity>, String> reponse = g.fromJson(response, new TypeToken<JsonResponse<ArrayList<UserJoinGroupEntity>, String>>() {
                }.getType());
                switch (reponse.StatsCode) {
                    case 200: {
                        // A 200 with null or empty Data shows a toast instead of the dialog. Other
                        // status codes just close the loader.
                        if (reponse.Data == null || reponse.Data.size() == 0) {
                            IntentNavigator.showToast(GroupSystemMsgActivity.this, "用户未增加过任何群");
                            return;
                        }

                        //执行具体操作
                        if (mDialog == null)
                            mDialog = new WhoJoinedGroupDialog(GroupSystemMsgActivity.this);

                        // The dialog is built once and reused, and update refills it with the
                        // tapped user's name and group list before each show.
                        mDialog.update(userName, reponse.Data).show();
                        break;
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Errors only dismiss the loader and show no message.
                if (LifecycleUtils.isActivityDead(GroupSystemMsgActivity.this)) {
                    return;
                }

                if (loadingDialog != null)
                    loadingDialog.cancel();
            }
        });

    }
}
