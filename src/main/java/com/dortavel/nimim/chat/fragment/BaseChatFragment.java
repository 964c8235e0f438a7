package com.dortavel.nimim.chat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.nimim.R;
import com.dortavel.nimim.data.MessageSender;
import com.dortavel.nimim.data.UserInfoRepository;
import com.dortavel.nimim.chat.input.ChatCallback;
import com.dortavel.nimim.chat.input.ChatContext;
import com.dortavel.nimim.chat.input.InputLayout;
import com.dortavel.nimim.chat.input.MessageController;
import com.dortavel.nimim.chat.popup.NewMessagePopup;
import com.dortavel.nimim.common.base.CommonFragment;
import com.dortavel.nimim.login.ImSessionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base chat screen for one session, identified by accountId and sessionType. It wires the message
 * list, input panel and new-message popup. initManagers reads accountId and sessionType, so both
 * must be set before the view is created.
 */
public class BaseChatFragment extends CommonFragment implements ChatCallback {
    protected String accountId = "";
    private View rootView;
    private RelativeLayout chatLayout;
    protected RelativeLayout customLayout;
    protected SessionTypeEnum sessionType;
    protected ChatContext dataProvider;
    protected MessageController messageController;
    public InputLayout inputPanel;
    private MessageSender messageStore;

    private ImageView backgroundView;

    private NewMessagePopup newMessagePopup;

    private int unreadCount = 0;
    private IMMessage anchorMessage = null;
    private View cachedView;
    /**
     * The first visibility hint is skipped. Later hints mark the session as chatting or not.
     */
    private boolean ignoreNextVisibleHint = true;

