/*
 * Asks the stored local user for a new password and, when it is valid, sends it with
 * AccountApi.setPassword. On success, the user name and new password are saved through UserManager
 * and the page leaves through out(). The canJump extra decides whether the user may skip: it shows
 * the skip link and makes the back key call out() instead of the normal back handling.
 */
package com.dortavel.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.account.api.AccountApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dao.db.entity.LocalUser;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;

public class SetPassWordActivity extends BaseActivity {
    SetPassWordActivity activity = this;
    EditText pwdEdit;
    Button doneButton;
    ImageView clearView;
    TextView telError;
    LinearLayout passwordLayout;

    private String userName;
    private String userId;
    private String password;

    boolean canJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        // Defaults to false, so without the extra there is no skip link and back behaves normally.
        canJump = getIntent().getBooleanExtra("canJump",false);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(clickListener);
        TextView jumpTipView = (TextView) findViewById(R.id.tv_jump);
        jumpTipView.setOnClickListener(clickListener);
        jumpTipView.setVisibility(canJump ? View.VISIBLE : View.GONE);
        clearView = (ImageView) findViewById(R.id.iv_clear);
        clearView.setOnClickListener(clickListener);
        pwdEdit.addTextChangedListener(pwdWatcher);
        telError = (TextView) findViewById(R.id.tv_telnum_error);
        passwordLayout = (LinearLayout) findViewById(R.id.llyt_setpwd);
    }

    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing clears any earlier error state on the label and the layout.
            telError.setVisibility(View.GONE);
            passwordLayout.setSelected(false);
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearView.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close: {
                    activity.finish();
                    break;
                }
                case R.id.tv_jump: {
                    out();
                    break;
                }
                case R.id.iv_clear: {
                    pwdEdit.setText("");
                    break;
                }
                case R.id.btn_done: {
                    if (!isPasswordValid()) {
                        // An invalid password leaves the page as it is and sends no request.
                        break;
                    }
                    hideKeyboard();
                    submitPassword();
                    break;
                }
            }
        }
    };

    final boolean isPasswordValid() {
        String pwd = pwdEdit.getText().toString();
        // Exactly six ASCII letters or digits: "abc123" passes, "abc12" is too short and "abc12!"
        // fails the pattern.
        return pwd.matches("[a-zA-Z0-9]+") && pwd.length() == 6;
    }

    final void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, and then there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With canJump set, back goes through out() like the skip link and the event is
            // consumed; otherwise the default key handling runs.
            if (canJump) {
                out();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void submitPassword() {
        createLoadingDialog(activity, "正在加载...");
        try {
            // Trimming never changes an accepted value, because isPasswordValid allows only
            // letters and digits.
            password = pwdEdit.getText().toString().trim();
            // The user id and name come from the stored local user, not from intent extras.
            LocalUser user = UserManager.getLocalUser(activity);
            userId = user.getUserId();
            userName = user.getUserName();
            AccountApi.setPassword(activity, userId, password, new RequestCallback() {
                @Override
                protected void onSuccess(JsonResponse json) {
                    cancleLoadingDialog();
                    if (json.StatsCode == 200) {
                        // The local record is written only after a 200, so it is not touched when
                        // the server rejects the change.
                        UserManager.saveLocalUserInfo(activity, userName, password);
                        out();
                    } else {
                        ToastUtils.showToast(activity, "设置密码失败");
                    }
                }

                @Override
                protected void onFailure() {
                    cancleLoadingDialog();
                    ToastUtils.showToast(activity, "网络连接异常");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            cancleLoadingDialog();
        }
    }
}
