/*
 * Runs a one-to-one chat screen. onCreate sets up the header, then handleIntent reads the chat
 * parameters from the intent, sets the title and places a P2PChatFragment built from them into the
 * chat container. The fragment then drives the header through the ChatActionListener methods: it
 * toggles the info and block buttons, changes the title and reports a block status. The info
 * button and block status 2 both need the peer's NimUserInfo, taken from the local provider or
 * fetched from the IM service when absent. Its JSON extension supplies the numeric UserId used to
 * open a profile or to ask ExpertApi whether a local offline tip should be inserted.
 */
package com.dortavel.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.api.ExpertApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.util.LogUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.expert.SubscribeInfo;
import com.dortavel.im.attachment.TipAttachment;
import com.dortavel.im.fragment.P2PChatFragment;
import com.dortavel.nimim.common.base.IntentKeys;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.StatusUtils;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts a one-to-one chat in a P2PChatFragment and keeps the header (title, info and block
 * buttons) in step with the fragment through the ChatActionListener callbacks.
 */
public class P2PChatActivityV2 extends BaseFragmentActivity implements P2PChatFragment.ChatActionListener
{
    private ImageButton backButton;
    private ImageButton infoButton;
    private ImageButton blockButton;
    private TextView titleView;
    private RelativeLayout headerBar;
    private LinearLayout chatLayout;
    /**
     * Peer account from the intent; it feeds the fragment, the fallback title, both user-info
     * lookups and the target of the local tip message.
     */
    private String account = "";
    private SessionTypeEnum sessionType;
    /**
     * These defaults only apply until handleIntent overwrites them from the intent; all three are
     * passed unchanged to the fragment.
     */
    private boolean isCustomerService = false;
    private int customerServiceId = 0;
    private int customType = 1;
    private P2PChatFragment chatFragment;
    protected String userName = "";
    protected boolean isPublic = false;
    /**
     * Reused one-item list for fetchUserInfo; it is cleared and refilled with account before each
     * fetch, so two fetches share the same list object.
     */
    protected List<String> accounts = new ArrayList<>();
    /**
     * Shared by the three header buttons and dispatched by view identity; a block tap before the
     * fragment exists is ignored.
     */
    private View.OnClickListener clickListener= new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v==backButton)
            {
                finish();
            }
            else if(v==blockButton)
            {
                if(chatFragment!=null)
                {
                    chatFragment.onFunctionClick(blockButton);
                }
            }
            else if(v==infoButton)
            {
                showUserInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_chat);
        // initViews must run first, because handleIntent writes to titleView.
        initViews();
        handleIntent(getIntent());
    }


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        infoButton = (ImageButton) findViewById(R.id.imgbtn_info);
        headerBar = (RelativeLayout) findViewById(R.id.rlyt_header_bar);
        blockButton = (ImageButton) findViewById(R.id.imgbtn_block);
        chatLayout = (LinearLayout) findViewById(R.id.llyt_chat);
        backButton.setOnClickListener(clickListener);
        infoButton.setOnClickListener(clickListener);
        blockButton.setOnClickListener(clickListener);
    }


    /**
     * onNewIntent calls this again, and replace below swaps out the old fragment instead of
     * stacking a second one. With no extras at all it toasts and finishes without building a
     * fragment. A missing single extra falls back to the default in its get call, and a missing
     * string extra becomes null.
     */
    private void handleIntent(Intent data)
    {
        if(data.getExtras()==null)
        {
            IntentNavigator.showToast(this,"无此用户");
            finish();
        }
        else
        {
            userName = data.getStringExtra("CHAT_USERNAME");
            isPublic = data.getBooleanExtra("ISPUBLIC", false);
            isCustomerService = data.getBooleanExtra("ISCS", false);
            customerServiceId = data.getIntExtra("CSID", 0);
            customType = data.getIntExtra("CustomType", 1);
            account=data.getStringExtra(IntentKeys.ACCOUNT);
            sessionType=(SessionTypeEnum)data.getSerializableExtra(IntentKeys.SESSION_TYPE);
            // An empty name falls back to the account through getDisplayTitle.
            titleView.setText(getDisplayTitle());
            chatFragment = P2PChatFragment.newInstance(account, sessionType, isPublic, isCustomerService, customerServiceId, customType);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in the container, which matters when a second
            // intent arrives through onNewIntent.
            transaction.replace(R.id.llyt_chat, chatFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This check runs on every resume, not only at creation, so the chat closes whenever it
        // returns to the foreground while StatusUtils reports not ready.
        if(!StatusUtils.isReady(this))
        {
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    /**
     * Returns userName unless it is null or empty, otherwise account; e.g. no CHAT_USERNAME extra
     * and account "abc" gives "abc".
     */
    protected String getDisplayTitle() {
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        return account;
    }


    /**
     * Cached user info is used when present, and a network fetch is made only when it is missing;
     * either path ends in viewUserInfo. An empty fetch result does nothing, while a failure or
     * exception shows a load-failure toast.
     */
    protected void showUserInfo() {
        NimUserInfo simpleUserInfo= (NimUserInfo) ImSessionManager.getInstance().getUserInfoProvider().getUserInfo(account);
        if(simpleUserInfo!=null)
        {
            viewUserInfo(simpleUserInfo);
        }
        else
        {
            accounts.clear();
            accounts.add(account);
            NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> list) {

                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            // Only the first entry is used, since the request carried the single
                            // account.
                            NimUserInfo simple = list.get(0);
                            viewUserInfo(simple);
                        }

                        @Override
                        public void onFailed(int i) {
                            IntentNavigator.showToast(P2PChatActivityV2.this, "用户信息加载失败");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            IntentNavigator.showToast(P2PChatActivityV2.this, "用户信息加载失败");
                        }
                    });
        }
    }


    //更多按钮--->查看用户信息
    private void viewUserInfo(NimUserInfo simple)
    {
        // A null or non-JSON extension also ends in the catch(Exception) below, so the same toast
        // covers every parse problem.
        String exten=simple.getExtension();
        try
        {
            // The extension must be JSON with an integer UserId; UserType is only logged. If
            // UserId is missing or unparseable, a toast is shown and nothing opens.
            JSONObject extenObj=new JSONObject(exten);
            int userId=extenObj.getInt("UserId");
            LogUtil.debug("P2PChatActivity","用户类型为: "+extenObj.optInt("UserType"));
            IntentNavigator.startUserInfo(this, userId);
        }
        catch (Exception ex)
        {
            IntentNavigator.showToast(this, "用户信息加载失败");
        }
    }

    /**
     * Shows or hides the info button; GONE is used so the hidden button takes no header space.
     */
    @Override
    public void setInputVisible(boolean flag) {
        infoButton.setVisibility(flag?View.VISIBLE:View.GONE);
    }

    /**
     * In this class "menu" means the block button; its visibility and its enabled state are set by
     * separate callbacks.
     */
    @Override
    public void setMenuVisible(boolean flag) {
        blockButton.setVisibility(flag?View.VISIBLE:View.GONE);
    }

    @Override
    public void setMenuEnabled(boolean flag) {
        blockButton.setEnabled(flag);
    }

    /**
     * An empty title restores the default from getDisplayTitle rather than clearing the header.
     * This is an overload taking String, so calls with a CharSequence argument go to
     * Activity.setTitle instead.
     */
    @Override
    public void setTitle(String title) {
        if(StringUtil.isEmpty(title))
        {
            titleView.setText(getDisplayTitle());
        }
        else
        {
            titleView.setText(title);
        }
    }

    /**
     * Statuses 3 and 5 show the remove-block icon and every other value shows the add-block icon.
     * 0 and 1 also disable the button, and this method never re-enables it; setMenuEnabled does
     * that. E.g. status 2 shows the add icon, keeps the enabled state and then starts the
     * subscribe-alert check.
     */
    @Override
    public void onBlockStatusChanged(int blockStatus) {
        if (blockStatus != 3 && blockStatus != 5) {
            blockButton.setImageResource(R.drawable.ic_add_block);
        } else {
            blockButton.setImageResource(R.drawable.ic_del_block);
        }

        if (blockStatus == 1 || blockStatus == 0) {
            blockButton.setEnabled(false);
        }

        // Only status 2 triggers the subscribe check. It uses cached user info when present and
        // otherwise fetches it the same way showUserInfo does.
        if (blockStatus == 2) {
            NimUserInfo simpleUserInfo = (NimUserInfo)ImSessionManager.getInstance().getUserInfoProvider().getUserInfo(account);
            if (simpleUserInfo != null) {
                checkSubscribeAlert(simpleUserInfo);
            } else {
                accounts.clear();
                accounts.add(account);
                NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                        .setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> list) {
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                NimUserInfo simpleUserInfo = list.get(0);
                                checkSubscribeAlert(simpleUserInfo);
                            }

                            @Override
                            public void onFailed(int i) {
                                IntentNavigator.showToast(P2PChatActivityV2.this, "用户信息加载失败");
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                IntentNavigator.showToast(P2PChatActivityV2.this, "用户信息加载失败");
                            }
                        });
            }
        }
    }

    // 本地插入一条不漫游、不计未读的提示消息
    private void saveAlertMessage(int userId) {
        TipAttachment alert = new TipAttachment();
        alert.setColor("#fe5955");
        alert.setUserId(userId);
        // The current title text is embedded when the tip is built, so it shows whatever
        // setTitle last set.
        alert.setContent("系统提示:" + titleView.getText().toString() + "当前可能不在线,如需咨询请[预约]");

        IMMessage msg = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, alert);
        // Status read and direction Out are set before saving, so the tip is stored as an
        // already-read message from this side.
        msg.setStatus(MsgStatusEnum.read);
        msg.setDirect(MsgDirectionEnum.Out);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableRoaming = false;
        config.enableUnreadCount = false;
        config.enableHistory = false;
        msg.setConfig(config);
        // The remote extension carries showTime 0 and the current login source, and the push
        // payload carries the numeric session type.
        Map<String, Object> remoteExtension = new HashMap<>();
        remoteExtension.put("showTime", 0);
        remoteExtension.put("sourceType", ImSessionManager.getInstance().getLoginSource());
        msg.setRemoteExtension(remoteExtension);
        Map<String, Object> pushPayload = new HashMap<>();
        pushPayload.put("sessionType", msg.getSessionType().getValue());
        msg.setPushPayload(pushPayload);

        // The true argument asks the SDK to notify message observers of the insert, so an open
        // chat view can show the tip.
        NIMClient.getService(MsgService.class).saveMessageToLocal(msg, true);
    }

    /**
     * Reads UserId from the user's JSON extension and asks ExpertApi whether a tip is needed. Only
     * a response with StatsCode 200, non-null Data and IsNeedAlert true inserts the tip. A bad
     * extension falls into the empty catch and a request error is only printed, so the user sees
     * nothing in either case.
     */
    private void checkSubscribeAlert(NimUserInfo simpleUserInfo) {
        String extension = simpleUserInfo.getExtension();
        try {
            JSONObject extenObj = new JSONObject(extension);
            // Declared final so the anonymous observer can use it when the response arrives later.
            final int userId = extenObj.getInt("UserId");
            ExpertApi.checkIsNeedAlertBeforeChat(userId, new StringObserver()
            {
                @Override
                public void onNext(String o)
                {
                    parseSubscribeResponse(o);
                }

                public void parseSubscribeResponse(String response)
                {
                    // The anonymous TypeToken keeps the generic arguments, so Gson builds a
                    // SubscribeInfo for Data instead of a plain map.
                    JsonResponse<SubscribeInfo, Object> subscribeResponse = (JsonResponse<SubscribeInfo, Object>) new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<JsonResponse<SubscribeInfo, Object>>()
                    {
                    }.getType());
                    if (subscribeResponse.StatsCode == 200 && subscribeResponse.Data != null && subscribeResponse.Data.IsNeedAlert)
                    {
                        saveAlertMessage(userId);
                    }
                }

                @Override
                public void onError(Throwable e)
                {
                    e.printStackTrace();
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Called when the user sends the activity to the background, e.g. with Home; the fragment is
     * told before the superclass runs.
     */
    @Override
    protected void onUserLeaveHint() {
        if (chatFragment != null) {
            chatFragment.onLeave();
        }
        super.onUserLeaveHint();
    }

    /**
     * Every result is forwarded unchanged to chatFragment, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }
}
