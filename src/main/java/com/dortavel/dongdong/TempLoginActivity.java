/*
 * Shows an authorization-style screen with the requesting app's icon and label, taken from the
 * "packName" extra, and the signed-in user's name and avatar. When nobody is logged in, it first
 * opens LoginUIActivity for a result with the authLogin extra set to true. After login, an OK
 * result reloads and shows the user. Any other result closes the screen if there is still no
 * session. The cancel text closes the screen, and switch account runs the same login launch again.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.account.LoginUIActivity;
import com.dortavel.service.AppContext;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;

public class TempLoginActivity extends Activity {
    private static final String TAG = "TempLoginActivity";
    public static final String AUTH_LOGIN_KEY = "authLogin";
    /**
     * onActivityResult acts on resultCode alone, so results under any request code are handled the
     * same way.
     */
    private static final int REQUEST_CODE_LOGIN = 0x2fa;
    private ImageView mIvAppIcon;
    private TextView mTvAppName;
    private FontTextView mTvTitle;
    private FilletImageView mIvAccount;
    private FontTextView mTvAccountName;
    private FontTextView mTvCancel;
    private Button mBtnLogin;
    private ImageButton mBtnBack;
    private FontTextView mTvSwitchAccount;

    /**
     * Reread from the session each time showUserInfo runs, so it reflects the latest login.
     */
    private UserInfo2 mCurrentUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_login);
        initUI();
        initEvent();

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result while a session already exists leaves the screen showing the previous
        // user; this happens, for example, when switch account is cancelled.
        if (resultCode == RESULT_OK) {
            showUserInfo();
        } else {
            if (!UserSessionUtil.isLoggedIn(getApplicationContext())) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initUI() {
        mIvAppIcon = (ImageView) findViewById(R.id.iv_auth_app_icon);
        mTvAppName = (TextView) findViewById(R.id.tv_auth_app_name);
        mTvTitle = (FontTextView) findViewById(R.id.tv_title);
        mIvAccount = (FilletImageView) findViewById(R.id.iv_auth_account_img);
        mTvAccountName = (FontTextView) findViewById(R.id.tv_auth_account_name);
        mTvCancel = (FontTextView) findViewById(R.id.tv_auth_cancel);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        mTvSwitchAccount = (FontTextView) findViewById(R.id.tv_auth_switch_account);

        mTvTitle.setText("星禾登录");
        // The back button is hidden, and the cancel text becomes the visible way to close the
        // screen.
        mBtnBack.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.VISIBLE);
        mTvCancel.setClickable(true);
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        mBtnLogin.setOnClickListener(mClickListener);
        mTvCancel.setOnClickListener(mClickListener);
        mTvSwitchAccount.setOnClickListener(mClickListener);
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matches the clicked view by identity against the stored fields rather than by
            // resource id.
            if (v == mBtnLogin)
                onClickLogin();
            else if (v == mTvCancel)
                onClickBack();
            else if (v == mTvSwitchAccount)
                onClickSwitchAccount();
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        mCurrentUser = UserSessionUtil.getDaoSession(this);
        if (!UserSessionUtil.isLoggedIn(getApplicationContext())) {
            // Returns before the showAppInfo call below, so the app icon and name are filled here.
            showAppInfo();
            showLoginActivity();
            return;
        }
        showUserInfo();

        showAppInfo();
    }

    /**
     * Both initData, when there is no session, and switch account come through here, and either
     * way the result lands in onActivityResult.
     */
    private void showLoginActivity() {
        AppContext.isInit = 1;
        Intent intent = new Intent(TempLoginActivity.this, LoginUIActivity.class);
        intent.putExtra(AUTH_LOGIN_KEY,true);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * 根据用户信息计算用户类型，无匹配时返回 -1
     */
    private int getUserType(UserInfo2 user) {
        // Flag 1 with type 2 or 3 gives 1, and flag 0 with type 2 or 3 gives 2. Type 1 or 7 gives
        // 3 with flag 1 and 4 with flag 0. For example, flag 0 with type 7 gives 4, and flag 1
        // with type 5 gives -1.
        if (user.getIdentityFlag() == 1 && (user.getIdentityType() == 3 || user.getIdentityType() == 2))
            return 1;
        else if (user.getIdentityFlag() == 0 && (user.getIdentityType() == 3 || user.getIdentityType() == 2))
            return 2;
        else if (user.getIdentityFlag() == 1 && user.getIdentityType() == 1)
            return 3;
        else if (user.getIdentityFlag() == 0 && user.getIdentityType() == 1)
            return 4;
        else if (user.getIdentityFlag() == 1 && user.getIdentityType() == 7)
            return 3;
        else if (user.getIdentityFlag() == 0 && user.getIdentityType() == 7)
            return 4;
        else
            return -1;
    }


    private void showUserInfo() {
        mCurrentUser = UserSessionUtil.getDaoSession(this);
        mTvAccountName.setText(mCurrentUser.getUserName());
        // The placeholder avatar shows while Glide loads the user's image.
        Glide.with(this).load(mCurrentUser.getAvatarUrl()).placeholder(R.drawable.ic_user_man_head).into(mIvAccount);
    }

    private void showAppInfo() {
        // The label and icon are looked up from the package named in the caller's intent.
        String packName = getIntent().getStringExtra("packName");
        try {
            PackageManager packageManager = getPackageManager();
            CharSequence appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packName, 0));
            Drawable appIcon = packageManager.getApplicationIcon(packName);
            mIvAppIcon.setImageDrawable(appIcon);
            mTvAppName.setText(appName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name only prints the stack trace; the icon and name views keep
            // their layout contents.
            e.printStackTrace();
        }
    }

    private void onClickLogin() {
    }

    private void onClickBack() {
        finish();
    }

    private void onClickSwitchAccount() {
        showLoginActivity();
    }

}
