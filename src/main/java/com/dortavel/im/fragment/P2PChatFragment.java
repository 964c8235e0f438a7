/*
 * Runs a one-to-one chat screen on top of ChatFragment and decides whether sending is allowed from
 * a numeric block status. onCreate reads the arguments from newInstance. initManagers then locks
 * input and fetches the peer's user info, and onUserInfoLoaded asks ChatPermissionChecker for the
 * block status, which unlocks input when it arrives. blockStatus is shared by sendMessage,
 * checkSendPermission and the menu, and is rewritten by the permission check, incoming
 * RejectionMessage attachments and the block API response. In customer-service mode the status is
 * forced to 2 and a service account is fetched instead.
 */
package com.dortavel.im.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.api.ChatApi;
import com.dortavel.api.FriendApi;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.helpcenter.FeedbackActivity;
import com.dortavel.entity.CSAccidEntity;
import com.dortavel.entity.ChatFriendEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.im.attachment.BrokerCardAttachment;
import com.dortavel.im.attachment.CustomAttachment;
import com.dortavel.im.attachment.DemandAttachment;
import com.dortavel.im.attachment.RejectionMessage;
import com.dortavel.im.chat.ChatPermissionChecker;
import com.dortavel.im.chat.LocalMessageSaver;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.nimim.common.base.IntentKeys;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.house.HouseListOrderPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class P2PChatFragment extends ChatFragment {
    /**
     * When true, the block-status check is skipped, menu and input are hidden, and a service
     * account is requested through loadCsAccid.
     */
    private boolean isCustomerService = false;
    /**
     * Passed to ChatApi.getCsAccid; handleCsAccidResponse treats values above 0 differently from 0
     * or below.
     */
    private int sourceFlag = 0;
    private int customType = 1;//客服对象

    protected boolean isPublic = false;
    protected NimUserInfo userInfo;
    /**
     * Current block state: 0 until a status arrives, 404 after a null user info, otherwise 1 to 5
     * as listed on checkSendPermission.
     */
    private int blockStatus = 0;
    private int sourceType = 0;
    private int userId = 0;
    private int userType = 0;
    private UserNimInfoEntity userNimInfo = new UserNimInfoEntity();

    /**
     * First entry of the permission-check result; sendMessage shows its BlockText when blockStatus
     * is 1.
     */
    private IsCanChat canChatInfo;
    private ChatActionListener actionListener;
    private HouseListOrderPopup houseListOrderPopup;
    private InputMethodManager inputMethodManager;
    private CommonDialog commonDialog;//拒绝聊天  还是开启接收消息 提示框

    /**
     * Packs every setting into the argument bundle, which onCreate reads back with the same keys,
     * so a key changed here must also change there.
     */
    public static P2PChatFragment newInstance(String account, SessionTypeEnum sessionType, boolean isPublic, boolean isCustomerService, int sourceFlag, int customType) {
        P2PChatFragment f = new P2PChatFragment();
        Bundle b = new Bundle();
        b.putString(IntentKeys.ACCOUNT, account);
        b.putSerializable(IntentKeys.SESSION_TYPE, sessionType);
        b.putBoolean("isPublic", isPublic);
        b.putBoolean("isCustomerService", isCustomerService);
        b.putInt("", sourceFlag);
        b.putInt("CustomType", customType);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments a toast is shown and every field keeps its default, so accountId and
        // sessionType stay unset.
        if (getArguments() == null) {
            ToastUtils.show(getActivity(), "");
            return;
        }

        Bundle b = getArguments();

        // Kept for hideKeyboard.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        accountId = b.getString(IntentKeys.ACCOUNT);
        sessionType = (SessionTypeEnum) b.getSerializable(IntentKeys.SESSION_TYPE);
        isPublic = b.getBoolean("isPublic", false);
        isCustomerService = b.getBoolean("isCustomerService", false);
        sourceFlag = b.getInt("", 0);
        // Defaults to 1 when the argument is missing.
        customType = b.getInt("CustomType", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        return super.onCreateView(inflater, container, saveInstanceState);
    }

    @Override
    protected void initManagers() {
        super.initManagers();
        // Input, sending and menu stay disabled for ordinary chats until chatCheckCallback reports
        // a status.
        if (!isCustomerService) {
            // 屏蔽状态加载完成前不可输入
            inputPanel.setInputLocked(true);
            sendEnabled = false;
            if (actionListener != null)
                actionListener.setMenuEnabled(false);
        }

        // updateInputState then sets the input lock again from isPublic, so this call decides the
        // lock state once it has run.
        updateInputState();
        initCustomerService();
        // Starts the chain userInfoCallback, onUserInfoLoaded, loadBlockStatus, chatCheckCallback.
        loadUserInfo();
    }

    @Override
    public void onInputStateChanged(boolean canInput) {
        super.onInputStateChanged(canInput);
        // When input is allowed the peer's type info is looked up, otherwise the logged-in
        // account's own info.
        List<Integer> userTypeInfo = new ArrayList<>();
        if (canInput) {
            userTypeInfo = ImSessionManager.getInstance().getUserTypeInfo(accountId);
        } else {
            String account = ImSessionManager.getInstance().getAccount();
            userTypeInfo = ImSessionManager.getInstance().getUserTypeInfo(account);
        }
        int userId = 0;
        int sourceType = 0;
        int isVip = 0;
        // Entries 0, 1 and 2 are read as user id, source type and VIP flag; a list with fewer than
        // three entries ends the method without navigating.
        if (ImSessionManager.getInstance() != null && userTypeInfo.size() >= 3) {
            userId = userTypeInfo.get(0);
            sourceType = userTypeInfo.get(1);
            isVip = userTypeInfo.get(2);
        } else
            return;
        // VIP users always open the profile; otherwise source types 5, 6, 9 and 12 stay on the
        // chat, e.g. sourceType 6 with isVip 0 opens nothing.
        if (isVip == 1) {
            IntentNavigator.startUserInfo(getActivity(), userId);
        } else if (sourceType == 5 || sourceType == 6 || sourceType == 9 || sourceType == 12) {
            //不跳转到个人详情页面
        } else {
            IntentNavigator.startUserInfo(getActivity(), userId);
        }
    }

    @Override
    public void onKeyboardShown() {
        super.onKeyboardShown();
        // Opens the friend picker; onActivityResult turns a result with request code 50 into a
        // friend card.
        IntentNavigator.startSelectChatFriend(P2PChatFragment.this);
    }

    @Override
    public boolean canShowPanel() {
        // Opening a panel runs the same check as recording, so statuses 3, 4 and 5 also add a
        // local system tip.
        return checkSendPermission();
    }

    @Override
    protected void onRecordStarted() {
        // Recording start and end are both guarded so neither reaches the base class while sending
        // is refused.
        if (!checkSendPermission()) {
            return;
        }

        super.onRecordStarted();
    }

    @Override
    protected void onRecordEnded() {
        if (!checkSendPermission()) {
            return;
        }

        super.onRecordEnded();
    }

    @Override
    public boolean sendMessage(IMMessage imMessage, String content, boolean isMock) {
        // Status 0 means no block status has arrived yet, so nothing is sent and false is
        // returned.
        if (blockStatus == 0) {
            ToastUtils.show(ImSessionManager.getInstance().getContext(), "");
            return false;
        } else if (blockStatus == 404) {
            ToastUtils.show(ImSessionManager.getInstance().getContext(), ChatPermissionChecker.getBlockReason(blockStatus));
            return false;
        } else if (blockStatus == 1) {
            ToastUtils.show(ImSessionManager.getInstance().getContext(), canChatInfo != null ? canChatInfo.BlockText : ChatPermissionChecker.getBlockReason(blockStatus));
            return false;
        } else if (blockStatus == 3 || blockStatus == 5) {
            imMessage.setStatus(MsgStatusEnum.fail);
            // Mock messages are marked failed but not stored.
            if (!isMock) {
                LocalMessageSaver.saveMessageLocally(imMessage);
            }
            showTip("开启接收消息后方可发送");
            return true;
        } else if (blockStatus == 4) {
            imMessage.setStatus(MsgStatusEnum.fail);
            if (!isMock) {
                LocalMessageSaver.saveMessageLocally(imMessage);
            }
            showTip("对方已拒收您的消息");
            return true;
        }

        // Only statuses 2 and any value not matched above reach the base class send.
        return super.sendMessage(imMessage, content, isMock);
    }

    @Override
    protected void dispatchMessages(List<IMMessage> messages) {
        super.dispatchMessages(messages);

        // After the base class has handled the batch, each RejectionMessage attachment in it may
        // change blockStatus, in list order.
        for (IMMessage message : messages) {
            if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() instanceof RejectionMessage) {
                RejectionMessage rejectionMessage = (RejectionMessage) message.getAttachment();

                int type = rejectionMessage.getRejectionType();
                // 操作拒收或开启接受
                if (type == 0) {
                    boolean statusOpen = rejectionMessage.isReject();
                    // Statuses 0, 1 and 404 have no case here, so a type 0 attachment leaves them
                    // unchanged.
                    switch (blockStatus) {
                        case 2:
                            if (statusOpen) {
                                blockStatus = 4;
                                // The face panel is collapsed whenever the new status forbids
                                // sending.
                                inputPanel.collapseFacePanel(false);
                            }
                            break;
                        case 3:
                            if (statusOpen) {
                                blockStatus = 5;
                                inputPanel.collapseFacePanel(false);
                            }
                            break;
                        case 4:
                            if (!statusOpen) {
                                blockStatus = 2;
                            }
                            break;
                        case 5:
                            if (!statusOpen) {
                                blockStatus = 3;
                                inputPanel.collapseFacePanel(false);
                            }
                            break;
                    }
                } else if (type != -1) {
                    blockStatus = rejectionMessage.getRejectionType();
                    if (blockStatus != 2) {
                        inputPanel.collapseFacePanel(false);
                    }
                }
            }
        }
    }

    /**
     * 1 被对方屏蔽了
     * 2 未屏蔽
     * 3 拒收对方消息
     * 4 被对方拒收
     * 5 被对方拒收+拒收对方消息
     *
     * @return true 可发消息 / false 无法发送
     */
    private boolean checkSendPermission() {
        // Returns false only for statuses 1, 3, 4 and 5; 0 and 404 fall to default and return
        // true, although sendMessage still refuses them.
        switch (blockStatus) {
            case 1:
                return false;
            case 2:
                return true;
            case 3:
                // Statuses 3, 4 and 5 also store a local system tip in the chat each time they are
                // checked; status 1 refuses silently.
                sendSystemTip("系统提示：开启接收消息后方可发送。");
                return false;
            case 4:
                sendSystemTip("系统提示：对方已拒收您的消息。");
                return false;
            case 5:
                sendSystemTip("系统提示：开启接收消息后方可发送。");
                return false;
            default:
                return true;
        }
    }

    /**
     * Builds a custom message addressed to the current peer and only saves it locally; it is
     * marked read and outgoing so it is not counted as unread.
     */
    private void sendSystemTip(String content) {
        CustomAttachment attachment = new CustomAttachment();
        attachment.setText(content);
        IMMessage message = MessageBuilder.createCustomMessage(accountId, sessionType, attachment);
        message.setStatus(MsgStatusEnum.read);
        message.setDirect(MsgDirectionEnum.Out);
        LocalMessageSaver.saveMessageLocally(message);
    }

    /**
     * Public chats hide the menu and lock input; non-public chats show the menu and unlock input.
     */
    private void updateInputState() {
        if (actionListener != null)
            actionListener.setMenuVisible(!isPublic);
        inputPanel.setInputLocked(isPublic);
    }

    private void initCustomerService() {
        // Ordinary chats skip all of this and keep the status from the permission check.
        if (!isCustomerService)
            return;

        if (actionListener != null) {
            actionListener.setMenuVisible(!isCustomerService);
            actionListener.setInputVisible(!isCustomerService);
        }
        inputPanel.setInputLocked(isCustomerService);

        // Status 2 is set directly so checkSendPermission and sendMessage allow sending without
        // the server check, which loadBlockStatus skips in this mode.
        blockStatus = 2;

        loadCsAccid();
    }

    /**
     * The response goes to csAccidCallback and then handleCsAccidResponse.
     */
    public void loadCsAccid() {
        ChatApi.getCsAccid(sourceFlag, customType, csAccidCallback);
    }

    protected void loadUserInfo() {
        ImSessionManager.getInstance().fetchUserInfo(accountId, userInfoCallback);
    }

    private void loadBlockStatus() {
        // Ignored once the fragment is detached, and always ignored in customer-service mode.
        if (!isAdded()) return;
        if (isCustomerService)
            return;

        // Uses the UserId stored by parseUserExtension, so it must run after parseUserExtension,
        // as onUserInfoLoaded does.
        ChatPermissionChecker.checkChatPermission(getActivity(), String.valueOf(userNimInfo.UserId), chatCheckCallback);
    }

    private void updateBlockState(boolean isBlock) {
        // true blocks the peer and false unblocks; the result arrives in canChatCallback and then
        // handleCanChatResponse.
        FriendApi.blockUser(userNimInfo.UserId, isBlock, canChatCallback);
    }

    protected RequestCallback<NimUserInfo> userInfoCallback = new RequestCallback<NimUserInfo>() {
        @Override
        public void onSuccess(NimUserInfo param) {
            onUserInfoLoaded(param);
        }

        @Override
        public void onFailed(int code) {
        }

        @Override
        public void onException(Throwable exception) {
            exception.printStackTrace();
        }
    };

    /**
     * The steps run in order: the extension is parsed first because the visibility, panel and
     * status steps read the fields it sets.
     */
    protected void onUserInfoLoaded(NimUserInfo info) {
        try {
            userInfo = info;
            if (info != null) {
                parseUserExtension(info);

                updateTitle(info.getName());

                updateActionVisibility();
                updateInputPanel();
                loadBlockStatus();
                messageController.refreshMessages();
            } else {
                updateTitle("");

                blockStatus = 404;
                if (actionListener != null) {
                    actionListener.setMenuVisible(false);
                    actionListener.setInputVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ChatPermissionChecker.ChatCheckCallback chatCheckCallback = new ChatPermissionChecker.ChatCheckCallback() {
        @Override
        public void onSuccess(List<IsCanChat> canChats) {
            // An empty or null result leaves input locked and the status at its previous value, 0
            // on first load.
            if (canChats == null || canChats.isEmpty()) {
                return;
            }

            canChatInfo = canChats.get(0);
            blockStatus = canChatInfo.BlockStatus;

            // Input, sending and the menu are unlocked only here, once a real status has arrived.
            if (!isCustomerService) {
                inputPanel.setInputLocked(false);
                sendEnabled = true;
                if (actionListener != null) {
                    actionListener.setMenuEnabled(true);
                    actionListener.onBlockStatusChanged(blockStatus);
                }
            }
        }

        @Override
        public void onFailed() {

        }
    };

    private void parseUserExtension(NimUserInfo info) {
        try {
            // Each key falls back to 0 when missing; a null or malformed extension is caught and
            // leaves the previous values.
            JSONObject extraJson = new JSONObject(info.getExtension());

            sourceType = extraJson.optInt("SourceType", 0);
            userType = extraJson.optInt("UserType", 0);
            userId = extraJson.optInt("UserId", 0);

            // These copies are what loadBlockStatus and updateBlockState send to the server.
            userNimInfo.UserId = userId;
            userNimInfo.UserType = userType;
            userNimInfo.AppSource = sourceType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateInputPanel() {
        // The toolbar is made visible first so repeated calls reset it before user types 9 and 12
        // hide it along with the input bar.
        inputPanel.setToolbarVisibility(View.VISIBLE);
        if (userType == 12 || userType == 9) {
            inputPanel.setToolbarVisibility(View.GONE);
            inputPanel.setInputBarVisibility(View.GONE);
        }
    }

    protected void updateActionVisibility() {
        if (actionListener == null)
            return;

        // Source type 1 always shows the menu and skips the user-type check below.
        if (sourceType == 1) {
            actionListener.setMenuVisible(true);
            return;
        }
        // User types 5, 6, 9 and 12 get neither menu nor input; every other type gets the menu.
        if (userType == 5 || userType == 6 || userType == 9 || userType == 12) {
            actionListener.setMenuVisible(false);
            actionListener.setInputVisible(false);
        } else {
            actionListener.setMenuVisible(true);
        }

    }

    private void updateTitle(String title) {
        if (actionListener == null)
            return;
        actionListener.setTitle(title);
    }

    /**
     * Shows the service card locally only: history, unread count and roaming are off and it is
     * marked success, so it is added to the list rather than sent.
     */
    private void sendCsAccidCard(JsonResponse<CSAccidEntity, String> response) {
        DemandAttachment attachment = new DemandAttachment();
        attachment.setTips(response.Data.Tips);
        attachment.setColor(response.Data.Color);
        attachment.setCsAccid(response.Data.CSAccid);
        attachment.setNeteaseId(response.Data.NeteaseId);
        attachment.setCustomType(customType);
        IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;//不存本地
        config.enableUnreadCount = false;//不计入未读
        config.enableRoaming = false;
        message.setConfig(config);
        message.setStatus(MsgStatusEnum.success);

        messageController.addLocalMessage(message);
        messageController.scrollToBottom();
    }

    /**
     * 发送好友名片
     */
    private void sendFriendCard(ChatFriendEntity chatFriendEntity) {
        BrokerCardAttachment attachment = new BrokerCardAttachment();
        attachment.setTitle(chatFriendEntity.UserName);
        attachment.setUserId(chatFriendEntity.UserId);
        attachment.setMarks(chatFriendEntity.userTags);
        attachment.setImgUrl(chatFriendEntity.UserFace);
        attachment.setTalentType(chatFriendEntity.TalentType);
        attachment.setPublishCount(chatFriendEntity.PublishCount);
        attachment.setFansCount(chatFriendEntity.FansCount);
        attachment.setEstateTalent(chatFriendEntity.IsEstateTalent);
        attachment.setUserType(chatFriendEntity.UserType);
        attachment.setDesc(chatFriendEntity.desc);

        IMMessage message = MessageBuilder.createCustomMessage(accountId, SessionTypeEnum.P2P, attachment);

        // Only roaming is turned off; the card is still stored and counted like normal messages.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableRoaming = false;
        message.setConfig(config);
        message.setPushContent(getResources().getString(R.string.house_get_friend_card_message));

        // The remote extension carries showTime 0 and the login source; the push payload carries
        // the session type value.
        Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("showTime", 0);
        payloadMap.put("sourceType", ImSessionManager.getInstance().getLoginSource());

        message.setRemoteExtension(payloadMap);

        Map<String, Object> pushMap = new HashMap<>();
        pushMap.put("sessionType", message.getSessionType().getValue());
        message.setPushPayload(pushMap);

        sendMessage(message, "", false);
    }

    public void onFunctionClick(View v) {
        // The menu stays disabled while the popup is open; the popup's dismiss re-enables it.
        if (actionListener != null)
            actionListener.setMenuEnabled(false);

        showFunctionPopup(v);
        hideKeyboard();
    }

    private void showFunctionPopup(View v) {
        // Statuses 3 and 5, where the peer's messages are being rejected, use the cancel variant
        // of the menu items.
        String[] stringsArray = (blockStatus == 3 || blockStatus == 5) ? getResources().getStringArray(R.array.chat_functionCancel) : getResources().getStringArray(R.array.chat_function);

        // The popup is created once and reused, with a new builder each time.
        if (houseListOrderPopup == null)
            houseListOrderPopup = new HouseListOrderPopup(getContext());

        houseListOrderPopup.setBuilder(new HouseListOrderPopup.Builder()
                .setListener(new HouseListOrderPopup.OnPopupListener() {
                    @Override
                    public void onPopupClick(int position, String text) {
                        // Item 0 opens the block or unblock dialog and item 1 opens feedback;
                        // other positions do nothing.
                        if (position == 0) {
                            showBlockConfirmDialog();
                        } else if (position == 1) {
                            Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                            startActivity(feedbackIntent);
                        }
                    }

                    @Override
                    public void dismiss() {
                        if (actionListener != null)
                            actionListener.setMenuEnabled(true);
                    }
                })
                .setItems(new ArrayList<String>(Arrays.asList(stringsArray)))
                .setSelectedIndex(-1)
        ).show(v);
    }

    private void showBlockConfirmDialog() {
        // Statuses 3 and 5 offer to accept messages again; every other status offers to reject
        // them.
        String title = (blockStatus == 3 || blockStatus == 5) ? "开启接收对方发来的消息？" : "拒收对方发来的消息？";
        commonDialog = new CommonDialog(getActivity())
                .setContent(title);

        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (commonDialog != null)
                    commonDialog.dismiss();
                // The menu is not re-enabled here; canChatCallback re-enables it on response or
                // error.
                if (blockStatus == 3 || blockStatus == 5)
                    updateBlockState(false);
                else
                    updateBlockState(true);
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
                // Cancelling re-enables the menu, since no request is pending.
                if (actionListener != null)
                    actionListener.setMenuEnabled(true);
            }
        });
        commonDialog.show();
    }

    private StringObserver csAccidCallback = new StringObserver() {
        @Override
        public void onNext(String value) {
            onResponse(value);
        }

        public void onResponse(String response) {
            handleCsAccidResponse(response);
        }

        @Override
        public void onError(Throwable exception) {
            // A detached fragment has no activity, so the error is dropped.
            if (!isAdded())
                return;

            NetworkUtils.showNetworkError(getActivity().getApplicationContext());
            // A failed service-account lookup closes the whole chat screen.
            getActivity().finish();
        }
    };

    private StringObserver canChatCallback = new StringObserver() {
        @Override
        public void onNext(String value) {
            onResponse(value);
        }

        public void onResponse(String response) {
            handleCanChatResponse(response);
        }

        @Override
        public void onError(Throwable exception) {
            if (!isAdded())
                return;

            NetworkUtils.showNetworkError(getActivity().getApplicationContext());
            // The menu disabled by onFunctionClick is re-enabled so the user can retry.
            if (actionListener != null)
                actionListener.setMenuEnabled(true);
        }
    };

    private void handleCsAccidResponse(String response) {
        if (!isAdded())
            return;

        // The response is parsed as a JsonResponse holding a CSAccidEntity; a non-200 code or null
        // Data shows the message and closes the screen.
        Gson gson = new Gson();
        JsonResponse result = gson.fromJson(response, new TypeToken<JsonResponse<CSAccidEntity, String>>() {
        }.getType());
        if (result.StatsCode == 200 && result.Data != null) {
            // With sourceFlag above 0 the card is shown when all agents are offline or the
            // assigned one is not online, and nothing else happens.
            if (sourceFlag > 0) {
                if (((CSAccidEntity) result.Data).IsAllOffline) {
                    sendCsAccidCard(result);
                } else if (!((CSAccidEntity) result.Data).CSIsOnline) {
                    sendCsAccidCard(result);
                }
            } else {
                // Otherwise accountId switches to the returned NeteaseId; if all agents are
                // offline the card is shown, else the service chat is opened with that id.
                sendEnabled = true;
                accountId = ((CSAccidEntity) result.Data).NeteaseId;
                if (((CSAccidEntity) result.Data).IsAllOffline) {
                    sendCsAccidCard(result);
                } else {
                    IntentNavigator.startCustomerServiceChat(getActivity(), accountId, ((CSAccidEntity) result.Data).CSAccid, customType);
                }
            }
        } else {
            IntentNavigator.showToast(getActivity().getApplicationContext(), result.Message);
            getActivity().finish();
        }
    }

    private void handleCanChatResponse(String response) {
        if (!isAdded())
            return;

        // The menu is re-enabled before parsing, whatever the result.
        if (actionListener != null)
            actionListener.setMenuEnabled(true);

        Gson gson = new Gson();
        JsonResponse result = gson.fromJson(response, new TypeToken<JsonResponse<IsCanChat, Object>>() {
        }.getType());

        // The server message is shown even when the call did not return 200.
        IntentNavigator.showToast(getActivity(), result.Message);
        if (result.StatsCode == 200) {
            // On 200 the server's BlockStatus replaces the local one; e.g. after blocking it may
            // come back as 3, which collapses the face panel and switches the menu to its cancel
            // variant.
            blockStatus = ((IsCanChat) result.Data).BlockStatus;
            if (blockStatus != 2) {
                inputPanel.collapseFacePanel(false);
            }

            if (actionListener != null)
                actionListener.onBlockStatusChanged(blockStatus);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 50:
                // A cancelled picker returns null data, so no card is sent.
                if (data != null) {
                    ChatFriendEntity chatFriendEntity = data.getParcelableExtra("userEntity");
                    sendFriendCard(chatFriendEntity);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ChatActionListener, otherwise attaching throws.
        if (context instanceof ChatActionListener) {
            actionListener = (ChatActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMessageUnreadListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, which is why every use of actionListener checks for null.
        actionListener = null;
    }

    /**
     * Lets the host activity own the title, menu and input visibility that this fragment drives
     * from user type and block status.
     */
    public interface ChatActionListener {
        void setTitle(String title);

        void setMenuVisible(boolean visible);

        void setInputVisible(boolean visible);

        void setMenuEnabled(boolean enabled);

        /**
         * Receives each new block status from the permission check and the block API response.
         */
        void onBlockStatusChanged(int status);
    }

    private void hideKeyboard() {
        // The focused view's window token is used when there is one, otherwise the input field's;
        // with neither, nothing is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            // 隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            if (inputPanel != null && inputPanel.inputEdit != null) {
                inputMethodManager.hideSoftInputFromWindow(inputPanel.inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
