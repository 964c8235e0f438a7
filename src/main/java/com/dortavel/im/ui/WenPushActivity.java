/*
 * Shows the message history of the P2P session with the "wenwen_notice" account and keeps it
 * current while the screen is open. onCreate binds the views, then initData attaches a
 * WenPushAdapter to the shared messages list, loads older messages up to queryLimit, registers
 * messageObserver for incoming messages and fetches the account's user info for the adapter and
 * the title. The SDK callbacks only change messages and then post to handler, whose handleMessage
 * calls notifyDataSetChanged on the adapter. onDestroy unregisters the observer, clears the
 * session's unread count and releases the view bindings.
 */
package com.dortavel.im.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.im.module.WenPushAdapter;
import com.dortavel.nimim.data.UserInfoRepository;

import java.util.ArrayList;
import java.util.List;

public class WenPushActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rclv_message_list)
    XRecyclerView rclvMessageList;
    private WenPushAdapter adapter;
    private Handler handler;
    /**
     * Upper bound on how many messages loadHistory asks for in its single query.
     */
    private int queryLimit = 1000;
    /**
     * List shared with the adapter: loadHistory replaces its contents and messageObserver prepends
     * to it, and each change is followed by a handler message so the adapter refreshes.
     */
    private ArrayList<IMMessage> messages = new ArrayList<>();
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wen_push);
        // Binding has to come before initView, which uses rclvMessageList; the Unbinder is kept so
        // onDestroy can release the fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        rclvMessageList.setLayoutManager(new LinearLayoutManager(this));
        rclvMessageList.setItemAnimator(new DefaultItemAnimator());
        // Paging and pull-to-refresh are both off, so the list holds only what the one history
        // query and later arrivals supply.
        rclvMessageList.setLoadingMoreEnabled(false);
        rclvMessageList.setPullRefreshEnabled(false);

        // Created in onCreate, so the Handler is tied to the main thread and notifyDataSetChanged
        // runs there whatever thread the SDK callback used; the message's what value is not read.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                adapter.notifyDataSetChanged();
            }
        };

    }

    private void initData() {
        // The adapter must exist before loadHistory and the observer are set up, because
        // handleMessage dereferences it.
        if (adapter == null) {
            adapter = new WenPushAdapter(this, messages);
            rclvMessageList.setAdapter(adapter);
        }
        loadHistory();
        // Passing true registers; onDestroy passes false with the same observer instance to remove
        // it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        // On success the adapter gets the account's user info and redraws, and the title shows its
        // name; failures and exceptions leave both unchanged.
        UserInfoRepository.getInstance().fetch("wenwen_notice", new RequestCallback(){
            @Override
            public void onSuccess(Object param) {
                NimUserInfo userInfo = (NimUserInfo) param;
                if (userInfo != null) {
                    adapter.setUserInfo(userInfo);
                    adapter.notifyDataSetChanged();
                    // Guarded because the callback can arrive after unbind has set tvTitle to null
                    // in onDestroy.
                    if (tvTitle != null) {
                        tvTitle.setText(userInfo.getName());
                    }
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    private void loadHistory() {

        // An empty message for the notice session with time 0 serves as the anchor from which the
        // query reads in the QUERY_OLD direction.
        IMMessage anchor = MessageBuilder.createEmptyMessage("wenwen_notice", SessionTypeEnum.P2P, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, queryLimit, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        // Replacing rather than appending keeps a repeated load from duplicating
                        // entries.
                        messages.clear();
                        messages.addAll(param);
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
     * Registered in initData and removed in onDestroy, so it sees incoming batches only while the
     * screen exists.
     */
    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Each message's sender is checked, and only messages from the notice account are
            // kept. Batches with none of them are ignored.
            List<IMMessage> notices = new ArrayList<>();
            for (IMMessage message : messages) {
                if ("wenwen_notice".equals(message.getFromAccount())) {
                    notices.add(message);
                }
            }
            if (notices.size() > 0) {
                // The batch goes in at index 0, ahead of existing entries in its own order; the
                // qualified name is needed because the parameter shadows the field.
                WenPushActivity.this.messages.addAll(0, notices);
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        // Leaving the screen marks the notice session as read.
        NIMClient.getService(MsgService.class).clearUnreadCount("wenwen_notice", SessionTypeEnum.P2P);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    /**
     * The back button only closes the screen; cleanup happens in onDestroy.
     */
    @OnClick({ R.id.imgbtn_back})
    public void onViewClicked() {
        finish();
    }
}
