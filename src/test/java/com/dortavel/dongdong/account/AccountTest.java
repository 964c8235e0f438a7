/*
 * Exercises the account screens under Robolectric against the shared test server: SMS-code login
 * and its errors, choosing among one phone's accounts, registration, the password screens,
 * third-party binding, changing the phone, kick-out and partner-app login. Most tests start from
 * openLogin, which authorises the app and taps the home avatar, and move on with next(), which
 * returns the screen the previous one started. Codes are read back from the server with smsCode
 * after the app requests them. Results are checked through UserSessionUtil's stored session and,
 * where useful, the server's tables.
 */
package com.dortavel.dongdong.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.PersonalInfoActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.SettingActivity;
import com.dortavel.dongdong.TempLoginActivity;
import com.dortavel.dongdong.UpdatePasswordActivity;
import com.dortavel.dongdong.UpdatePasswordNextActivity;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;
import com.dortavel.im.ui.KickOutActivity;
import com.dortavel.utils.UserSessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: SMS-code and password login, registration, password reset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * Initialised per test instance, after Robolectric has created that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Casts to TextView so it serves EditText fields as well; setText fires the fields' text
     * watchers, which the enabled-state checks below rely on.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Home -> the avatar while logged out -> the SMS-code login screen. */
    private LoginUIActivity openLogin() {
        authorise();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping the avatar while nobody is signed in leads to the SMS-code login screen.
        home.findViewById(R.id.imgv_personal_center).performClick();
        return next(home, LoginUIActivity.class);
    }

    /** Types the phone, asks for the code and types the code the server sent. */
    private void enterCode(LoginBaseActivity login, String phone) {
        type(login, R.id.et_tel_num, phone);
        TextView getCode = (TextView) login.findViewById(R.id.tv_get_verificationcode);
        getCode.performClick();
        // The wait ends once the label turns into the resend countdown; only then is the code read
        // from the server.
        waitUntil(() -> getCode.getText().toString().startsWith("再次获取"));
        // The code comes from the test server, so the test does not depend on a fixed value.
        type(login, R.id.et_verificationcode, server().smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_privacy)).setChecked(true);
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        LoginUIActivity login = openLogin();
        enterCode(login, "13800000003");
        screenshot(login, "login");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes from a background reply, hence the wait.
        waitUntil(login::isFinishing);
        assertTrue(UserSessionUtil.isLoggedIn(app));
        assertEquals("王五", UserSessionUtil.getDaoSession(app).getNickName());
    }

    @Test
    public void wrongPhoneOrCodeIsFlagged() {
        LoginUIActivity login = openLogin();
        // Asking for a code with no phone entered only shows a toast.
        login.findViewById(R.id.tv_get_verificationcode).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Seven digits are too short for a phone, so the inline phone error shows.
        type(login, R.id.et_tel_num, "1380000");
        login.findViewById(R.id.tv_get_verificationcode).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_telnum_error).getVisibility());
        enterCode(login, "13800000003");
        // With phone, code and consent filled in, the button is enabled; clearing the code
        // disables it again.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_verificationcode, "");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // Types a code sure to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(login, R.id.et_verificationcode, "000000".equals(server().smsCode("13800000003")) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        View codeError = login.findViewById(R.id.tv_verificationcode_error);
        // The wrong code is reported inline under the code field, and nobody is signed in.
        waitUntil(() -> codeError.getVisibility() == View.VISIBLE);
        assertFalse(UserSessionUtil.isLoggedIn(app));
    }

    @Test
    public void chooseOneOfTheAccountsOfAPhone() {
        LoginUIActivity login = openLogin();
        // This phone has more than one account on the server, so login leads to the account
        // chooser.
        enterCode(login, "13800000008");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        SelecteAccountActivity select = next(login, SelecteAccountActivity.class);
        RecyclerView accounts = (RecyclerView) select.findViewById(R.id.rclv_accounts);
        assertEquals(2, accounts.getAdapter().getItemCount());
        // Measured and laid out by hand at 1080×1920, since the RecyclerView is never attached to
        // a window; without a layout it would have no child views to click.
        accounts.measure(0, 0);
        accounts.layout(0, 0, 1080, 1920);
        // Picks the second account, which the last assert expects to be user id 9.
        accounts.getChildAt(1).performClick();
        screenshot(select, "select-account");
        select.findViewById(R.id.tv_action).performClick();
        waitUntil(select::isFinishing);
        assertEquals(9, UserSessionUtil.getDaoSession(app).getUserId());
    }

    /** Blocked: the password is DES-encrypted with a key the code keeps hidden (empty), so it never goes out. */
    @Test
    public void passwordLoginFailsAsTheCodeReportsIt() {
        LoginUIActivity login = openLogin();
        // Switches to the password login screen.
        login.findViewById(R.id.tv_switch_loginmode).performClick();
        LoginWithAccountActivity withPassword = next(login, LoginWithAccountActivity.class);
        type(withPassword, R.id.et_tel_num, "zhangsan");
        type(withPassword, R.id.et_verificationcode, "123456");
        ((CheckBox) withPassword.findViewById(R.id.cb_privacy)).setChecked(true);
        screenshot(withPassword, "password-login");
        withPassword.findViewById(R.id.btn_login).performClick();
        // Waits for the failure toast, then checks that no session was stored.
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSessionUtil.isLoggedIn(app));
    }

    @Test
    public void registerWithANewPhone() {
        LoginUIActivity login = openLogin();
        enterCode(login, "13900000011");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        SetNickNameActivity nick = next(login, SetNickNameActivity.class);
        // A name with punctuation shows the inline error and keeps the done button disabled.
        type(nick, R.id.et_name, "新人!");
        assertEquals(View.VISIBLE, nick.findViewById(R.id.tv_errorinfo).getVisibility());
        assertFalse(nick.findViewById(R.id.btn_done).isEnabled());
        // A trailing space also keeps the button disabled.
        type(nick, R.id.et_name, "新人们 ");
        assertFalse(nick.findViewById(R.id.btn_done).isEnabled());
        // An accepted name enables the button.
        type(nick, R.id.et_name, "买房新人");
        screenshot(nick, "register");
        nick.findViewById(R.id.btn_done).performClick();
        waitUntil(nick::isFinishing);
        assertEquals("买房新人", UserSessionUtil.getDaoSession(app).getNickName());
        assertEquals("13900000011", UserSessionUtil.getDaoSession(app).getPhone());
    }

    /** A registration request that the server cannot answer says so and leaves the screen to try again. */
    @Test
    public void registrationThatFailsOnTheWayIsReported() throws Exception {
        LoginUIActivity login = openLogin();
        enterCode(login, "13900000012");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        SetNickNameActivity nick = next(login, SetNickNameActivity.class);
        type(nick, R.id.et_name, "买房新人");
        // Reflection reaches the server's private routes map, so one endpoint can be taken away
        // for this test alone.
        java.lang.reflect.Field field = server().getClass().getDeclaredField("routes");
        field.setAccessible(true);
        java.util.Map<String, ?> routes = (java.util.Map<String, ?>) field.get(server());
        // remove returns the handler, which is kept so it can be restored.
        Object register = routes.remove("user/registerbyverificationcodev2"); // the server answers 404
        try {
            nick.findViewById(R.id.btn_done).performClick();
            // The app reports the failed request with its network-check toast.
            waitUntil(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ((java.util.Map<String, Object>) routes).put("user/registerbyverificationcodev2", register);
        }
        // The latest dialog is closed after the failure, and the nickname screen stays open for
        // another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(nick.isFinishing());
    }

    /** The phone is verified by its code; the new password then cannot be sent (hidden DES key). */
    @Test
    public void resetAForgottenPassword() {
        LoginUIActivity login = openLogin();
        login.findViewById(R.id.tv_switch_loginmode).performClick();
        LoginWithAccountActivity withPassword = next(login, LoginWithAccountActivity.class);
        withPassword.findViewById(R.id.tv_forget_pwd).performClick();
        UpdatePasswordActivity reset = next(withPassword, UpdatePasswordActivity.class);
        type(reset, R.id.et_phone, "13800000002");
        reset.findViewById(R.id.btn_valid).performClick();
        // The wait ends at the first toast after the code request.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        type(reset, R.id.et_valid, server().smsCode("13800000002"));
        screenshot(reset, "reset-password");
        // Submitting the right code finishes this screen and starts the next step, with the phone
        // as an extra.
        reset.findViewById(R.id.tv_action).performClick();
        waitUntil(reset::isFinishing);
        UpdatePasswordNextActivity nextStep = next(reset, UpdatePasswordNextActivity.class);
        assertEquals("13800000002", nextStep.getIntent().getStringExtra("phone"));
    }

    /** The third-party logins come from System/getoauthservers; the QQ stand-in cancels every sign-in. */
    @Test
    public void thirdPartyLoginIsOfferedButTheSignInServiceCancels() {
        LoginUIActivity login = openLogin();
        GridView oauths = (GridView) login.findViewById(R.id.gv_oAuths);
        // The adapter is set only once the provider list has come back from the server.
        waitUntil(() -> oauths.getAdapter() != null);
        assertEquals(2, oauths.getAdapter().getCount());
        // Position and id 1 select the second provider; the listener needs no view for the click.
        oauths.performItemClick(null, 1, 1);
        // Idles the main looper so the cancelled sign-in's callbacks run before the checks.
        shadowOf(login.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertFalse(UserSessionUtil.isLoggedIn(app));
    }

    /** What the login does when the server knows no account for the QQ openid (OAuthLoginV2 ErrorStatus 1). */
    @Test
    public void registerWithAThirdPartyAccount() {
        authorise();
        // A new openid the server does not know, with the nickname and head image a provider would
        // hand over.
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("OpenId", "qq-openid-new").putExtra("OAuthType", 3)
                .putExtra("Nickname", "QQ新朋友").putExtra("UserHead", "http://img.dongdong.example/face/qq.jpg").putExtra("UnionId", "");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        type(bind, R.id.et_phone, "13800000001");
        // The llyt_valid layout serves as this screen's get-code button.
        bind.findViewById(R.id.llyt_valid).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        type(bind, R.id.et_valid, server().smsCode("13800000001"));
        // 13800000001 already belongs to an account, so confirming raises a dialog instead of
        // registering; it is dismissed and an unused phone is tried.
        bind.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        type(bind, R.id.et_phone, "13900000066");
        bind.findViewById(R.id.llyt_valid).performClick();
        // Here the wait checks for a server code for the new phone, because the earlier toast
        // already makes shownToastCount above zero.
        waitUntil(() -> server().smsCode("13900000066") != null);
        type(bind, R.id.et_valid, server().smsCode("13900000066"));
        screenshot(bind, "bind-phone");
        bind.findViewById(R.id.btn_sure).performClick();
        waitUntil(bind::isFinishing);
        // The new account keeps the provider's nickname and the newly bound phone.
        assertEquals("QQ新朋友", UserSessionUtil.getDaoSession(app).getNickName());
        assertEquals("13900000066", UserSessionUtil.getDaoSession(app).getPhone());
    }

    /** A third-party account with no head image registers too, by way of a new nickname when its own is taken. */
    @Test
    public void registerAThirdPartyAccountWithoutHeadImage() {
        authorise();
        // With no UserHead extra and a nickname an existing user already has, binding ends on the
        // nickname screen instead of signing in.
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("OpenId", "qq-openid-nohead").putExtra("OAuthType", 3)
                .putExtra("Nickname", "张三").putExtra("UnionId", "");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        type(bind, R.id.et_phone, "13900000067");
        bind.findViewById(R.id.llyt_valid).performClick();
        waitUntil(() -> server().smsCode("13900000067") != null);
        type(bind, R.id.et_valid, server().smsCode("13900000067"));
        bind.findViewById(R.id.btn_sure).performClick();
        waitUntil(bind::isFinishing);
        SetNickNameActivity nick = next(bind, SetNickNameActivity.class);
        type(nick, R.id.et_name, "无头像新人");
        nick.findViewById(R.id.btn_done).performClick();
        waitUntil(nick::isFinishing);
        assertEquals("无头像新人", UserSessionUtil.getDaoSession(app).getNickName());
    }

    @Test
    public void bindAThirdPartyAccountToMyPhone() {
        authorise();
        // BindOAuthFlag 1 binds this openid to the account of the phone entered, which the last
        // assert expects to be user 10.
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("OpenId", "wx-openid-zhoujiu").putExtra("OAuthType", 1)
                .putExtra("UnionId", "wx-union-zhoujiu").putExtra("BindOAuthFlag", 1);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        type(bind, R.id.et_phone, "13800000010");
        bind.findViewById(R.id.llyt_valid).performClick();
        waitUntil(() -> server().smsCode("13800000010") != null);
        // Confirming before any code is typed is refused synchronously with a toast, so it is
        // asserted at once.
        bind.findViewById(R.id.btn_sure).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_valid, server().smsCode("13800000010"));
        bind.findViewById(R.id.btn_sure).performClick();
        waitUntil(bind::isFinishing);
        assertEquals(10, UserSessionUtil.getDaoSession(app).getUserId());
    }

    @Test
    public void changeTheBoundPhone() {
        signIn("13800000011");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_personal_center).performClick();
        // Personal center, then personal info through the head image, then the phone row.
        PersonalCenterActivity pc = next(home, PersonalCenterActivity.class);
        pc.findViewById(R.id.fiv_head).performClick();
        PersonalInfoActivity info = next(pc, PersonalInfoActivity.class);
        info.findViewById(R.id.rlyt_phone).performClick();
        VerificationPhoneActivity verify = next(info, VerificationPhoneActivity.class);
        TextView getCode = (TextView) verify.findViewById(R.id.tv_get_verificationcode);
        getCode.performClick();
        waitUntil(() -> getCode.getText().toString().startsWith("再次获取"));
        // idleFor runs the countdown's delayed ticks without real waiting; 59 s on, the wait
        // expects the label at 0s.
        shadowOf(verify.getMainLooper()).idleFor(Duration.ofSeconds(59));
        waitUntil(() -> "再次获取0s".equals(getCode.getText().toString()));
        // A new request after the countdown restarts it at 60s.
        getCode.performClick();
        waitUntil(() -> "再次获取60s".equals(getCode.getText().toString()));
        // 40 s after the restart the label should read 60 - 40 = 20s; the pattern also accepts
        // 21s, allowing one tick of slack at the boundary.
        shadowOf(verify.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(getCode.getText().toString().matches("再次获取2[01]s"));
        // Same wrong-code choice as in the login test: whichever of 000000 and 111111 the server
        // did not send.
        type(verify, R.id.et_code, "000000".equals(server().smsCode("13800000011")) ? "111111" : "000000");
        verify.findViewById(R.id.btn_next).performClick();
        // On this screen a wrong code is reported by toast, not by an inline error.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.et_code, server().smsCode("13800000011"));
        verify.findViewById(R.id.btn_next).performClick();
        waitUntil(verify::isFinishing);
        ChangePhoneNOActivity change = next(verify, ChangePhoneNOActivity.class);
        // enterCode takes a LoginBaseActivity, so this screen shares the login screens' field ids
        // and base class.
        enterCode(change, "13900000111");
        screenshot(change, "change-phone");
        change.findViewById(R.id.btn_login).performClick();
        waitUntil(change::isFinishing);
        assertEquals("13900000111", UserSessionUtil.getDaoSession(app).getPhone());
        // Both the local session and the server's users row for user 11 hold the new phone.
        assertEquals("13900000111", server().db.get("users", "UserId", 11).get("Phone").getAsString());
    }

    /** Nobody signed in: the help entry of the settings asks to bind a phone first (as a 402 reply does). */
    @Test
    public void bindAPhoneWhenAsked() {
        authorise();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rlyt_feed_back).performClick();
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(BindPhoneTipActivity.class.getName(), tip.getComponent().getClassName());
        BindPhoneTipActivity dialog = Robolectric.buildActivity(BindPhoneTipActivity.class, tip).setup().get();
        screenshot(dialog, "bind-phone-tip");
        dialog.findViewById(R.id.tv_bind).performClick();
        // The tip's bind action leads to the same phone-change screen used after verification.
        next(dialog, ChangePhoneNOActivity.class);
    }

    @Test
    public void getKickedOutWhenLoggedInElsewhere() {
        signIn("13800000001");
        // The kick-out goes through the IM client, so the client must be logged in first.
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        // Raises the IM kick-out for the signed-in account.
        NimStore.kickOut();
        Intent[] kicked = new Intent[1];
        // Each poll takes one intent, and any that is not for KickOutActivity is dropped, until
        // that one shows up.
        waitUntil(() -> (kicked[0] = shadowOf(app).getNextStartedActivity()) != null
                && kicked[0].getComponent().getClassName().equals(KickOutActivity.class.getName()));
        KickOutActivity dialog = Robolectric.buildActivity(KickOutActivity.class, kicked[0]).setup().get();
        screenshot(dialog, "kick-out");
        // The session is already cleared when the dialog opens.
        assertFalse(UserSessionUtil.isLoggedIn(app));
        dialog.findViewById(R.id.bt_relogin).performClick();
        Intent home = shadowOf(dialog).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Relogin returns home with the showLogin flag set.
        assertTrue(home.getBooleanExtra("showLogin", false));
    }

    /** Blocked like the password login: the new password is DES-encrypted with the hidden key, so nothing is sent. */
    @Test
    public void setAPasswordLaterIsNotSent() {
        signIn("13800000001");
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.rlyt_repair_password).performClick();
        SetPassWordActivity setPwd = next(info, SetPassWordActivity.class);
        type(setPwd, R.id.et_pwd, "abc12345");
        screenshot(setPwd, "set-password");
        setPwd.findViewById(R.id.btn_done).performClick();
        // Idles the looper so that anything the done click posted has run before the checks.
        shadowOf(setPwd.getMainLooper()).idle();
        assertTrue(UserSessionUtil.isLoggedIn(app));
        // The server still holds user 1's seeded password, so the new one never reached it.
        assertEquals("123456", server().db.get("credentials", "UserId", 1).get("Password").getAsString());
    }

    @Test
    public void authoriseAPartnerAppWithThisLogin() {
        signIn("13800000001");
        // packName names the app asking for authorisation; this app's own package is used.
        Intent intent = new Intent(app, TempLoginActivity.class).putExtra("packName", app.getPackageName());
        TempLoginActivity auth = Robolectric.buildActivity(TempLoginActivity.class, intent).setup().get();
        screenshot(auth, "partner-login");
        // The screen shows the signed-in user's name as the account to authorise.
        assertEquals(UserSessionUtil.getDaoSession(app).getUserName(), ((TextView) auth.findViewById(R.id.tv_auth_account_name)).getText().toString());
        auth.findViewById(R.id.tv_auth_switch_account).performClick();
        // Switching account opens the login screen for a result.
        assertEquals(LoginUIActivity.class.getName(), shadowOf(auth).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
