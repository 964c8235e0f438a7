/*
 * Drives a chat input bar inside an existing view tree. It switches between text, voice, emoji and
 * more-functions modes by toggling view visibility, builds text and audio IMMessages, and passes
 * them and other user actions to chatContext.panel. Construction binds views, then listeners and
 * touch handling, and must run on a thread with a Looper, because the Handler created there runs
 * the delayed keyboard, face panel and focus tasks. Voice recording is press-to-talk: the touch
 * listener starts and stops an AudioRecorder whose callbacks this class implements, while a
 * background thread polls the recorder for the volume meter and the final countdown. The
 * inputLocked flag turns several mode switches into no-ops, and release() detaches the text
 * watcher and frees the last span bitmap.
 */
package com.dortavel.nimim.chat.input;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.nimim.R;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.widget.ChatAudioRecordMicView;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.nimim.common.widget.emoji.EmojiSelectListener;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 底部view
 */

public class InputLayout implements IAudioRecordCallback {

    /**
     * Filled by parseAtUsers on each group-session send, with one entry per mention found: the
     * bare key for "all", otherwise key and watermark joined by "|". It is cleared before each
     * rebuild.
     */
    public ArrayList<String> atUsers = new ArrayList<>();

    private ChatContext chatContext;

    // message
    protected AudioRecorder audioRecorder;

    // view
    private View rootView;
    private LinearLayout bottomBar;
    private ImageButton faceButton; // 表情按钮
    private ImageButton keyboardFaceButton; // 显示软键盘时的表情按钮
    private ImageButton addButton; // 增加按钮（显示更多消息类型）
    private Button sendButton; // 发送文本按钮
    private Button voiceButton; // 录音按钮
    public EditText inputEdit; // 输入框
    private ImageButton switchToVoiceButton; // 切换到语音按钮
    private ImageButton switchToKeyboardButton; // 切换到键盘按钮，录音模式时显示
    private RelativeLayout audioLayout;
    private ChatAudioRecordMicView volumeView;
    private ImageView volumeIcon;
    private ImageView cancelIcon;
    private TextView voiceTipView;
    private TextView voiceTimeView;
    private EmoticonPickerView facePicker; // 表情选择控件
    private LinearLayout photoLayout; // 图片/拍照
    private ImageView photosButton; //相册
    private ImageView takePhotoButton; //拍照
    private ImageView houseView; //房源
    private ImageView cardView; //名片
    private LinearLayout houseLayout; //房源父布局
    private LinearLayout cardLayout; //名片父布局

    /**
     * Holds only the most recently captured mention image from insertEmojiText; release() recycles
     * just this one.
     */
    Bitmap spanBitmap=null;

    // data
    private boolean recordStarted = false; // 录音开始
    /**
     * True while the finger is outside the record button. updateCancelState compares against it,
     * so the tip text is only rewritten when the state flips.
     */
    private boolean cancelPending = false; // 当前是否处于取消状态
    /**
     * Set on ACTION_DOWN and ACTION_MOVE and cleared on ACTION_UP and ACTION_CANCEL. onRecordStart
     * checks it, so a recording that starts after the finger has lifted shows no recording UI.
     */
    private boolean pressing = false; // 手指按下
    private long recordTimerTask = 0;
    /**
     * Static, so every InputLayout instance shares it; the polling thread writes it and resets it
     * to 0 each time that thread starts.
     */
    private static float recordSeconds;
    /**
     * When true, hideFacePanel, showFacePanel and showTextInputMode do nothing, and setInputLocked
     * keeps the face and voice-switch buttons hidden.
     */
    private boolean inputLocked; // 输入锁定

