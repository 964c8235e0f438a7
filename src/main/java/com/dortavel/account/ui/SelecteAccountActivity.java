/*
 * Shows the accounts from the intent extra "list" in a vertical RecyclerView. When the title-bar
 * action is tapped, it logs in with the "phone" and "code" extras plus the UserId of the row
 * chosen in AccountAdapter. ButterKnife injects the views and routes both clicks to onViewClicked,
 * and the login reply either finishes the page or shows the server message.
 */
package com.dortavel.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.account.api.AccountApi;
import com.dortavel.account.entity.AccountEntity;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.module.AccountAdapter;
import com.dortavel.utils.DialogHelper;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

/**
 * 选择帐号
 */
public class SelecteAccountActivity extends BaseActivity {
    SelecteAccountActivity activity = this;
    /**
     * These fields are package-private because SelecteAccountActivity_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.tv_action)
    FontTextView tvAction;
    @BindView(R.id.rclv_accounts)
    RecyclerView rclvAccounts;
    private ArrayList<AccountEntity> accounts;
    private AccountAdapter adapter;
    private String phoneNo;
    private String verifyCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_account);
        ButterKnife.bind(this);
        // All three extras are read before initView, which hands accounts to the adapter.
        accounts = getIntent().getParcelableArrayListExtra("list");
        phoneNo = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("code");
        initView();
    }

    private void initView() {
        tvAction.setText("登录");
        tvAction.setVisibility(View.VISIBLE);
        tvTitle.setText("选择帐号");

        adapter = new AccountAdapter();
        adapter.setAccounts(accounts);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rclvAccounts.setLayoutManager(mLayoutManager);
        rclvAccounts.setAdapter(adapter);
    }

    @OnClick({R.id.imgbtn_back, R.id.tv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                activity.finish();
                break;
            case R.id.tv_action:
                doLogin();
                break;
        }
    }

    private void doLogin(){
        createLoadingDialog(activity,"正在登录...");
        AccountEntity entity = adapter.getSelectedAccount();
        // The loading dialog opens before the request and is closed first thing in both callbacks.
        AccountApi.login(activity, phoneNo, verifyCode, entity.UserId, new RequestCallback() {
            @Override
            protected void onSuccess(JsonResponse json) {
                LoginEntity userInfo = (LoginEntity) json.Data;
                cancleLoadingDialog();
                // ErrorStatus 0 ends the page; any other status shows the server message, and
                // status 11 also opens VerificationPhoneActivity on top.
                if (userInfo.ErrorStatus == 0) {
                    finish();
                } else {
                    ToastUtils.showToast(activity, userInfo.Message);
                    if (userInfo.ErrorStatus == 11) {
                        Intent intent = new Intent(activity, VerificationPhoneActivity.class);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            protected void onFailure() {
                cancleLoadingDialog();
                ToastUtils.showToast(activity, "登录失败");
            }
        });
    }

    final void showHelpDialog() {
        // Same help flow as the login page: OK opens the dialer with the fixed help number.
        DialogHelper.showHelpDialog(activity, new DialogHelper.OnOkClickListener() {
            @Override
            public void onOkClick() {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
            }
        });
    }
}
