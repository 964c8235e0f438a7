/*
 * Shows a centered prompt with a message and two buttons. Cancel simply closes it, while bind
 * opens the phone-change screen and then closes this prompt so back navigation does not land here
 * again.
 */
package com.dortavel.dongdong.account;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;

public class BindPhoneTipActivity extends BaseActivity {


    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_bind)
    TextView tvBind;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    BindPhoneTipActivity mContext = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // The layout has to be set before ButterKnife.bind, because binding looks the annotated
        // views up inside it.
        setContentView(R.layout.dialog_creat_bind_phone);
        ButterKnife.bind(this);
    }


    @OnClick({R.id.tv_cancel, R.id.tv_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_bind:
                IntentNavigator.startChangePhone(mContext);
                finish();
                break;
        }
    }
}