    ////////////// 观察者 ////////////////
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            handleMessages(messages);
        }

        public void handleMessages(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            dispatchMessages(messages);
        }
    };

    /**
     * ************************* 生命周期 *******************************
     */

    protected RecentContact recentContact = null;
    protected boolean sendEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so it spans the whole fragment lifetime
        // rather than the view's.
        registerObserver(true);

        messageStore = new MessageSender(getActivity(), ImSessionManager.getInstance().getAccount());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. A view can have only one parent, so it is detached
        // first; only this view leaves that old parent.
        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }

            return cachedView;
        }

        rootView = inflater.inflate(R.layout.fragment_base_chat, null);
        initViews();
        initManagers();
        // Cached only after setup, so initViews and initManagers run once per fragment instance.
        cachedView = rootView;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        messageController.resume();
        // A team session is marked as the open chat only while it is visible. Other sessions are
        // marked on every resume.
        if (sessionType == SessionTypeEnum.Team) {
            if (chatVisible) {
                NIMClient.getService(MsgService.class).setChattingAccount(accountId, sessionType);
            }
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(accountId, sessionType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the open-chat mark so the session no longer counts as on screen while paused.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, sessionType);
        if (newMessagePopup != null) {
            newMessagePopup.dismiss();
        }

        if (messageController != null) {
            messageController.pause();
        }

        if (inputPanel != null) {
            inputPanel.onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Consumes the flag once. Every later call is handled below.
        if (ignoreNextVisibleHint) {
            ignoreNextVisibleHint = false;
            return;
        }

        if (isVisibleToUser) {
            NIMClient.getService(MsgService.class).setChattingAccount(accountId, sessionType);
            chatVisible = true;
        } else {
            chatVisible = false;
            if (newMessagePopup != null) {
                newMessagePopup.dismiss();
            }

            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, sessionType);
            if (messageController != null) {
                messageController.pause();
            }

            if (inputPanel != null) {
                inputPanel.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        messageController.destroy();
        inputPanel.release();

        registerObserver(false);

        // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
        // deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * ***************************** 界面加载 *******************************
     */
    private boolean chatVisible = false;
    protected void initViews() {
        customLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_custom);
        chatLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_chat);
        backgroundView = (ImageView) rootView.findViewById(R.id.imgv_background);
        newMessagePopup = new NewMessagePopup(getActivity());
        newMessagePopup.setDismissListener(new NewMessagePopup.DismissListener() {
            @Override
            public void onDismiss() {
                // Tapping the popup loads messages around the saved anchor. anchorMessage may
                // still be null if the async lookup has not returned or found nothing.
                messageController.loadAroundAnchor(unreadCount, anchorMessage);
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    protected void initManagers() {
        dataProvider = new ChatContext(getActivity(), accountId, sessionType, this);
        messageController = new MessageController(dataProvider, rootView);
        messageController.setResendListener(new MessageController.ResendListener() {
            @Override
            public void onResend(IMMessage message) {
                onMessageResend(message);
            }
        });

        inputPanel = new InputLayout(dataProvider, rootView);

        // Needs an attached activity. Volume keys then control the call stream, and the
        // recent-contact lookup runs.
        if (isAdded()) {
            final Activity activity = getActivity();
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            loadRecentContact();
        }
    }

    private void loadRecentContact() {
        // Synchronous query. If no contact matches accountId, unreadCount stays 0 and lastMsgId
        // stays "".
        List<RecentContact> recentContacts = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        if (recentContacts == null) {
            return;
        }

        String lastMsgId = "";
        for (int i = 0, size = recentContacts.size(); i < size; i++) {
            RecentContact item = recentContacts.get(i);
            if (item.getContactId().equals(accountId)) {
                unreadCount = item.getUnreadCount();
                lastMsgId = item.getRecentMessageId();
                recentContact = item;
                break;
            }
        }

        boolean hasAnchor = loadAnchorMessage(lastMsgId);
        // The hint shows only with a saved anchor and more than 10 unread, 1000ms later. Here 1000
        // is both the message code and the delay.
        if (hasAnchor && unreadCount > 10) {
            unreadHintHandler.sendEmptyMessageDelayed(1000, 1000);
        }
    }

    private Handler unreadHintHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1000) {
                // The delayed message can arrive after the fragment is detached.
                if (!isAdded()) {
                    return;
                }

                newMessagePopup.setUnreadCount(unreadCount);
                newMessagePopup.showAtView(getActivity().findViewById(R.id.imgbtn_info), sessionType);
            }
        }
    };

    // 加载定位锚点消息
    private boolean loadAnchorMessage(String lastMsgId) {
        // Returns true as soon as a saved id exists, before the async lookup resolves.
        // anchorMessage is filled in later and stays null if the lookup fails or returns nothing.
        boolean readyTolead = false;

        String saveLastMessageId = messageStore.getLastMessageId(accountId);
        if (!StringUtils.isEmpty(saveLastMessageId)) {
            List<String> uuids = new ArrayList<>();
            uuids.add(saveLastMessageId);
            NIMClient.getService(MsgService.class).queryMessageListByUuid(uuids).setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> param) {
                    setAnchorMessage(param);
                }

                public void setAnchorMessage(List<IMMessage> param) {
                    if (!param.isEmpty()) {
                        anchorMessage = param.get(0);
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });

            readyTolead = true;
        }

        // The old id is read before being overwritten with the current latest id, so the next open
        // anchors at today's last message.
        messageStore.setLastMessageId(accountId, lastMsgId);

        return readyTolead;
    }

    private void registerObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }

    protected void dispatchMessages(List<IMMessage> messages) {
        messageController.addMessages(messages, getUserVisibleHint());
    }

    /**
     * **************************** MessageController ***********************************
     */

    @Override
    public boolean sendMessage(IMMessage message, String filePath, boolean isSave) {
        // Each check returns false with a toast and sends nothing.
        if (!sendEnabled) {
            ToastUtils.show(ImSessionManager.getInstance().getContext(), "请稍候重试");
            return false;
        }

        if (NIMClient.getStatus() == StatusCode.KICKOUT) {
            ToastUtils.show(ImSessionManager.getInstance().getContext(), "你当前未登录");
            return false;
        }

        CustomMessageConfig config = new CustomMessageConfig();
        // Roaming is switched off for every message sent through here.
        config.enableRoaming = false;
        message.setConfig(config);
        // Only text, image and audio get custom push text. Other types keep the SDK default.
        if (message.getMsgType() == MsgTypeEnum.text) {
            message.setPushContent("发来了一条消息");
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            message.setPushContent("发来了一张图片");
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            message.setPushContent("发来了一段语音");
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // The extension map holds only these two keys.
        hashMap.put("showTime", 0);
        hashMap.put("sourceType", ImSessionManager.getInstance().getLoginSource());
        message.setRemoteExtension(hashMap);

        HashMap<String, Object> hashMapPush = new HashMap<>();
        hashMapPush.put("sessionType", message.getSessionType().getValue());
        message.setPushPayload(hashMapPush);

        NIMClient.getService(MsgService.class).sendMessage(message, isSave).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onSendSuccess(param);
            }

            public void onSendSuccess(Void param) {
                Logger2.error("sendMessage", "onSuccess");
                // The temporary file is deleted on success or failure, but not when an exception
                // is reported.
                if (!StringUtils.isEmpty(filePath)) {
                    FileUtils.delete(filePath);
                }

                // The subclass hook runs only after a successful send.
                onMessageSent(message);
            }

            @Override
            public void onFailed(int code) {
                Logger2.error("sendMessage", "onFailed:" + code);
                if (!StringUtils.isEmpty(filePath)) {
                    FileUtils.delete(filePath);
                }
            }

            @Override
            public void onException(Throwable exception) {
                Logger2.error("sendMessage", "onException:" + exception.toString());
            }
        });

        // Only messages the SDK is not saving are added to the list here.
        if (!isSave) {
            messageController.addLocalMessage(message);
        }

        return true;
    }

    protected void onMessageSent(IMMessage message) {

    }

    /** The user is leaving the app (home key): stops a recording and hides the keyboard. */
    public void onLeave() {
        if (inputPanel != null) {
            inputPanel.onPause();
        }
    }

    protected void onMessageResend(IMMessage message) {

    }


    @Override
    public boolean canResend(IMMessage message) {
        return true;
    }

    @Override
    public void onChatStop() {

    }

    @Override
    public void reloadMessages() {
        messageController.reloadAll();
    }

    @Override
    public void hideInput() {
        inputPanel.collapseFacePanel(false);
    }

    @Override
    public boolean isInputHidden() {
        // Returns true whenever no recording is in progress.
        return !inputPanel.isRecording();
    }

    @Override
    public boolean canShowPanel() {
        return true;
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void saveLastMessageId(String messageId) {
        messageStore.setLastMessageId(accountId, messageId);
    }

    @Override
    public boolean sendPersonalizedMessage(IMMessage message, final String messageContent) {
        UserInfoRepository.getInstance().fetch(message.getFromAccount(), new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo param) {
                applyUserInfo(param);
            }

             public void applyUserInfo(NimUserInfo param) {
                if (param != null) {
                    List<Integer> params = ImSessionManager.getInstance().parseUserTypeInfo(param.getExtension());
                    int userType = 0;
                    int sourceType = 1;
                    // The parsed extension needs at least three entries: index 0 is the user type
                    // and index 2 the source type. Otherwise the defaults 0 and 1 are used.
                    // Nothing is inserted if the user info is null or the request fails.
                    if (params != null && params.size() > 2) {
                        userType = params.get(0);
                        sourceType = params.get(2);
                    }
                    inputPanel.insertMention(message.getFromAccount(), messageContent, String.valueOf(userType), String.valueOf(sourceType));
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });

        return true;
    }

    /**
     * *********************** 录音控制 ***********************
     */

    @Override
    public void onRecordStart() {
        onRecordStarted();
    }

    protected void onRecordStarted() {

    }

    @Override
    public void onRecordEnd() {
        onRecordEnded();
    }

    protected void onRecordEnded() {

    }

    @Override
    public void onRecordCancel() {
        onRecordCancelled();
    }

    protected void onRecordCancelled() {

    }

    @Override
    public void requestRecordPermission() {
        String[] permission = new String[]{Manifest.permission.RECORD_AUDIO};
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(permission[0], 0);

        // Request code 100 is matched in onActivityResult.
        PermissionUtils.request(BaseChatFragment.this, permission, hashMap, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 100) {
            if (data.hasExtra("data")) {
                Bundle bundle = data.getBundleExtra("data");
                String[] permissions = bundle.getStringArray("permission");
                Serializable serializable = bundle.getSerializable("result");
                PermissionResult result = (PermissionResult) serializable;
                if (permissions != null && result != null) {
                    if (permissions.length > 0 && permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                        // The grant status for RECORD_AUDIO is read from the result map. Any value
                        // other than granted shows a toast.
                        int status = (Integer) result.getResults().get(permissions[0]);
                        if (status != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getActivity().getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else if (requestCode == 1001) {
            String userName = data.getStringExtra("USERNAME");
            String userId = data.getStringExtra("USERID");
            String userType = data.getStringExtra("SOURCETYPE");
            inputPanel.insertMentionName(userName, userId, userType);
        }
    }

    @Override
    public void onInputStateChanged(boolean isOpen) {

    }

    @Override
    public void onInputTextChanged(boolean changed, final String content) {

    }

    @Override
    public void onMessagesReceived(List<IMMessage> messages) {

    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private boolean layoutAdjusted = false;

        @Override
        public void onGlobalLayout() {
            // Posted so the height is read after the layout pass. It runs only once, and later
            // layouts post no-op runnables until the listener is removed in onDestroy.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!layoutAdjusted) {
                        layoutAdjusted = true;
                        int viewHeight = chatLayout.getHeight();
                        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight));
                    }
                }
            });
        }
    };
}
