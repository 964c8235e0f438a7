/*
 * Shows group notifications. Local history of the P2P session "jz_system" is loaded into the
 * messages list that backs the adapter, a receive observer is registered for new messages, and
 * notices are also fetched from the server. List actions arrive through refresh(Object...) as a
 * click code, a position and an optional reason, and are sent to the apply-handling request or to
 * the open-group, open-user and open-location helpers. Apply requests are gated by canRequest.
 * onDestroy removes the same observer instance and clears the unread count of "jz_system".
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dortavel.api.GroupMemberApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.GroupSystemMsgAdapter;
import com.dortavel.group.loader.SystemMsgLoader;
import com.dortavel.im.attachment.MediaAttachment;
import com.dortavel.im.attachment.SystemAttachment;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 群通知界面
 */
public class GroupSystemMsgActivity extends BaseActivity implements GroupSystemMsgAdapter.MsgActionListener {

    private ListView msgListView;
    GroupSystemMsgAdapter msgAdapter;
    private ImageButton backButton;
    private FontTextView titleView;
    /**
     * The most messages one history query returns.
     */
    private int queryLimit = 1000;
    private View headerView;
    Handler handler;
    /**
     * The adapter holds this same list, so callbacks that change it change what the list shows.
     */
    ArrayList<IMMessage> messages = new ArrayList<>();

    /**
     * Starts true; requestAction sets it to false before each apply request, and nothing in this
     * class sets it back.
     */
    boolean canRequest = true;
    SystemMsgLoader sysMsgLoader;

    private ReceiveMessageObserver receiveMessageObserver = new ReceiveMessageObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_system_msg);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        msgListView = (ListView) findViewById(R.id.lv_system_msg);
        headerView = new View(this);
        // The empty header is row 0 of the ListView, so item-click positions are one higher than
        // the matching indices in messages.
        msgListView.addHeaderView(headerView);

        backButton.setOnClickListener(new SystemMsgBackListener(this));

        handler = new SystemMsgHandler(this);
    }

    private void initData() {
        titleView.setText("群组通知");
        msgAdapter = new GroupSystemMsgAdapter(this, messages);
        msgListView.setAdapter(msgAdapter);
        msgAdapter.setMsgActionListener(this);
        msgAdapter.setActionEnabled(true);
        queryHistoryMessages();

        // Registered with true here and removed with false in onDestroy; removal needs this exact
        // instance, so the observer is kept in a field.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveMessageObserver, true);
        msgListView.setOnItemClickListener(new SystemMsgItemClickListener(this));

        loadSystemNotices();
    }

    private void loadSystemNotices() {
        GroupMemberApi.getSystemNotices(new SystemMsgLoadCallback(this));
    }

    /**
     * 加载系统消息
     */
    final void queryHistoryMessages() {
        // The anchor is an empty message in the "jz_system" P2P session; the query reads older
        // messages from it, at most queryLimit of them.
        IMMessage anchor = MessageBuilder.createEmptyMessage("jz_system", SessionTypeEnum.P2P, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, queryLimit, false)
                .setCallback(new QueryMessagesCallback(this));
    }

    /**
     * 拒绝或接受群通知
     *
     * @param accept true为接受，否则为拒绝
     * @param msg    理由
     */
    public void requestAction(final int position, boolean accept, final int userId, int type, String msg) {
        // Taps that arrive while a request is pending are dropped. For example, two quick accept
        // taps send only the first handleApply.
        if (canRequest) {
            canRequest = false;
            // position and accept are not sent to the server; they go to the callback, which
            // receives them together with the response.
            GroupMemberApi.handleApply(userId, type, msg, new ApplyActionCallback(this, position, accept, type));
        }
    }

    @Override
    public void refresh(Object... arg) {
        super.refresh(arg);
        // 点击类型
        int clickType = (int) arg[0];
        // 第几条消息
        int position = (int) arg[1];
        // 处理理由
        String reason = "";
        // The reason is optional: when arg has only two entries, or arg[2] is null, an empty
        // reason is sent.
        if (arg.length > 2 && arg[2] != null) {
            reason = (String) arg[2];
        }
        // 997 and 996 accept and 999 and 998 reject, with 997/999 sending type 1 and 996/998
        // sending type 2. 993, 994 and 995 open a group, a location or a user from the message
        // attachment, and any other code is ignored. position indexes messages directly, and the
        // attachment cast must match the message kind.
        switch (clickType) {
            case 997:
                requestAction(position, true, ((SystemAttachment) messages.get(position).getAttachment()).getUserId(), 1, reason);
                break;
            case 999:
                requestAction(position, false, ((SystemAttachment) messages.get(position).getAttachment()).getUserId(), 1, reason);
                break;
            case 996:
                requestAction(position, true, ((SystemAttachment) messages.get(position).getAttachment()).getUserId(), 2, reason);
                break;
            case 998:
                requestAction(position, false, ((SystemAttachment) messages.get(position).getAttachment()).getUserId(), 2, reason);
                break;
            case 993:
                MediaAttachment attachment = ((MediaAttachment) messages.get(position).getAttachment());
                ToastUtils.openGroup(this, attachment.getName());
                break;
            case 995:
                SystemAttachment systemAttachment = ((SystemAttachment) messages.get(position).getAttachment());
                ToastUtils.openUser(this, systemAttachment.getAccount(), systemAttachment.getUserId());
                break;
            case 994:
                MediaAttachment mediaAttachment = ((MediaAttachment) messages.get(position).getAttachment());
                ToastUtils.openLocation(this, mediaAttachment.getLatitude(), mediaAttachment.getLongitude(), mediaAttachment.getName());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveMessageObserver, false);
        // Leaving the screen marks the whole "jz_system" session as read.
        NIMClient.getService(MsgService.class).clearUnreadCount("jz_system", SessionTypeEnum.P2P);
    }

    /**
     * A new dialog is created on each header or name click, and this field keeps only the latest
     * one.
     */
    LoadingDialog progressDialog;

    @Override
    public void onHeaderOrUserNameClick(final String account, final String userId, final int groupId) {
        Logger.e("devlog", "=====2017/1/17-15:34====>com.dortavel.group.ui.GroupSystemMsgActivity.headerOrUserNameOnClick========>" + userId + "==>" + groupId);
        // A failure to create or show the dialog is caught and printed, so getUserInfo is still
        // sent.
        try {
            progressDialog = new LoadingDialog(this, "加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // userId and groupId go to the request; account is kept in the callback for use when the
        // response arrives.
        GroupMemberApi.getUserInfo(userId, groupId, new HeaderActionCallback(this, account));
    }
}
