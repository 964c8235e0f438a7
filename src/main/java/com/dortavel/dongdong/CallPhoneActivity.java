/*
 * Small confirm screen for a phone number passed in the "Phone" extra. Tapping the number hands it
 * to the system dialer, and both choices close the screen.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 拨打电话：显示 "Phone" 中的号码，点击号码打开拨号盘，取消则关闭
 */
public class CallPhoneActivity extends Activity implements View.OnClickListener {
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("Phone");
        // Covers a missing extra as well as an empty one. The activity finishes before any layout
        // is set, so nothing is shown.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }
        setContentView(R.layout.view_call);
        TextView tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num.setText(phone);
        tv_num.setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The number and cancel views share this listener, so the view id selects the action.
            case R.id.tv_num:
                // 只打开拨号盘并填入号码，不直接拨出
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                // Finishes right after the dialer is started, so returning from the dialer does
                // not show this prompt again.
                finish();
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }
}
