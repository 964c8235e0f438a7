/*
 * Group message settings screen: InitUI binds a back button, a title and five check boxes from the
 * layout, and InitData then sets the title text. Only the back button gets a click listener, which
 * finishes the screen. onResume closes the screen when the user is no longer logged in.
 */
package com.dortavel.dongdong.group;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;

/**
 *
 * 群消息设置
 *
 */
public class GroupMessageSettingActivity extends BaseActivity {

    /**
     * 返回按钮
     */
    private ImageButton imgbtn_back;

    /**
     * 标题
     */
    private FontTextView tv_title;

    /**
     * 群聊消息
     */
    private CheckBox cb_group_chat_message;

    /**
     * 群公告
     */
    private CheckBox cb_notice;

    /**
     * 群动态
     */
    private CheckBox cb_dynamic;

    /**
     * 群文件
     */
    private CheckBox cb_file;

    /**
     * 群活动
     */
    private CheckBox cb_event;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message_setting);
        // InitUI has to run first, because InitData writes to tv_title, which InitUI looks up.
        InitUI();
        InitData();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // This is checked on each resume so the screen closes if the session ended while it was in
        // the background.
        if (!UserSessionUtil.isLoggedIn(this)) {
            finish();
        }
    }

    /**
     * 初始化ui控件
     */
    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        cb_group_chat_message = (CheckBox) findViewById(R.id.cb_group_chat_message);
        cb_notice = (CheckBox) findViewById(R.id.cb_notice);
        cb_dynamic = (CheckBox) findViewById(R.id.cb_dynamic);
        cb_file = (CheckBox) findViewById(R.id.cb_file);
        cb_event = (CheckBox) findViewById(R.id.cb_event);

        // Only the back button is wired here; the check boxes are bound, but this class gives them
        // no listener and never reads their state.
        imgbtn_back.setOnClickListener(clickListener);
    }


    /**
     * 初始化UI响应事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int viewId = v.getId();

            switch (viewId) {
                //返回
                case R.id.imgbtn_back:
                    finish();
                    break;

            }
        }
    };

    /**
     * 加载初始化数据
     */
    private void InitData(){
        tv_title.setText("\u7fa4\u6d88\u606f\u8bbe\u7f6e");
    }
}
