/*
 * Group message settings screen that looks up five checkboxes and sets the title. Within this
 * class, only the back button gets a listener.
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

public class GroupMessageSettingActivity extends BaseActivity {
    private ImageButton backButton;
    private FontTextView titleText;
    private CheckBox groupChatCheck, noticeCheck, dynamicCheck, fileCheck, eventCheck;
    /**
     * Built once when the field is initialised and attached to the back button in initViews.
     */
    private View.OnClickListener clickListener = new MessageSettingClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message_setting);
        this.initViews();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the screen closes when the user is not logged in.
        if (!UserManager.isLogin(this)) {
            this.finish();
        }
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) this.findViewById(R.id.tv_title);
        groupChatCheck = (CheckBox) this.findViewById(R.id.cb_group_chat_message);
        noticeCheck = (CheckBox) this.findViewById(R.id.cb_notice);
        dynamicCheck = (CheckBox) this.findViewById(R.id.cb_dynamic);
        fileCheck = (CheckBox) this.findViewById(R.id.cb_file);
        eventCheck = (CheckBox) this.findViewById(R.id.cb_event);

        backButton.setOnClickListener(clickListener);
    }

    private void initData() {
        titleText.setText("群消息设置");
    }
}
