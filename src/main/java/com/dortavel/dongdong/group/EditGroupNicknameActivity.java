/*
 * Lets a signed-in user change their own nickname in one group and returns the new name to the
 * caller. onCreate reads the NickName and GroupId extras before InitUI and InitData, so the field
 * starts with the current name. While the user types, a TextWatcher trims input whose weighted
 * length from calcStringLength exceeds MAX_LENGTH. Save trims the text, checks its plain char
 * count, disables itself and calls GroupMemberApi.updateNickname. A 200 answer sends the name back
 * as the "NickName" extra with RESULT_OK.
 */
package com.dortavel.dongdong.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupMemberApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.LogUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;

public class EditGroupNicknameActivity extends BaseActivity {
    private final static String TAG = "EditGroupNicknameActivity";
    /**
     * Used twice: as the weighted limit in the TextWatcher and as the plain char limit in the save
     * check.
     */
    private final static int MAX_LENGTH = 24;

    private ImageButton imgbtn_back;
    private FontTextView tv_title, tv_action;
    private ImageButton imgbtn_nickname_clear;
    private EditText et_nickname;

    private String nickname;
    private int GroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_nickname);

        if (getIntent().getExtras() != null) {
            nickname = getIntent().getExtras().getString("NickName");
            GroupId = getIntent().getExtras().getInt("GroupId");
        }

        InitUI();
        InitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a session that ended while away closes it.
        if (!UserSessionUtil.isLoggedIn(this)) {
            finish();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_action: {
                    // A name of only spaces trims to length 0 and gets the toast. Since the
                    // watcher already caps the weighted length at 24, the upper check only fails
                    // if the text got past the watcher.
                    nickname = et_nickname.getText().toString().trim();
                    if (nickname.length() < 1 || nickname.length() > MAX_LENGTH) {
                        IntentNavigator.showToast(EditGroupNicknameActivity.this,
                                getText(R.string.please_input_group_nickname).toString());
                        return;
                    }
                    // Stays disabled until onNext, onError or onCancel enables it again.
                    tv_action.setEnabled(false);
                    UpdateNickname();
                }
                break;
                case R.id.imgbtn_nickname_clear:
                    et_nickname.setText("");
                    break;
            }
        }
    };

    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        imgbtn_nickname_clear = (ImageButton) findViewById(R.id.imgbtn_nickname_clear);
        et_nickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    imgbtn_nickname_clear.setVisibility(View.VISIBLE);
                    String str = et_nickname.getText().toString();
                    // Trims the code point just before the cursor, where the new input ends. The
                    // delete fires afterTextChanged again, so a long paste loses one code point per
                    // nested call until the weighted length is 24 or less.
                    int selectionStart = et_nickname.getSelectionEnd();
                    // A cursor at 0 falls back to the end of the text, so the last code point is
                    // trimmed.
                    if (selectionStart <= 0) {
                        selectionStart = s.length();
                    }
                    int length = calcStringLength(str);
                    LogUtils.e(TAG, "length:"+length);
                    if(length > MAX_LENGTH){
                        // offsetByCodePoints steps back one whole code point, so a surrogate pair
                        // is removed as one unit and never split.
                        s.delete(Character.offsetByCodePoints(s, selectionStart, -1), selectionStart);
                    }
                } else {
                    imgbtn_nickname_clear.setVisibility(View.GONE);
                }

            }
        });

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        imgbtn_nickname_clear.setOnClickListener(clickListener);
    }
    
    /**
     * ASCII chars count 1 and every other char counts 2. For example, "ab中" gives 1 + 1 + 2 = 4,
     * so 12 CJK chars fit in 24 and a 13th is trimmed. A char outside the BMP is two chars and
     * counts 4.
     */
    public int calcStringLength(String str) {
        if (str == null) return 0;
        int length = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            length += (isLetter(chars[i])) ? 1 : 2;
        }
        return length;
    }

    /**
     * 判断字符是否是英文
     */
    public boolean isLetter(char c) {
        // char is unsigned, so c / 128 is 0 exactly when c is below 128. That covers ASCII
        // letters, digits and punctuation.
        return c / 128 == 0;
    }

    private void InitData() {
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText("保存");
        et_nickname.setText(nickname);
        // Puts the cursor at the end of the loaded name, which the watcher also uses as the trim
        // point.
        et_nickname.setSelection(et_nickname.getText().length());
        tv_title.setText("我在本群的昵称");
    }

    private void UpdateNickname() {
        GroupMemberApi.updateNickname(GroupId, nickname, new StringObserver() {
            @Override
            public void onNext(String json) {
                if (LifecycleUtils.isActivityDead(EditGroupNicknameActivity.this)) {
                    return;
                }
                JsonResponse<Object, Object> response = new Gson().fromJson(json, new TypeToken<JsonResponse<Object, Object>>() {
                }.getType());
                // On code 200 the trimmed name is returned to the caller; any other code keeps the
                // screen open with the server message.
                if (response.StatsCode == 200) {
                    IntentNavigator.showToast(EditGroupNicknameActivity.this, response.Message);
                    Intent intent = new Intent();
                    intent.putExtra("NickName", nickname);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    IntentNavigator.showToast(EditGroupNicknameActivity.this, response.Message);
                }
                tv_action.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(EditGroupNicknameActivity.this)) {
                    return;
                }

                tv_action.setEnabled(true);
                NetworkUtils.showError(EditGroupNicknameActivity.this);
            }

            @Override
            public void onCancel() {
                // Re-enables Save when the request is cancelled; unlike the other callbacks, this
                // one does not check whether the activity is dead.
                tv_action.setEnabled(true);
            }
        });
    }
}
