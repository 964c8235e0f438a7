/*
 * Dialog-styled screen that asks the user to bind a phone. Its window is centered and ButterKnife
 * wires the views and clicks. Cancel just closes it, while bind opens the change-phone screen and
 * then closes.
 */
package com.dortavel.account.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.base.BaseActivity;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dongdong.R;

/**
 * 创建绑定手机号提示弹框
 */
public class BindPhoneTipActivity extends BaseActivity {

    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_bind)
    TextView tvBind;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    BindPhoneTipActivity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_creat_bind_phone);
        // Must follow setContentView, because binding looks up the views in the layout that was
        // just set.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_bind:
                // finish runs after the next screen is started, so this prompt leaves the back
                // stack.
                IntentNavigator.startChangePhone(activity);
                finish();
                break;
        }
    }
}
