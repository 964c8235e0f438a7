/*
 * Shows the service entries of a single agent in the same paged list as the broker list, with item
 * actions turned off. The agent's id, name, chat id and friend flag come from intent extras. Pages
 * load on refresh and load-more, and a second request adds matched-house records to each page
 * before display. Ignoring the agent posts a BrokerServiceIgnoreEvent so the broker list drops it,
 * then closes this screen. Chatting with a non-friend first saves a local notice and sends a
 * greeting before the chat opens.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.api.BrokerApi;
import com.dortavel.api.DemandApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.entity.AgentServerEntity;
import com.dortavel.entity.BrokerServiceIgnoreEvent;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonResponseList;
import com.dortavel.entity.MatchHouseList;
import com.dortavel.im.attachment.BookingNotificationAttachment;
import com.dortavel.module.BrokerServiceAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrokerServiceListActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.xrcv_list)
    XRecyclerView xrcvList;

    /**
     * The activity itself, used as the Context for navigation, toasts and the layout manager.
     */
    private BrokerServiceListActivity mContext = this;
    /**
     * Holds the mode of the last refresh or load-more, which decides whether a page replaces or
     * appends and which completion stopLoad calls.
     */
    private boolean isRefresh = true;// 是否刷新
    private BrokerServiceAdapter adapter;
    private int pageIndex;
    /**
     * Entries gathered across pages; on refresh it is replaced by the returned list, which may be
     * null.
     */
    private List<AgentServerEntity> mData;
    /**
     * Agent details read from the intent in initData and used for the title, chat and ignore
     * actions.
     */
    private String neteaseId;
    private String agentUserName;
    private boolean isFriend;
    private int agentUserId;


    /**
     * Same paging as the broker list, except that no loading dialog is ever requested.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 0;
            getData();

        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            pageIndex++;
            getData();
        }
    };

    /**
     * Handles a page of this agent's entries: refresh replaces mData, load-more appends to it.
     * This screen does no empty-state check.
     */
    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            Type type = new TypeToken<JsonResponseList<AgentServerEntity, Object>>() {
            }.getType();
            JsonResponseList resp = new Gson().fromJson(response, type);
            if (resp.StatsCode == 200) {
                if (isRefresh) {
                    mData = resp.Data.List;
                } else {
                    if (mData == null) {
                        mData = new ArrayList<>();
                    }
                    if (resp.Data.List != null)
                        mData.addAll(resp.Data.List);
                }
                // Display waits for the match step; only a server error stops loading here.
                GetMatchHouseList(resp.Data.List);
                // Load-more stays on only when the page is full, meaning its size is at least
                // PageSize.
                xrcvList.setLoadingMoreEnabled(resp.Data.List != null && resp.Data.List.size() >= resp.Data.PageSize);
            } else {
                IntentNavigator.showToast(mContext, resp.Message);
                stopLoad();
            }
        }

        @Override
        public void onError(Throwable e) {
            // The failed load-more page is undone so the same page is asked for again.
            if (!isRefresh) {
                pageIndex--;
            }
            NetworkUtils.showNetError(mContext);
            stopLoad();
        }
    };

    /**
     * On success the match records are merged before display; otherwise the entries are shown
     * without them. Loading stops in every case.
     */
    private StringObserver getHouseRequestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            Type type = new TypeToken<JsonResponse<List<MatchHouseList>, Object>>() {
            }.getType();
            JsonResponse resp = new Gson().fromJson(response, type);
            if (resp.StatsCode == 200) {
                mergeData((List<MatchHouseList>) resp.Data);
            } else {
                adapter.setServices(mData);
                IntentNavigator.showToast(mContext, resp.Message);
            }
            stopLoad();
        }

        @Override
        public void onError(Throwable e) {
            adapter.setServices(mData);
            NetworkUtils.showNetError(mContext);
            stopLoad();
        }
    };


    /**
     * On success the ignored agent's id goes to the broker list through EventBus, and this screen
     * closes.
     */
    private StringObserver ignoreRequestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            Type type = new TypeToken<JsonResponse<Object, Object>>() {
            }.getType();
            JsonResponse resp = new Gson().fromJson(response, type);
            if (resp.StatsCode == 200) {
                EventBus.getDefault().post(new BrokerServiceIgnoreEvent(agentUserId));
                finish();
            } else {
                IntentNavigator.showToast(mContext, resp.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetError(mContext);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brokerservicelist);
        ButterKnife.bind(this);
        initUI();
        initData();

    }

    private void initUI() {
        adapter = new BrokerServiceAdapter();
        // Item action display is turned off here; ignore and chat for this agent come from the
        // buttons handled in onViewClicked.
        adapter.setShowActions(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        xrcvList.setLayoutManager(manager);
        xrcvList.setAdapter(adapter);
        xrcvList.setLoadingListener(loadingListener);
    }

    private void initData() {
        // A missing AgentUserId becomes 0 and a missing IsFriend becomes false.
        agentUserId = getIntent().getIntExtra("AgentUserId",0);
        agentUserName = getIntent().getStringExtra("AgentUserName");
        neteaseId = getIntent().getStringExtra("NeteaseId");
        isFriend = getIntent().getBooleanExtra("IsFriend",false);
        tvTitle.setText(agentUserName);
        // The first load starts through the list's refresh, which the loading listener handles.
        xrcvList.refresh();
    }

    private void getData() {
        BrokerApi.getSimpleAgentServerList(agentUserId,pageIndex, requestListener);
    }

    private void stopLoad() {
        if (isRefresh) {
            xrcvList.refreshComplete();
        } else {
            xrcvList.loadMoreComplete();
        }
    }

    /**
     * A null or empty page shows the current mData, or an empty list, at once and stops loading,
     * because no match request follows.
     */
    private void GetMatchHouseList(List<AgentServerEntity> data) {
        if (data == null || data.isEmpty()) {
            adapter.setServices(mData == null ? new ArrayList<AgentServerEntity>() : mData);
            stopLoad();
            return;
        }
        String conditions = "";
        // Builds "userId|demandId" pairs joined by commas for this page only; entries (12,5) and
        // (30,8) give "12|5,30|8" once the trailing comma is cut.
        for (AgentServerEntity item : data) {
            conditions = conditions + item.UserId + "|" + item.DemandId + ",";
        }
        if (conditions.endsWith(",")) {
            conditions = conditions.substring(0, conditions.length() - 1);
        }
        // Same match request as the broker list, but with 2 instead of 1 as the second argument.
        DemandApi.getMatchHouseList(conditions, 2, 1, getHouseRequestListener);
    }

    /**
     * Attaches each match record to the first entry in mData with the same DemandId, then pushes
     * the whole list. If either list is null it returns without touching the adapter.
     */
    private void mergeData(List<MatchHouseList> list) {
        if (list == null || mData == null) {
            return;
        }
        for (MatchHouseList item : list) {
            int id = item.DemandId;
            for (AgentServerEntity entity : mData) {
                if (entity.DemandId == id) {
                    entity.matchhouselist = item;
                    break;
                }
            }
        }
        adapter.setServices(mData);
    }


    /**
     * One handler serves the back, ignore and chat buttons, told apart by view id.
     */
    @OnClick({R.id.imgbtn_back, R.id.llyt_ignore, R.id.tv_chat_with})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.llyt_ignore:
                // Here an ignore goes to the server directly, without a confirm dialog.
                DemandApi.ignoreAgentServer(agentUserId, ignoreRequestListener);
                break;
            case R.id.tv_chat_with:
                if (isFriend) {
                    IntentNavigator.startP2PChat(mContext, neteaseId, agentUserName);
                } else {
                    // The agent is marked as a friend at once, so a later tap opens the chat
                    // directly.
                    sendMessage(neteaseId);
                    isFriend = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending list, match and ignore responses are cancelled so they don't reach a finished screen.
        requestListener.cancel();
        getHouseRequestListener.cancel();
        ignoreRequestListener.cancel();
    }


    /**
     * Saves a custom notice only locally, with history, unread count and roaming turned off and
     * its status set to success. Only after the save succeeds are the greeting sent and the chat
     * opened; the failure callbacks are empty.
     */
    private void sendMessage(String NeteaseId) {
        // 创建一个自定义消息
        BookingNotificationAttachment attachment = new BookingNotificationAttachment();

        attachment.setContent("您已通过该经纪人服务邀请,可以开始聊天了");

        IMMessage message = MessageBuilder.createCustomMessage(
                NeteaseId, // 聊天对象的 Account
                SessionTypeEnum.P2P, // 聊天类型，单聊或群组
                attachment);

        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;//不保存到本地数据库
        config.enableUnreadCount = false;//不计入消息未读数
        config.enableRoaming = false;//不漫游
        message.setConfig(config);
        message.setStatus(MsgStatusEnum.success);

        NIMClient.getService(MsgService.class).saveMessageToLocal(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                sendHelloMessage(NeteaseId);
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Sends a plain text greeting and opens the chat with the agent's name right away, without
     * waiting for the send result.
     */
    private void sendHelloMessage(String NeteaseId) {
        IMMessage message = MessageBuilder.createTextMessage(
                NeteaseId, // 聊天对象的 Account
                SessionTypeEnum.P2P, // 聊天类型，单聊或群组
                "我通过了你的服务邀请,开始聊天吧" // 文本内容
        );
// 发送给对方
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        IntentNavigator.startP2PChat(mContext, NeteaseId, agentUserName);
    }


}
