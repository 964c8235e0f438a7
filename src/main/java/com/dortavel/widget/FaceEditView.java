/*
 * Chat input bar with a text field, an emoji toggle button, a send button and an
 * EmoticonPickerView without stickers. The toggle switches between the picker and the soft
 * keyboard, tracking the state in emojiVisible and swapping the button image. Send and taps on the
 * field both close the picker and call the OnFaceEditListener. Picked emoji keys are inserted at
 * the cursor. A TextWatcher re-renders the whole text through EmojiUtils when a single change
 * inserts more than seven characters.
 */
package com.dortavel.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.nimim.common.widget.emoji.EmojiSelectListener;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;

public class FaceEditView extends LinearLayout implements View.OnClickListener {

    private InputMethodManager inputMethod;
    private android.widget.EditText editText;
    private Button faceButton;
    private Button sendButton;
    private OnFaceEditListener listener;
    private EmoticonPickerView emoticonPicker;
    /**
     * Public so callers can read whether the picker is showing. The face button and hideEmojiPanel
     * are what change it.
     */
    public boolean emojiVisible;

    public FaceEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaceEditView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inputMethod = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        View root = View.inflate(getContext(), R.layout.view_face_edit, null);
        // The root was inflated with a null parent, so its layout params are supplied here when it
        // is added.
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText = (android.widget.EditText) root.findViewById(R.id.edt_content);
        faceButton = (Button) root.findViewById(R.id.btn_face);
        sendButton = (Button) root.findViewById(R.id.btn_send);
        emoticonPicker =(EmoticonPickerView) root.findViewById(R.id.fv_face);

        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        editText.setOnClickListener(this);

        emoticonPicker.setWithSticker(false);
        //表情选中的监听
        emoticonPicker.setEmojiSelectListener(emojiListener);
        //输入框内容变更的监听
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * 将输入窗体隐藏，不显示
     */
    private void hideKeyboard() {
        inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示输入法
     */
    private void showKeyboard() {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard does.
        inputMethod.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 添加发送按钮和输入框的点击监听器
     */
    public void setOnSendClickListener(OnFaceEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_face:
                // Each tap flips the state. Opening the picker hides the keyboard and shows the
                // keyboard icon; closing it brings the keyboard back and restores the face icon.
                emojiVisible = !emojiVisible;
                if (emojiVisible) {
                    hideKeyboard();
                    faceButton.setBackgroundResource(com.dortavel.nimim.R.drawable.ic_chat_keyboard_nor);
                }
                else {
                    showKeyboard();
                    faceButton.setBackgroundResource(R.drawable.ic_dong_circle_face);
                }
                emoticonPicker.setVisibility(emojiVisible ? VISIBLE : GONE);
                break;
            case R.id.btn_send:
                if (listener != null) {
                    listener.onSend();
                }
                // The send callback runs before the picker closes.
                hideEmojiPanel();
                break;
            case R.id.edt_content:
                editText.setFocusable(true);
                // Tapping the field closes the picker so the keyboard can take its place, then
                // notifies the listener.
                hideEmojiPanel();
                if (listener != null) {
                    listener.onClickInput();
                }
                break;
        }
    }

    /**
     * 文本输入监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // State shared across the callbacks of one edit: changeTimes counts changes that insert
        // more than seven characters, and changeCount holds the size of the last one.
        int changeStart = 0;
        int changeCount = 0;
        int changeTimes = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only inserts of 8 or more characters are counted, so ordinary typing never triggers
            // a re-render. Pasting 10 characters gives changeTimes 1 and changeCount 10.
            if (count > 7) {
                changeTimes++;
                changeStart = start;
                changeCount = count;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The re-render runs only for a recorded large insert while fewer than two have been
            // counted. It clears the text, hands the copied string to EmojiUtils.showEmoji, then
            // zeroes the recorded change.
            if (changeCount > 0 && changeTimes < 2) {
                String str = editText.getText().toString();
                editable.clear();
                EmojiUtils.showEmoji(getContext().getApplicationContext(), editText, str, 0);

                changeStart = 0;
                changeCount = 0;
            }
            // Once two large inserts have been counted, afterTextChanged skips the re-render and
            // resets the counter to 0.
            if (changeTimes >= 2) {
                changeTimes = 0;
            }
        }
    };

    /**
     * 获取输入框控件
     */
    public TextView getEditText() {
        return editText;
    }

    /**
     * 隐藏表情面板
     */
    public void hideEmojiPanel() {
        // Does nothing when the picker is already hidden, and never brings up the keyboard.
        if (emojiVisible) {
            emoticonPicker.setVisibility(GONE);
            faceButton.setBackgroundResource(R.drawable.ic_dong_circle_face);
            emojiVisible = false;
        }
    }

    /**
     * 输入法事件回调接口
     */
    public interface OnFaceEditListener {
        /**
         * 点击输入回调
         */
        void onClickInput();

        /**
         * 点击发送回调
         */
        void onSend();
    }

    /**
     * 表情选中事件
     */
    private EmojiSelectListener emojiListener = new EmojiSelectListener() {
        @Override
        public void onEmojiSelected(String key) {
            // /DEL from the picker becomes a backspace; any other key is inserted as text at the
            // cursor.
            if (key.equals("/DEL")) {
                EmojiUtils.sendBackspace(editText);
            } else {
                // getSelectionStart returns -1 when the field has no cursor, so the insert then
                // falls back to position 0.
                int curPosition = Math.max(editText.getSelectionStart(), 0);
                editText.getEditableText().insert(curPosition, key);
            }
        }

        @Override
        public void onStickerSelected(String category, String name, String picUrl) {
        }
    };
}
