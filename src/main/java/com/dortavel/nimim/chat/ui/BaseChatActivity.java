/*
 * Hosts a one-to-one or group chat screen on top of the messaging SDK, wiring a message list
 * controller and an input panel to a shared ChatContext and acting as their ChatCallback.
 * handleIntent reads the account and session type from the launching intent, builds the
 * controllers and registers for incoming messages. onResume and onPause mark the conversation as
 * the SDK's chatting account and restore or save the unsent input text. Outgoing messages get
 * their config, push text and extensions set before the SDK sends them, and are shown locally
 * right away. Most of the remaining callbacks are empty hooks for subclasses.
 */
package com.dortavel.nimim.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.CacheStore;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.nimim.R;
import com.dortavel.nimim.data.MessageSender;
import com.dortavel.nimim.data.UserInfoRepository;
import com.dortavel.nimim.chat.input.ChatCallback;
import com.dortavel.nimim.chat.input.ChatContext;
import com.dortavel.nimim.chat.input.InputLayout;
import com.dortavel.nimim.chat.input.MessageController;
import com.dortavel.nimim.chat.popup.NewMessagePopup;
import com.dortavel.nimim.common.base.CommonActivity;
import com.dortavel.nimim.common.base.IntentKeys;
import com.dortavel.nimim.login.ImSessionManager;

import java.util.HashMap;
import java.util.List;

public class BaseChatActivity extends CommonActivity implements ChatCallback {

    /**
     * Stays empty until handleIntent copies the intent's account; it then keys the draft store and
     * is passed to the SDK as the chatting account.
     */
    protected String account = "";

    protected SessionTypeEnum sessionType;

    protected ImageButton backButton;

    protected TextView titleView;

    protected ImageButton infoButton;

    protected RelativeLayout headerBar;

    protected RelativeLayout customBar;

    protected ChatContext chatController;

    protected MessageController messageListPanel;

    protected InputLayout inputPanel;


    private NewMessagePopup layoutWatcher;



    /**
     * Together with pendingMessage, the anchor handed to loadAroundAnchor when the new-message
     * popup is dismissed.
     */
    private int pendingIndex = 0;

    private IMMessage pendingMessage = null;

    private MessageSender messageSender;


