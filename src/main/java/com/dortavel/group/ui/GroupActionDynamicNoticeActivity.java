/*
 * Lists the notices of one peer-to-peer NIM session, whose account comes from the "account" extra.
 * The account also picks the title: "jz_action" gets one title and every other account gets the
 * other. On open, up to 1000 stored messages older than now are queried; those not marked failed
 * are appended to the shared messages list. A receive observer appends live messages for the same
 * P2P session to that list, and both paths refresh NoticeAdapter. The unread count is cleared on
 * open, and the observer is unregistered in onDestroy.
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.NoticeAdapter;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class GroupActionDynamicNoticeActivity extends BaseActivity {
    private ImageButton backButton;
    private FontTextView titleView;
    private ListView listView;
    private View headerView;
    NoticeAdapter adapter;
    Handler handler;
    /**
     * Backs NoticeAdapter and is appended to by both the history callback and the live observer;
     * nothing removes entries.
     */
    ArrayList<IMMessage> messages = new ArrayList<IMMessage>();
    /**
     * Starts as "" so the equals checks in initData and the observer work when the intent has no
     * extras.
     */
    String account = "";

    /**
     * Maximum number of history messages asked for in one query.
     */
    private int queryLimit = 1000;

    // 注册与注销须使用同一个监听实例
    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            // Every message of the delivered batch that belongs to this account's P2P session is appended.
            for (IMMessage m : imMessages) {
                // Messages from other sessions, or a team session with the same id, are skipped,
                // but the adapter is still notified for the whole batch.
                if (account.equals(m.getSessionId()) && m.getSessionType() == SessionTypeEnum.P2P) {
                    messages.add(m);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_action_dynamic_notice);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_notice);

        // An empty header view takes list position 0, so adapter rows start at position 1 in
        // item-click callbacks.
        headerView = new View(this);
        listView.addHeaderView(headerView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built during onCreate, so it is bound to the main thread's looper and the refresh it
        // performs runs on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                adapter.notifyDataSetChanged();
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            account = getIntent().getStringExtra("account");
        }
        if(account.equals("jz_action"))
            titleView.setText("群动态通知");
        else
            titleView.setText("群活动通知");
        // The adapter has to exist before loadHistory and the observer registration below, because
        // both of them call notifyDataSetChanged on it.
        adapter = new NoticeAdapter(GroupActionDynamicNoticeActivity.this, messages);
        listView.setAdapter(adapter);

        loadHistory();// 查询历史记录
        // 注册消息到来监听
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);

        // 清空当前消息未读数
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    private void loadHistory() {

        // An empty message stamped with the current time serves only as the query anchor, so
        // QUERY_OLD returns messages older than this moment.
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis());

        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, queryLimit, false).setCallback(new RequestCallback<List<IMMessage>>() {

            @Override
            public void onSuccess(List<IMMessage> msgList) {

                // Walks the result from last to first, so entries are appended in the reverse of
                // the order the query returned them.
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    if (msgList.get(i).getStatus() != MsgStatusEnum.fail) {
                        messages.add(msgList.get(i));
                    }
                }

                // An empty Message is enough, because handleMessage only refreshes the adapter.
                android.os.Message msg = new android.os.Message();

                handler.sendMessage(msg);
            }

            // Failures are ignored, and the list then holds only messages that arrive live.
            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering needs the same observer instance that was registered in initData.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }
}
