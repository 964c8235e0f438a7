/*
 * Dialog-style screen where the user enters a new nickname, which is checked locally and then sent
 * to the server. initUI loads the stored user through UserRepository before wiring the confirm
 * button, so user is read before any request starts. On a 200 reply the stored user gets the new
 * nickname and is saved, sessions are reinitialised and the screen closes; other replies only show
 * the server message. Back presses close the screen with a fade.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyNicknameDialogActivity extends BaseActivity {

    private TextView tv_message;
    private Button btn_sure;

    private EditText edt_nickname;
    private String nickName;

    private String message = "";

    private UserInfo2 user;

    private UserRepository dk_user;

    /**
     * A character class of ASCII and full-width punctuation; one match anywhere rejects the
     * nickname. Letters, digits, spaces, underscore and hyphen are not in the class.
     */
    private String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname_dialog);
        initUI();
    }

    void initUI() {
        tv_message = (TextView) findViewById(R.id.tv_message);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        edt_nickname = (EditText) findViewById(R.id.edt_nickname);

        // initData runs before the click listener is set, so user and dk_user are ready when a
        // reply is handled.
        initData();

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyNickName();
            }
        });
    }

    private void initData() {
        dk_user = new UserRepository(this);
        user = dk_user.readUser();
    }

    /**
     * 修改昵称
     */
    private void modifyNickName() {
        // The text is trimmed before every check, so the limits count trimmed characters; e.g. "
        // abc " has length 3 and is rejected as too short. The checks run in order: empty, special
        // characters, fewer than 4, more than 24.
        nickName = edt_nickname.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            IntentNavigator.showToast(ModifyNicknameDialogActivity.this, "请输入昵称");
            return;
        }
        if (hasSpecialChars(nickName)) {
            IntentNavigator.showToast(this, "昵称不能含有特殊字符");
            return;
        }
        if (nickName.length() < 4) {
            IntentNavigator.showToast(this, "昵称不能小于4位");
            return;
        }
        if (nickName.length() > 24) {
            IntentNavigator.showToast(this, "昵称不能大于24位");
            return;
        }
        // The loading dialog is dismissed at the start of both callbacks, but only while the
        // activity is still alive.
        createLoadingDialog(this, "修改中...");
        UserApi.updateNickName(nickName, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(ModifyNicknameDialogActivity.this)) return;
                cancleLoadingDialog();
                IntentNavigator.showToast(ModifyNicknameDialogActivity.this, e.toString());
            }

            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDead(ModifyNicknameDialogActivity.this)) return;
                cancleLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<String, String>>() {
                }.getType();
                JsonResponse<String,  String> getModel = gson.fromJson(response, type);
                if (getModel.StatsCode == 200) {
                    IntentNavigator.showToast(ModifyNicknameDialogActivity.this, getModel.Message);
                    // If no user was stored, the server change still succeeds and sessions are
                    // reinitialised, but nothing is saved locally.
                    if (user != null) {
                        user.setNickName(nickName);
                        user.setNeedUpdate(false);
                        dk_user.saveUser(user);
                    }
                    UserSessionUtil.initSessions(ModifyNicknameDialogActivity.this);
                    ModifyNicknameDialogActivity.this.finish();
                } else {
                    IntentNavigator.showToast(ModifyNicknameDialogActivity.this, getModel.Message);
                }
            }
        });
    }

    private boolean hasSpecialChars(String str) {
        // The pattern is compiled on every call; find() returns true at the first special
        // character anywhere, e.g. "abc!" gives true.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        boolean rs = matcher.find();
        return rs;
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so that the close uses a fade
        // instead of the default transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
            // Returns false for the back key without calling the superclass handler, so the
            // default back-key handling started there is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
