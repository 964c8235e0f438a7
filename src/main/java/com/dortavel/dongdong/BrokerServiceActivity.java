/*
 * Shows a paged list of agent service entries from the server, and adds a matched-house record to
 * each entry from a second request before display. A refresh or load-more calls getData, and
 * requestListener stores or appends the page in mData. GetMatchHouseList then batches that page's
 * user and demand ids into one match request, whose reply mergeData attaches to the entries before
 * the adapter is updated. stopLoad and checkIsEmpty end each cycle and switch between the list and
 * the loading view. An ignore goes through a confirm dialog and a server call, and an EventBus
 * event removes an entry ignored on another screen.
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
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BrokerServiceActivity extends BaseActivity {

    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.xrcv_list)
    XRecyclerView xrcvList;

    /**
     * The activity itself, used wherever a listener needs a Context or an activity to start from.
     */
    private BrokerServiceActivity mContext = this;
    /**
     * Holds the mode of the last onRefresh or onLoadMore, so response handlers know whether to
     * replace or append and which completion call stopLoad makes.
     */
    private boolean isRefresh = true;// 是否刷新
    private BrokerServiceAdapter adapter;
    /**
     * Page number starting at 0. It is reset on refresh, raised before each load-more, and lowered
     * again if that load fails.
     */
    private int pageIndex;
    /**
     * Entries gathered across pages. It is null until the first successful page, and on refresh it
     * is replaced by the returned list object itself, which may be null.
     */
    private List<AgentServerEntity> mData;
    /**
     * Blocks a second ignore request while one is pending: clickSure clears it, and both ignore
     * callbacks set it again.
     */
    private boolean canIgnore = true;
    private CommonDialog commonDialog;
    /**
     * Entry picked through the adapter's ignore action, kept until the server confirms so it can
     * then be removed from mData.
     */
    private AgentServerEntity toIgnoreEntity;

    /**
     * Adapter callbacks for each entry; a plain item click does nothing.
     */
    private BrokerServiceAdapter.ServiceActionListener onClickListener = new BrokerServiceAdapter.ServiceActionListener() {
        @Override
        public void onItemClick(AgentServerEntity data) {
        }

        @Override
        public void onIgnore(AgentServerEntity data) {
            toIgnoreEntity = data;
            showIgnoreDialog();
        }

        @Override
        public void onChatWith(AgentServerEntity data) {
            // A friend goes straight to chat. Otherwise sendMessage opens the chat only after the
            // local notice is saved, and the entry is marked as a friend at once so the next tap
            // opens the chat directly.
            if (data.IsFriend) {
                IntentNavigator.startP2PChat(mContext, data.NeteaseId, data.UserName);
            } else {
                sendMessage(data);
                data.IsFriend = true;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAllService(AgentServerEntity data) {
            // Opens the full service list for this agent, passing its chat id, name, friend flag
            // and user id.
            IntentNavigator.startBrokerServiceList(mContext, data.NeteaseId, data.UserName, data.IsFriend, data.UserId);
        }
    };

    private CommonDialog.OnCommonDialogListener onSelectListener = new CommonDialog.OnCommonDialogListener() {
        @Override
        public void clickSure() {
            commonDialog.dismiss();
            // The dialog closes first in every case; a tap while an ignore request is pending does
            // nothing more.
            if (!canIgnore) return;
            canIgnore = false;
            if (null != toIgnoreEntity){
                DemandApi.ignoreAgentServer(toIgnoreEntity.UserId, ignoreRequestListener);
            }
        }

        @Override
        public void clickCancel() {
            commonDialog.dismiss();
        }
    };

    /**
     * Handles the server's reply to an ignore request.
     */
    private StringObserver ignoreRequestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            Type type = new TypeToken<JsonResponse<Object, Object>>() {
            }.getType();
            JsonResponse resp = new Gson().fromJson(response, type);
            // On status 200 the confirmed entry is dropped from mData and the list is pushed
            // again; if nothing is left, the list reloads from page 0.
            if (resp.StatsCode == 200) {
                mData.remove(toIgnoreEntity);
                toIgnoreEntity = null;
                adapter.setServices(mData);
                if (mData == null || mData.isEmpty()) {
                    xrcvList.refresh();
                }
            } else {
                IntentNavigator.showToast(mContext, resp.Message);
            }
            // The guard is released after both success and a server error.
            canIgnore = true;
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetError(mContext);
            canIgnore = true;
        }
    };


    /**
     * Handles the reply to the match-house request. On success the records are merged into mData
     * before display; on a server error or network failure the entries are shown without them. In
     * every case the indicator stops and emptiness is checked, which ends the cycle that
     * requestListener started.
     */
    private StringObserver getHouseRequestListener = new StringObserver() {

        @Override
        public void onNext(String response) {
            Type type = new TypeToken<JsonResponse<List<MatchHouseList>, Object>>() {
            }.getType();
            JsonResponse resp = new Gson().fromJson(response, type);
            if (resp.StatsCode == 200) {
                // Raw cast: Gson built Data from the TypeToken above as a List<MatchHouseList>.
                mergeData( (List<MatchHouseList>) resp.Data);
            } else {
                IntentNavigator.showToast(mContext, resp.Message);
                adapter.setServices(mData);
            }
            stopLoad();
            checkIsEmpty();
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetError(mContext);
            adapter.setServices(mData);
            stopLoad();
            checkIsEmpty();
        }
    };

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Refresh starts again at page 0. A dialog is requested only while nothing has loaded
            // yet (mData null), which is the case on the first load.
            isRefresh = true;
            pageIndex = 0;
            getData(mData == null);

        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // The page is raised before the request, and requestListener.onError lowers it again
            // on failure.
            pageIndex++;
            getData(false);
        }
    };

    /**
     * Handles the reply to one page of agent service entries.
     */
    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            Type type = new TypeToken<JsonResponseList<AgentServerEntity, Object>>() {
            }.getType();
            JsonResponseList resp = new Gson().fromJson(response, type);
            if (resp.StatsCode == 200) {
                // Refresh replaces mData with the returned list; load-more appends to it and
                // creates it first if needed.
                if (isRefresh) {
                    mData = resp.Data.List;
                } else {
                    if (mData == null) {
                        mData = new ArrayList<>();
                    }
                    if (resp.Data.List != null)
                        mData.addAll(resp.Data.List);
                }
                // Display waits for GetMatchHouseList, which either shows an empty page at once or
                // waits for the match reply, so a success does not stop loading here.
                GetMatchHouseList(resp.Data.List);
                // Load-more stays on only for a full page. With PageSize 10, a page of 10 items
                // keeps it on and a page of 7 turns it off.
                xrcvList.setLoadingMoreEnabled(resp.Data.List != null && resp.Data.List.size() >= resp.Data.PageSize);
            } else {
                IntentNavigator.showToast(mContext, resp.Message);
                stopLoad();
                checkIsEmpty();
            }
        }

        @Override
        public void onError(Throwable e) {
            // The failed load-more page is undone so the next load-more asks for the same page
            // again.
            if (!isRefresh) pageIndex--;
            stopLoad();
            NetworkUtils.showNetError(mContext);
            checkIsEmpty();
        }
    };


    /**
     * The loading view's button opens the find-house customisation screen.
     */
    private LoadingView.OnBtnClickListener onBtnClickListener = new LoadingView.OnBtnClickListener() {
        @Override
        public void btnClick(int mode) {
            IntentNavigator.startCustomizationFindHouse(mContext,0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_service);
        ButterKnife.bind(this);
        // Registered so that ignore() receives events; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initUI();
        // The first load starts through the list's refresh, which the loading listener set in
        // initUI handles.
        xrcvList.refresh();

    }


    private void initUI() {
        tvTitle.setText("经纪人服务");
        xrcvList.setLoadingListener(loadingListener);
        adapter = new BrokerServiceAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        xrcvList.setLayoutManager(manager);
        xrcvList.setAdapter(adapter);
        loadView.setMode(38);
        loadView.setOnBtnClickListener(onBtnClickListener);
        adapter.setListener(onClickListener);
    }

    private void showIgnoreDialog() {
        // The dialog is built once and reused, and its listener is set again before each show.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mContext)
                    .setContent("被忽略的经纪人,列表不显示")
                    .setSureText("确定忽略")
                    .setSureColor(R.color.color_1);
        }
        commonDialog.setListener(onSelectListener);
        commonDialog.show();
    }


    /**
     * Builds a custom notice for the one-to-one session, with history, unread count and roaming
     * turned off and its status already set to success. It is saved only locally. The greeting is
     * sent and the chat opened only after the save succeeds; the failure callbacks are empty.
     */
    private void sendMessage(AgentServerEntity data) {
        BookingNotificationAttachment attachment = new BookingNotificationAttachment();
        attachment.setContent("您已通过该经纪人服务邀请,可以开始聊天了");

        IMMessage message = MessageBuilder.createCustomMessage(
                data.NeteaseId, // 聊天对象的 Account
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
                sendHelloMessage(data);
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
     * Sends a plain text greeting and opens the chat at once, without waiting for the send result.
     */
    private void sendHelloMessage(AgentServerEntity data) {
        // 创建一个文本消息
        IMMessage message = MessageBuilder.createTextMessage(
                data.NeteaseId, // 聊天对象的 Account
                SessionTypeEnum.P2P, // 聊天类型，单聊或群组
                "我通过了你的服务邀请,开始聊天吧" // 文本内容
        );
// 发送给对方
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        IntentNavigator.startP2PChat(mContext, data.NeteaseId, data.UserName);
    }

    /**
     * A null or empty page shows the current mData, or an empty list, at once and ends the cycle,
     * because no match request follows.
     */
    private void GetMatchHouseList(List<AgentServerEntity> data) {
        if (data == null || data.isEmpty()) {
            adapter.setServices(mData == null ? new ArrayList<AgentServerEntity>() : mData);
            stopLoad();
            checkIsEmpty();
            return;
        }
        String conditions = "";
        // One "userId|demandId" pair per entry of this page only; for entries (12,5) and (30,8)
        // the string becomes "12|5,30|8," and the trailing comma is cut below.
        for (AgentServerEntity item : data) {
            conditions = conditions + item.UserId + "|" + item.DemandId+",";
        }
        if (conditions.endsWith(",")) {
            conditions = conditions.substring(0,conditions.length()-1);
        }
        DemandApi.getMatchHouseList(conditions, 1, 1, getHouseRequestListener);
    }

    /**
     * Each match record is attached to the first entry in mData with the same DemandId; a record
     * with no such entry is dropped. If either list is null, it returns without updating the
     * adapter.
     */
    private void mergeData(List<MatchHouseList> list) {
        if (list == null || mData == null) {return;}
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

    private void getData(boolean showDialog) {
        BrokerApi.getAgentServerList(pageIndex, showDialog, requestListener);
    }

    /**
     * Emptiness comes from the adapter's list, so it reflects what was last pushed to the adapter
     * rather than mData.
     */
    private void checkIsEmpty() {
        if (adapter.getServices() == null || adapter.getServices().isEmpty()) {
            xrcvList.setVisibility(View.GONE);
            loadView.setVisibility(View.VISIBLE);
        } else {
            xrcvList.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
        }
    }

    private void stopLoad() {
        if (isRefresh)
            xrcvList.refreshComplete();
        else
            xrcvList.loadMoreComplete();
    }

    @OnClick(R.id.imgbtn_back)
    public void onViewClicked() {
        mContext.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending responses are cancelled so their handlers don't run against a finished screen.
        requestListener.cancel();
        ignoreRequestListener.cancel();
        getHouseRequestListener.cancel();
    }

    /**
     * Receives the event posted after an agent is ignored on the single-agent screen, and removes
     * the first entry with that user id.
     */
    @Subscribe
    public void ignore(BrokerServiceIgnoreEvent event) {
        if (mData == null) return;
        // The loop stops right after the removal, so the index shift it causes doesn't matter; an
        // emptied list reloads from page 0.
        for (int i=0;i<mData.size();i++) {
            if (mData.get(i).UserId == event.userId) {
                mData.remove(i);
                adapter.setServices(mData);
                if (mData == null || mData.isEmpty()) {
                    xrcvList.refresh();
                }
                break;
            }
        }

    }

}