    /**
     * Created in the constructor, so it posts to the Looper of the constructing thread; the
     * delayed view tasks below rely on that being the UI thread.
     */
    private Handler handler;
    /**
     * Posted 200 ms after showFacePanel; hideFacePanel removes it, so a pending show cannot reopen
     * a panel that was just hidden.
     */
    private Runnable showFacePanelTask = new Runnable() {
        @Override
        public void run() {

            facePicker.setVisibility(View.VISIBLE);
        }
    };

    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            // moveCursorToEnd is true only when the bottom bar is not visible at the moment the
            // delayed task runs.
            boolean isShown = bottomBar.getVisibility() == View.VISIBLE;
            showKeyboard(inputEdit, !isShown);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every bar button and dispatches by identity; the photo, camera,
            // house and card views only forward to the ChatCallback methods called below.
            if (v == sendButton) {
                // 发送文本消息点击事件
                sendText();
            } else if (v == switchToVoiceButton) {
                // 语音消息 点击按钮，显示录音按钮
                startVoiceMode();
            } else if (v == switchToKeyboardButton) {
                // 显示语音录入按钮时候，点击切换到键盘输入
                showKeyboardInput(true);
            } else if (v == faceButton) {
                // 表情消息点击事件
                toggleFacePanel();
            } else if (v == keyboardFaceButton) {
                // 切换表情到键盘
                keyboardFaceButton.setVisibility(View.GONE);
                if (!inputLocked) {
                    faceButton.setVisibility(View.VISIBLE);
                }
                showKeyboardInput(true);
            } else if (v == addButton) {
                // 更多按钮点击事件
                if (photoLayout.getVisibility() == View.VISIBLE) {
                    photoLayout.setVisibility(View.GONE);
                } else {
                    // 更多按钮，显示图片等功能列表
                    hideKeyboard();
                    hideFacePanel();
                    showTextInputMode();
                    if (!inputLocked) {
                        faceButton.setVisibility(View.VISIBLE);
                    }
                    keyboardFaceButton.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.VISIBLE);
                }
            } else if (v == photosButton) {
                // 打开图库
                chatContext.panel.onRecordStart();
            } else if (v == takePhotoButton) {
                // 拍照消息点击事件
                chatContext.panel.onRecordEnd();
            } else if (v == houseView) {
                //房源
                chatContext.panel.onRecordCancel();
            } else if (v == cardView) {
                //名片
                chatContext.panel.onKeyboardShown();
            }
        }
    };
    /**
     * Runs on its own thread, started from onRecordStart, and loops while the recorder reports
     * recording. Every 200 ms it adds 0.2 s, reads the peak amplitude for the volume view and,
     * between 50 and 60 s, posts the seconds left. Example: recordSeconds 52.0 gives time 520, 520
     * % 10 == 0, so the countdown shows 60 - 52 = 8.
     */
    private Runnable recordTimerTask2 = new Runnable() {
        @Override
        public void run() {
            recordSeconds = 0;
            while (audioRecorder != null && audioRecorder.isRecording()) {
                if (recordSeconds <= 60) {
                    try {
                        Thread.sleep(200);
                        recordSeconds += 0.2;
                        if (recordSeconds < 60 && recordSeconds >= 50) {
                            // Scaling by 10 turns the 0.2 s steps into integers, so time % 10 == 0
                            // picks out whole seconds and fires the countdown once per second.
                            int time = (int) (recordSeconds * 10);
                            if (time % 10 == 0) {
                                int countDowntime = 60 - (time / 10);
                                updateRecordTime(countDowntime);
                            }
                        }
                        // Both UI updates from this background thread reach the views through
                        // runOnUiThread inside the called methods.
                        int voiceValue = audioRecorder.getCurrentRecordMaxAmplitude();
                        updateVoiceLevel(voiceValue);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * editStart and editCount remember the last insertion longer than 7 characters, and
     * changeCount counts such insertions so the re-insertion in afterTextChanged does not loop.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        int editStart = 0;
        int editCount = 0;
        int changeCount = 0;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters just inserted; pure deletions (count 0) skip both
            // checks.
            if (count > 0) {
                try {
                    //群聊中输入@时删除该字符并显示成员选择
                    if (s.toString().substring(start,start+count).equals("@")&&chatContext.sessionType== SessionTypeEnum.Team) {
                        deleteLastChar();
                        chatContext.panel.onChatStop();
                    }
                    if(count>7) {
                        changeCount++;
                        this.editStart = start;
                        this.editCount = count;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSendButton(inputEdit);
            // Re-inserting through insertEmojiText fires this watcher again. The nested insert of
            // the same long text raises changeCount to 2, so the nested call skips this block and
            // resets the counter. Example: pasting 10 characters sets changeCount 1 and editCount
            // 10; clearing and re-inserting brings changeCount to 2, the nested pass resets it to
            // 0, then this pass clears editStart and editCount.
            if(editCount>0 && changeCount<2) {
                //较长内容变化时重新插入并转换表情
                String changedContent = inputEdit.getText().toString();
                // The whole field is cleared and rebuilt, not only the inserted range, so spans
                // are recomputed for all of the text.
                s.clear();
                insertEmojiText(changedContent);

                editStart = 0;
                editCount = 0;
            }
            if(changeCount >= 2) {
                changeCount = 0;
            }
        }
    };
    /**
     * Call when the screen is torn down. Afterwards the watcher is gone, so text changes no longer
     * update the send button or react to "@" and long pastes.
     */
    public void release() {
        if(spanBitmap!=null&&!spanBitmap.isRecycled()){
            spanBitmap.recycle();
        }
        if(textWatcher!=null){
            inputEdit.removeTextChangedListener(textWatcher);
            textWatcher=null;
        }

    }
    /**
     * Views are bound and listeners attached right away, so the given view must already contain
     * the whole input bar layout.
     */
    public InputLayout(ChatContext chatContext, View view) {
        this.chatContext = chatContext;
        rootView = view;
        handler = new Handler();
        initView();
    }

    /**
     * The touch counts as outside when it is left or right of the button, or more than 40 px above
     * its top edge; moving below the button never cancels. Example: with the top at 1000, rawY 955
     * is outside and 965 is inside.
     */
    private static boolean isOutsideView(View view, MotionEvent motionEvent) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return motionEvent.getRawX() < location[0]
                || motionEvent.getRawX() > location[0] + view.getWidth()
                || motionEvent.getRawY() < location[1]-40;
    }

    /**
     * Leaving the session while a recorder exists stops it as cancelled, then closes the keyboard.
     */
    public void onPause() {
        if (audioRecorder != null) {
            stopRecording(true); // 停止录音离开当前会话
        }
        hideKeyboard();
    }
    public void collapseInput(){
        hideKeyboard();
    }

    /**
     * Returns whether the face picker was visible before the call; the actual hiding happens in
     * focusInputTask, either now or after the double-tap timeout.
     */
    public boolean collapseFacePanel(boolean immediately) {
        boolean showing;
        if (facePicker!=null&&facePicker.getVisibility() == View.VISIBLE) {
            showing = true;
        } else {
            showing = false;
        }
        postFocusTask(immediately);
        return showing;
    }

    /**
     * bindViews must run first, since every later step uses the fields it assigns;
     * resetInput(false) only sets the initial send/add button state.
     */
    private void initView() {
        bindViews();
        bindClickListeners();
        bindInputListeners();
        bindVoiceTouch();
        resetInput(false);
    }

    public void setInputText(String text) {
        inputEdit.setText(text);
        updateSendButton(inputEdit);
    }

    /**
     * Trimmed, unlike sendText, which sends the untrimmed field contents through
     * StringUtils.formatText.
     */
    public String getInputText() {
        return inputEdit.getText().toString().trim();
    }

    private void bindViews() {
        bottomBar = (LinearLayout)rootView.findViewById(R.id.llyt_bottom_bar);
        inputEdit = (EditText) rootView.findViewById(R.id.et_chat_content);
        faceButton=(ImageButton)rootView.findViewById(R.id.imgbtn_face);
        keyboardFaceButton=(ImageButton)rootView.findViewById(R.id.imgbtn_switch_keybroad_face);
        addButton=(ImageButton)rootView.findViewById(R.id.imgbtn_add);
        sendButton=(Button)rootView.findViewById(R.id.bt_send);
        voiceButton=(Button)rootView.findViewById(R.id.bt_voice);
        switchToVoiceButton=(ImageButton)rootView.findViewById(R.id.imgbtn_switch_voice);
        switchToKeyboardButton=(ImageButton)rootView.findViewById(R.id.imgbtn_switch_keybroad);
        audioLayout=(RelativeLayout)rootView.findViewById(R.id.rlyt_audio);
        volumeView=(ChatAudioRecordMicView)rootView.findViewById(R.id.arm_volume);
        volumeIcon=(ImageView)rootView.findViewById(R.id.imgv_volume);
        cancelIcon=(ImageView)rootView.findViewById(R.id.imgv_rec_cancel);
        voiceTipView=(TextView)rootView.findViewById(R.id.tv_voice_tip);
        voiceTimeView=(TextView)rootView.findViewById(R.id.tv_voice_lasttime);
        facePicker=(EmoticonPickerView)rootView.findViewById(R.id.fv_face);
        facePicker.setWithSticker(false);
        facePicker.setEmojiSelectListener(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(String key) {
                // The picker reports deletion as the "/DEL" key. Any other key is inserted at the
                // cursor, with a missing selection (-1) clamped to position 0.
                if (key.equals("/DEL")) {
                    EmojiUtils.sendBackspace(inputEdit);
                } else {
                    int index = Math.max(inputEdit.getSelectionStart(), 0);
                    inputEdit.getEditableText().insert(index, key);
                }
            }

            @Override
            public void onStickerSelected(String categoryName, String stickerName, String stickerFile) {

            }
        });
        photoLayout=(LinearLayout)rootView.findViewById(R.id.llyt_photo);
        photosButton=(ImageView)rootView.findViewById(R.id.imgv_photos);
        takePhotoButton=(ImageView)rootView.findViewById(R.id.imgv_take_photos);
        houseView=(ImageView)rootView.findViewById(R.id.imgv_house);
        houseLayout = (LinearLayout)rootView.findViewById(R.id.llyt_house);
        cardLayout = (LinearLayout)rootView.findViewById(R.id.llyt_card);
        cardView = (ImageView)rootView.findViewById(R.id.imgv_card);
    }

    private void bindClickListeners() {
        switchToVoiceButton.setOnClickListener(clickListener);
        switchToKeyboardButton.setOnClickListener(clickListener);
        keyboardFaceButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        faceButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        photosButton.setOnClickListener(clickListener);
        takePhotoButton.setOnClickListener(clickListener);
        houseView.setOnClickListener(clickListener);
        cardView.setOnClickListener(clickListener);
    }

    private void bindInputListeners() {
        // 设置键盘弹出类型
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Returning false lets the EditText still process the touch, so the caret moves normally
        // while the keyboard opens after a delay.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    showKeyboardInput(true);
                }
                return false;
            }
        });
        // Runs on both gaining and losing focus; the hint is cleared either way and never restored
        // here.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()

        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                inputEdit.setHint("");
                updateSendButton(inputEdit);
            }
        });

        inputEdit.addTextChangedListener(textWatcher);
    }

    /**
     * EmojiUtils turns the content into a spannable. Each regex match is drawn from a TextView
     * into a bitmap and replaces its range as an ImageSpan. The result is inserted at the cursor
     * rather than replacing the field.
     */
    private void insertEmojiText(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(EmojiUtils.buildSpannable(chatContext.activity.getApplicationContext(), content, 0.6f, 0));
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(builder);
        while (m.find()) {
            String key = m.group(2);
            key = StringUtils.formatText(key);
            key = "" + key + "";
            TextView textView04 = new TextView(chatContext.activity);
            textView04.setText(key);
            textView04.setTextColor(chatContext.activity.getResources().getColor(R.color.nim_text_edittext));
            textView04.setTextSize(16f);

            // Each match overwrites spanBitmap, so only the last bitmap is kept for release().
            spanBitmap = BitmapUtils.captureView(textView04);
            ImageSpan span = new ImageSpan(chatContext.activity, spanBitmap);
            builder.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int index = Math.max(inputEdit.getSelectionStart(), 0);
        inputEdit.getEditableText().insert(index, builder);
    }
    /**
     * Removes the single character before the cursor; the text watcher calls it right after an "@"
     * is typed.
     */
    public void deleteLastChar() {
        int selectionEnd = inputEdit.getSelectionStart();
        inputEdit.getText().delete(selectionEnd-1, selectionEnd);
    }

    /**
     * 插入人员到编辑框
     */
    public void insertMention(String account, String name, String userId, String waterMark) {
        // Outside Team sessions, mention insertion is silently ignored.
        if(chatContext.sessionType == SessionTypeEnum.Team) {
            showKeyboardInput(true);
            appendMentionSpan(name, userId, waterMark);
        }
    }

    /**
     * 插入人员名到编辑框,不显示软件盘
     * @param name
     */
    public void insertMentionName(String name, String userId, String waterMark){
        // Same as insertMention, but leaves the keyboard and input mode untouched.
        if(chatContext.sessionType == SessionTypeEnum.Team) {
            appendMentionSpan(name, userId, waterMark);
        }
    }

    private void appendMentionSpan(String nickname, String userId, String waterMark) {
        // The user id, formatted nickname and watermark are passed to String.format, and the
        // result is inserted at the cursor, clamped to 0 when there is no selection.
        String text = String.format("", userId, (StringUtils.formatName(nickname) + ""),waterMark);
        int index = Math.max(inputEdit.getSelectionStart(), 0);
        inputEdit.getEditableText().insert(index, text);
    }
    /**
     * Example: a match with group 1 "u1" and group 3 "w9" adds "u1|w9"; a group 1 of "all" adds
     * "all" with no watermark.
     */
    private void parseAtUsers(String content) {
        atUsers.clear();//每次发送消息时重新计算
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(content);

        while (m.find()) {
            String key = m.group(1);
            String water = m.group(3);
            if (key.equals("all")){
                atUsers.add(key);
            }else {
                atUsers.add(key + "|" +water);
            }
        }
    }
    /**
     * Puts the bar into text mode: the more-functions panel and face picker are hidden, and the
     * voice button is swapped for the edit field. The voice-switch toggles are only changed when
     * input is not locked.
     */
    public void showKeyboardInput(boolean showKeyboard) {
        if(photoLayout.getVisibility()==View.VISIBLE){
            photoLayout.setVisibility(View.GONE);
        }
        hideFacePanel();
        voiceButton.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);

        if (!this.inputLocked) {
            switchToKeyboardButton.setVisibility(View.GONE);
            switchToVoiceButton.setVisibility(View.VISIBLE);
        }

        // The keyboard opens 200 ms later through showKeyboardTask; hideKeyboard cancels a pending
        // task, so a quick hide wins over this show.
        if (showKeyboard) {
            // 延迟弹出键盘
            handler.postDelayed(showKeyboardTask, 200);
        } else {
            hideKeyboard();
        }
    }

    /**
     * 发送文字消息
     */
    private void sendText() {
        // For group messages, parseAtUsers reads the raw text into atUsers before replaceAll
        // rewrites the mention markup.
        String text = inputEdit.getText().toString();
        if (chatContext.sessionType == SessionTypeEnum.Team) {
            //解析@的群成员
            parseAtUsers(text);
            text = text.replaceAll("",
                    "@$2");
        }
        // 构造消息体
        IMMessage message = MessageBuilder.createTextMessage(
                chatContext.sessionId, // 聊天对象的 ID，如果是单聊，为用户账号，如果是群聊，为群组 ID
                chatContext.sessionType, // 聊天类型，单聊或群组
                StringUtils.formatText(text) // 文本内容
        );
        // The field is cleared only when the callback reports success, so a rejected message keeps
        // its text.
        if (chatContext.panel.sendMessage(message, "", false)) {
            resetInput(true);
        }
    }

    /**
     * 切换到语音模式，隐藏键盘等，显示录音按钮
     */
    private void startVoiceMode() {
        // Voice mode is entered only if the callback allows the panel and RECORD_AUDIO is granted.
        // Otherwise the bar stays as it is, and without the permission the callback is asked to
        // request it.
        if (!chatContext.panel.canShowPanel()) {
            return;
        }
        if(!PermissionUtils.hasPermission(chatContext.activity, Manifest.permission.RECORD_AUDIO)){
            //没有录音权限
            chatContext.panel.requestRecordPermission();

            return;
        }
        if(photoLayout.getVisibility()==View.VISIBLE){
            photoLayout.setVisibility(View.GONE);
        }
        inputEdit.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        hideKeyboard();
        hideFacePanel();
        switchToVoiceButton.setVisibility(View.GONE);
        switchToKeyboardButton.setVisibility(View.VISIBLE);
        keyboardFaceButton.setVisibility(View.GONE);
        faceButton.setVisibility(View.VISIBLE);
    }

    /**
     * 切换表情布局
     */
    private void toggleFacePanel() {
        // INVISIBLE also counts as showing here, so only GONE leads to showFacePanel.
        if (facePicker!=null&&facePicker.getVisibility()!=View.GONE) {
            hideFacePanel();
        } else {
            showFacePanel(); // 显示表情布局
        }
    }

    /**
     * 隐藏表情布局
     */
    public void hideFacePanel() {
        // With input locked, the picker is left as it is and a pending show task is not cancelled.
        if (!this.inputLocked) {
            handler.removeCallbacks(showFacePanelTask);
            if (facePicker!=null) {
                facePicker.setVisibility(View.GONE);
                faceButton.setVisibility(View.VISIBLE);
                keyboardFaceButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Cancelling showKeyboardTask first keeps a delayed show from reopening the keyboard after
        // this hide.
        handler.removeCallbacks(showKeyboardTask);
        InputMethodManager im = (InputMethodManager) chatContext.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
    }

    /**
     * 显示文字输入模式，隐藏录音按钮
     */
    private void showTextInputMode() {
        // Shows the edit field with keyboardFaceButton in place of faceButton; callers that want
        // faceButton back set it after this call, as the add-button branch does.
        if (!this.inputLocked) {
            voiceButton.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            keyboardFaceButton.setVisibility(View.VISIBLE);
            switchToKeyboardButton.setVisibility(View.GONE);
            switchToVoiceButton.setVisibility(View.VISIBLE);
            faceButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示表情栏
     */
    private void showFacePanel() {
        // The keyboard is hidden before the picker appears, so both are not open together; the
        // picker is made visible now and again by showFacePanelTask after 200 ms.
        if (!this.inputLocked) {
            hideKeyboard();
            showTextInputMode();
            photoLayout.setVisibility(View.GONE);
            inputEdit.requestFocus();
            handler.postDelayed(showFacePanelTask, 200);
            facePicker.setVisibility(View.VISIBLE);
            faceButton.setVisibility(View.GONE);
            keyboardFaceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出键盘
     *
     * @param editView 输入框
     * @param moveCursorToEnd 是否将光标移到末尾
     */
    private void showKeyboard(EditText editView, boolean moveCursorToEnd) {
        // Focus and the optional cursor move happen before the soft input request, and
        // reloadMessages() on the callback follows on every call.
        editView.requestFocus();
        if (moveCursorToEnd) {
            editView.setSelection(editView.getText().length());
        }
        ((InputMethodManager) chatContext.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editView, 0);

        chatContext.panel.reloadMessages();
    }

    private void resetInput(boolean needClear) {
        // clear input:
        if (needClear) {
            // Clearing fires the text watcher, which updates the send button as well.
            inputEdit.setText("");
        }

        // reset button
        updateSendButton(inputEdit);
    }

    /**
     * 更新发送按钮
     */
    private void updateSendButton(EditText inputEdit) {
        // Text that is empty after trimming shows the add button instead of send. Example: "  "
        // shows add, while " hi " shows send.
        if (!StringUtils.isEmpty(inputEdit.getText().toString().trim())) {
            addButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * focus toggle.
     */
    private Runnable focusInputTask;

    /**
     * @param immediately 是否立即执行，否则延迟一个双击间隔
     */
    private void postFocusTask(boolean immediately) {
        // Created lazily and reused on every call; it hides the keyboard and face panel, then puts
        // focus back on the edit field.
        if (focusInputTask == null) {
            // hide keyboard and facePanel, then request focus
            focusInputTask = new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();

                    hideFacePanel();
                    inputEdit.requestFocus();
                }
            };
        }

        // immediately selects 0 ms; otherwise the system double-tap timeout is used as the delay.
        long delayMills = immediately ? 0 : ViewConfiguration.getDoubleTapTimeout();
        handler.postDelayed(focusInputTask, delayMills);
    }

    /**
     * 初始化语音控件(View Touch事件中返回的是否要处理这个Touch事件)
     */
    private void bindVoiceTouch() {
        voiceButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Every branch returns false, which leaves the button's own press handling active.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressing = true;

                    // The recorder is created on the first press and kept for later presses.
                    createRecorder();// 录音机未创建时创建

                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    pressing = false;

                    // Lifting outside the button completes the recording as cancelled; lifting on
                    // it completes it normally.
                    boolean isCancel = isOutsideView(v, event);
                    stopRecording(isCancel);
                } else if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
                    pressing = true;

                    boolean isCancel = isOutsideView(v, event);
                    updateCancelState(isCancel);
                }

                return false;
            }
        });
    }

    /**
     * 创建录音机
     */
    private void createRecorder() {

        if (audioRecorder == null) {
            // This instance is registered as the callback, so the recorder's events arrive in
            // onRecordStart, onRecordSuccess and the other overrides below.
            audioRecorder = new AudioRecorder(chatContext.activity.getApplicationContext(), RecordType.AAC, 60, this);
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {

        // Keeps the screen on during recording; stopRecording clears the same flag.
        chatContext.activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
        cancelPending = false;

    }

    /**
     * 停止录音
     *
     * @param isCancel
     */
    private void stopRecording(boolean isCancel) {

        // Cleared before completeRecord, so move events after the release no longer change the
        // cancel tip.
        recordStarted = false;

        // setFlags with value 0 and mask FLAG_KEEP_SCREEN_ON clears only that flag.
        chatContext.activity.getWindow().setFlags(
                0,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        audioRecorder.completeRecord(isCancel);

        voiceButton.setText(R.string.record_audio);
        MediaInfoUtils.setBackground(voiceButton, R.drawable.bg_chat_voice_nor);
        hideRecordLayout();
    }

    /**
     * 更新取消状态
     */
    private void updateCancelState(boolean isCancel) {
        // Move events that arrive before onRecordStart has fired are ignored.
        if (!recordStarted) {
            return;
        }

        if (cancelPending == isCancel) {
            return;
        }

        cancelPending = isCancel;

        updateCancelTip(isCancel);
    }

    /**
     * 更新取消提示
     */
    private void updateCancelTip(boolean isCancel) {
        if (isCancel) {
            // 松开 取消
            voiceTipView.setText(R.string.recording_cancel_tip);
        } else {
            // 滑动 取消
            voiceTipView.setText(R.string.recording_cancel);
        }
    }

    /**
     * 显示录音按钮的布局
     */
    private void showRecordLayout() {
        // The countdown view starts hidden; updateRecordTime swaps it in for the tip once 50
        // seconds have passed.
        audioLayout.setVisibility(View.VISIBLE);
        voiceTipView.setVisibility(View.VISIBLE);
        voiceTimeView.setVisibility(View.GONE);
    }

    /**
     * 隐藏录音按钮的布局
     */
    private void hideRecordLayout() {
        audioLayout.setVisibility(View.GONE);
    }

    /**
     * 更新音量图标
     */
    private void updateVoiceLevel(final int value) {
        // Called from the polling thread, so the view update is posted to the UI thread.
        chatContext.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger2.e("MsgSendLayout", "voiceValue:" + value);

                volumeView.setVolume(value);
            }
        });

    }
    /**
     * 倒计时
     */
    private void updateRecordTime(final int timeInt) {
        chatContext.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The string resource is a format that takes the remaining seconds as an int.
                String timeGetStr = String.format(chatContext.activity.getString(R.string.can_say_time), timeInt);
                voiceTimeView.setVisibility(View.VISIBLE);
                voiceTipView.setVisibility(View.GONE);
                voiceTimeView.setText(timeGetStr);
            }
        });

    }
    /**
     * 录音事件回调
     */
    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // Set even if the finger was already lifted, so onRecordFail can still report an error;
        // without a press, the button, tip and polling thread are not started.
        recordStarted = true;
        if (!pressing) {
            // 如果已经取消录音
            return;
        }
        voiceButton.setText(R.string.record_audio_end);
        MediaInfoUtils.setBackground(voiceButton, R.drawable.bg_chat_voice_press);
        updateCancelTip(false); // 初始化状态
        showRecordLayout();
        // The polling thread ends on its own once isRecording() returns false.
        new Thread(recordTimerTask2).start();
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        // 发送语音消息
        IMMessage message = MessageBuilder.createAudioMessage(
                chatContext.sessionId, // 聊天对象的 ID，如果是单聊，为用户账号，如果是群聊，为群组 ID
                chatContext.sessionType, // 聊天类型，单聊或群组
                audioFile, // 音频文件
                audioLength // 音频时长
        );
        chatContext.panel.sendMessage(message, "", false);
    }

    /**
     * 录音失败
     */
    @Override
    public void onRecordFail() {
        // Failures that happen before recording started produce no toast.
        if (recordStarted) {
            Toast.makeText(chatContext.activity, R.string.recording_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        hideRecordLayout();
        // Hides the recording UI and asks the recorder to end with the maximum time it reported.
        audioRecorder.handleEndRecord(true, maxTime);
    }

    public boolean isRecording() {
        // False when no recorder has been created yet.
        return audioRecorder != null && audioRecorder.isRecording();
    }

    /** Clears the input. */
    public void reset() {
        resetInput(true);
    }

    /** Shows or hides the panel of more functions (album, camera, house, card). */
    public void setPanelVisibility(int visibility) {
        photoLayout.setVisibility(visibility);
    }

    /** Shows or hides the more-functions button (and its panel with it). */
    public void setToolbarVisibility(int visibility) {
        addButton.setVisibility(visibility);
        // Hiding the add button also hides the panel it opens.
        if (visibility != View.VISIBLE) {
            photoLayout.setVisibility(View.GONE);
        }
    }

    /** Shows or hides the whole input bar. */
    public void setInputBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public void setHouseVisibility(int visibility){
        houseLayout.setVisibility(visibility);
    }
    public void setCardVisibility(int visibility){
        cardLayout.setVisibility(visibility);
    }
    public void setSwitchVoiceVisibility(int visibility){
        switchToVoiceButton.setVisibility(visibility);
    }
    public void setFaceButtonVisibility(int visibility){
        faceButton.setVisibility(visibility);
    }
    /**
     * Unlocking shows the face and voice-switch buttons again but leaves the house entry hidden.
     */
    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
        if(inputLocked) {
            setFaceButtonVisibility(View.GONE);
            setSwitchVoiceVisibility(View.GONE);
            setHouseVisibility(View.GONE);
        }else{
            setFaceButtonVisibility(View.VISIBLE);
            setSwitchVoiceVisibility(View.VISIBLE);
        }
    }

    public void setInputDisabled(boolean disabled) {
        // Disabling closes the panel, disables the add, voice and both mode-switch buttons, and
        // posts focusInputTask after the double-tap timeout; the edit field, face and send buttons
        // stay usable.
        if(disabled){
            photoLayout.setVisibility(View.GONE);

            addButton.setEnabled(false);
            voiceButton.setEnabled(false);
            switchToVoiceButton.setEnabled(false);
            switchToKeyboardButton.setEnabled(false);

            postFocusTask(false);
        }else{
            // Re-enabling restores the buttons' enabled state only; no visibility is changed.
            addButton.setEnabled(true);
            voiceButton.setEnabled(true);
            switchToVoiceButton.setEnabled(true);
            switchToKeyboardButton.setEnabled(true);
        }
    }
}