    /**
     * Registered by handleIntent and removed in onDestroy; null or empty batches stop here, so
     * addMessages only ever gets a non-empty list.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        public void onEvent(List<IMMessage> messages) {
            handleMessages(messages);
        }

        public void handleMessages(List<IMMessage> messages) {
            if(messages == null || messages.isEmpty()) return;
            addMessages(messages);
        }
    };



    protected void onMessageSent(IMMessage message) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, which looks up views in this layout.
        setContentView(R.layout.activity_base_chat);

        initViews();

        // May finish the activity; the panels then stay null, which onDestroy allows for.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    protected void initViews() {
        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        infoButton = findViewById(R.id.imgbtn_info);
        headerBar = findViewById(R.id.rlyt_header_bar);
        customBar = findViewById(R.id.rlyt_custom);

        backButton.setOnClickListener(clickListener);
        infoButton.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);

        layoutWatcher = new NewMessagePopup(this);
        layoutWatcher.setDismissListener(new NewMessagePopup.DismissListener() {
            @Override
            public void onDismiss() {
                messageListPanel.loadAroundAnchor(pendingIndex, pendingMessage);
            }
        });
    }

    /**
     * Returns false and finishes when the extras, the account or the session type is missing, each
     * case with its own toast. Otherwise it rebuilds the ChatContext and both panels for the new
     * conversation.
     */
    protected boolean handleIntent(Intent intent) {
        if (intent.getExtras() == null) {
            ToastUtils.show(this, "无此用户");
            finish();
            return false;
        } else {
            if (!intent.hasExtra(IntentKeys.ACCOUNT)) {
                ToastUtils.show(this, "无此用户");
                finish();
                return false;
            }
            if (!intent.hasExtra(IntentKeys.SESSION_TYPE)) {
                ToastUtils.show(this, "用户类型出错");
                finish();
                return false;
            }

            account = intent.getStringExtra(IntentKeys.ACCOUNT);

            sessionType = (SessionTypeEnum) intent.getExtras().getSerializable(IntentKeys.SESSION_TYPE);

            // First child of the content frame, i.e. the inflated chat layout; both panels look up
            // their views under this root.
            View root = ((ViewGroup) (findViewById(android.R.id.content))).getChildAt(0);

            chatController = new ChatContext(this, account, sessionType, this);

            messageListPanel = new MessageController(chatController, root);

            inputPanel = new InputLayout(chatController, root);


            // Unregistering first means repeated calls through onNewIntent leave a single
            // registration of the same observer.
            observeMessages(false);
            observeMessages(true);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Relies on handleIntent having created the panels.
        messageListPanel.resume();
        inputPanel.collapseInput();

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Tells the SDK which conversation is on screen; onPause resets it to
        // MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);

        // Drafts live in the "chatDraft" store keyed by the chat account; a draft is removed once
        // restored, so it fills the input only once until onPause saves it again.
        CacheStore cacheStore = new CacheStore(this, "chatDraft");
        if(!StringUtils.isEmpty(cacheStore.getString(account, ""))){
            inputPanel.setInputText(cacheStore.getString(account, ""));
            cacheStore.remove(account);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 取消注册
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, sessionType);

        messageListPanel.pause();

        CacheStore cacheStore = new CacheStore(this, "chatDraft");
        // A non-empty input is saved as the draft and, when a subclass has set recentContact,
        // copied into that contact's extension and pushed to the SDK; an empty input clears any
        // stored draft.
        if(!StringUtils.isEmpty(inputPanel.getInputText())) {
            cacheStore.putString(account, inputPanel.getInputText());

            if(recentContact != null) {
                HashMap<String, Object> extDict = new HashMap<>();
                extDict.put("isDraft", false);
                extDict.put("draftText", inputPanel.getInputText());

                recentContact.setExtension(extDict);
                NIMClient.getService(MsgService.class).updateRecent(recentContact);
            }
        }else{
            cacheStore.remove(account);
        }

        inputPanel.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when handleIntent finished the activity before building the panels.
        if (messageListPanel != null) {
            messageListPanel.destroy();
        }
        observeMessages(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;

        // Request code 100 is the one requestRecordPermission uses; a toast appears only when the
        // first requested permission is RECORD_AUDIO and its result is not PERMISSION_GRANTED.
        if (requestCode == 100 && data.hasExtra("data")) {
            Bundle mBundle = data.getBundleExtra("data");
            String[] mPermission = mBundle.getStringArray("permission");
            PermissionResult mPermissionResult = (PermissionResult) mBundle.getSerializable("result");

            if (mPermission != null && mPermissionResult != null) {
                if (mPermission.length > 0 && mPermission[0].equals(Manifest.permission.RECORD_AUDIO)) {
                    if ((Integer) mPermissionResult.getResults().get(mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * true adds messageObserver to the SDK's receive-message observers, false removes it.
     */
    private void observeMessages(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);

    }


    /**
     * onPause writes the draft into this contact only when it is non-null.
     */
    protected RecentContact recentContact = null;



    /**
     * Every incoming batch reaches the list through here, so subclasses can override it to filter
     * or act on received messages.
     */
    protected void addMessages(List<IMMessage> messages) {
        messageListPanel.addMessages(messages, true);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Back collapses the face panel and pauses the list before finishing; title and info clicks go
     * to hooks that are empty here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                inputPanel.collapseFacePanel(true);
                messageListPanel.pause();
                finish();
            } else if (view == titleView) {
                onTitleClick();
            } else if (view == infoButton) {
                onInfoClick();
            }
        }
    };

    protected void onInfoClick() {

    }

    @Override
    public void reloadMessages() {
        messageListPanel.reloadAll();
    }

    protected void onTitleClick() {

    }

    @Override
    public void hideInput(){
        inputPanel.collapseFacePanel(false);
    }

    /**
     * When false, sendMessage returns false at once and leaves the message untouched.
     */
    protected boolean sendEnabled = true;

    @Override
    public boolean canShowPanel() {
        return true;
    }

    @Override
    public boolean canResend(IMMessage message) {
        return true;
    }

    /**
     * Sets the message's config, push text, remote extension and push payload, hands it to the SDK
     * and adds it to the list at once. It returns true before the send outcome is known.
     */
    @Override
    public boolean sendMessage(IMMessage message, String payload, boolean resend) {
        if (!sendEnabled) {
            return false;
        }

        CustomMessageConfig _config = new CustomMessageConfig();
        // Roaming is turned off on every message sent through here.
        _config.enableRoaming = false;
        message.setConfig(_config);

        // Only text, image and audio messages get a push text; other types keep whatever push
        // content they already had.
        if(message.getMsgType() == MsgTypeEnum.text) {
            message.setPushContent("发来了一条消息");
        }else if(message.getMsgType() == MsgTypeEnum.image) {
            message.setPushContent("发来了一张图片");
        }else if(message.getMsgType() == MsgTypeEnum.audio) {
            message.setPushContent("发来了一段语音");
        }

        // Each message carries showTime 0 and the current login source as sourceType in its remote
        // extension.
        HashMap<String, Object> _hashMap = new HashMap<>();
        _hashMap.put("showTime", 0);
        _hashMap.put("sourceType", ImSessionManager.getInstance().getLoginSource());

        message.setRemoteExtension(_hashMap);

        HashMap<String, Object> _pushPayload = new HashMap<String, Object>();
        // The push payload carries the session type's numeric value.
        _pushPayload.put("sessionType", message.getSessionType().getValue());
        message.setPushPayload(_pushPayload);

        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Logger2.e("sendMessage", "onSuccess");
                // payload is treated as a local file path; it is deleted after success or failure
                // when non-empty, while onException only logs.
                if(!StringUtils.isEmpty(payload)) {
                    FileUtils.deleteFile(payload);
                }
                onMessageSent(message);
            }

            @Override
            public void onFailed(int code) {
                Logger2.e("sendMessage", "onFailed:" + code);

                if(!StringUtils.isEmpty(payload)) {
                    FileUtils.deleteFile(payload);
                }
            }

            @Override
            public void onException(Throwable exception) {
                Logger2.e("sendMessage", "onException:" + exception.toString());
            }
        });

        // The local echo is added right away, without waiting for the callback above.
        messageListPanel.addLocalMessage(message);
        return true;
    }


    @Override
    public void onChatStop() {

    }

    @Override
    public void saveLastMessageId(String text) {
        // Creates a new MessageSender on each call for the logged-in account, then stores the id
        // under this chat's account.
        messageSender = new MessageSender(this, ImSessionManager.getInstance().getAccount());
        messageSender.setLastMessageId(account, text);
    }




    @Override
    public boolean sendPersonalizedMessage(final IMMessage message, final String sessionID) {

        // Fetches the sender's user info asynchronously and returns true at once; the mention is
        // inserted later, and only if the fetch succeeds with non-null info.
        UserInfoRepository.getInstance().fetch(message.getFromAccount(), new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo param) {
                if(param == null) {
                    return;
                }

                List<Integer> _userTypeInfo = ImSessionManager.getInstance().parseUserTypeInfo(param.getExtension());

                // The defaults type 0 and source 1 hold unless the parsed list has at least three
                // entries; then it reads indexes 0 and 2, so [2, 5, 3] gives type "2" and source
                // "3".
                int _userType = 0;
                int _userSource = 1;

                if(_userTypeInfo != null && _userTypeInfo.size() > 2) {
                    _userType = _userTypeInfo.get(0);
                    _userSource = _userTypeInfo.get(2);
                }

                inputPanel.insertMention(message.getFromAccount(), sessionID, String.valueOf(_userType), String.valueOf(_userSource));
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

    @Override
    public void onMessagesReceived(List<IMMessage> messages) {

    }

    @Override
    public boolean isInputHidden() {
        // Reports true whenever the input panel is not recording.
        return !inputPanel.isRecording();
    }

    @Override
    public void onKeyboardShown() {

    }

    /**
     * The three record callbacks forward to the picture, emoji and voice hooks respectively, all
     * empty here.
     */
    @Override
    public void onRecordStart() {
        onPictureClickImpl();
    }

    @Override
    public void onRecordEnd() {
        onEmojiClickImpl();
    }

    @Override
    public void onRecordCancel() {
        onVoiceClickImpl();
    }



    @Override
    public void requestRecordPermission() {
        // The result map is seeded with 0 for RECORD_AUDIO, and request code 100 ties the answer
        // to onActivityResult.
        String[] mPermissions = {
                Manifest.permission.RECORD_AUDIO,
        };
        HashMap<String, Object> _permissionRes = new HashMap<>();
        _permissionRes.put(mPermissions[0], 0);

        PermissionUtils.requestPermissions(this, mPermissions, _permissionRes, 100);
    }

    protected void onVoiceClickImpl() {

    }

    protected void onPictureClickImpl() {
    }

    protected void onEmojiClickImpl() {

    }

    @Override
    public void onInputStateChanged(boolean focused) {

    }

    @Override
    public void onInputTextChanged(boolean visible, String errorMsg) {

    }
}
