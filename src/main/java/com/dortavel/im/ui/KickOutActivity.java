/*
 * Shows the screen that appears after the session is ended by the server, with a message chosen
 * from the "statusCode" intent extra. initViews reads the extra, and showKickReason sets the text
 * and at once tears down the local session: it calls LogOut, copies the stored account and token,
 * clears the stored user and broadcasts "action_logout". The buttons and the back key all finish
 * the activity with a fade; cancel first opens the home tab at 0, 0, and relogin opens home with
 * the login flow.
 */
package com.dortavel.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.netease.nimlib.sdk.StatusCode;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserRepository;
import com.dortavel.widget.FontTextView;

/**
 * 被其他设备挤掉的页面
 */
public class KickOutActivity extends BaseActivity {

    private FontTextView messageText;
    private Button cancelButton, reloginButton;
    private int statusCode = 0;
    private String account = "";
    private String token = "";

    @Override
    protected boolean isSwipeBackEnable() {

        // Swipe-back is turned off, so the screen can be left only through its buttons or the back
        // key.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kick_out);
        initViews();
    }

    void initViews() {
        messageText = (FontTextView) findViewById(R.id.tv_message);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        reloginButton = (Button) findViewById(R.id.bt_relogin);
        // A missing extra gives 0, which showKickReason then compares against FORBIDDEN's value.
        statusCode = getIntent().getIntExtra("statusCode", 0);
        showKickReason();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.startHomeTab(KickOutActivity.this, 0, 0);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        reloginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.startHomeWithLogin(KickOutActivity.this);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    void showKickReason() {

        if (statusCode == StatusCode.FORBIDDEN.getValue()) {
            messageText.setText("此账号已被禁用，如有疑问请联系示例客服。");
        } else {
            // Every other status code gets the conflict tip with the current time filled in, for
            // example 14:05 when the screen opens at that minute.
            String time = DateUtils.getCurrentTime("HH:mm");
            messageText.setText(getResources().getString(R.string.confilct_tip, time));
        }
        // This runs from onCreate, so the session is torn down as soon as the screen opens, before
        // either button is pressed.
        LogOut();
        UserRepository repository = new UserRepository(getApplicationContext());
        account = repository.readUser().getAccount();
        token = repository.readUser().getToken();
        // The account and token are copied into fields before clearUser wipes the stored record.
        repository.clearUser();
        sendBroadcast(new Intent("action_logout"));
    }

    @Override
    public void onBackPressed() {
        // Back closes only this screen and skips the home-tab navigation that the cancel button
        // does.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
