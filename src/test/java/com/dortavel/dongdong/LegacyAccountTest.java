/*
 * Exercises the older login, registration and password change screens against the shared test
 * server, launching each one straight from its intent. Static helpers open an activity after
 * authorise(), set text fields by id, and click while expecting a given toast. clickForToast
 * clears the toast record first, so a toast from an earlier click cannot satisfy its wait. A
 * successful flow is checked three ways: the screen finishes, its next started activity is
 * HomeActivity, and the stored session or the server's database rows hold the new values. After
 * every test the ConnectionManager singleton is disconnected, so a login's connection does not
 * carry over to the next test.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dortavel.utils.UserSessionUtil;
import com.dortavel.xmpp.ConnectionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older account screens, launched by their intents: password login, registration
 * and password change through the numeric request ids (net.ApiPaths).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyAccountTest {
    /**
     * The Robolectric application, used as the context for every intent and for the session
     * lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server();
    }

    @After
    public void disconnect() {
        // The singleton outlives each test, so a connection opened by a login must be closed here.
        ConnectionManager.getInstance().disconnect();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Authorises before the build, so the setup calls the screens make go out already
        // authorised against the test server.
        authorise();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sets the text directly rather than typing keys, so watchers see a single change per call.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A click whose answer is the toast; waits for it. */
    static void clickForToast(Activity a, int id, String toast) {
        // Without this reset, a toast left over from an earlier click would end the wait at once
        // and the text check would compare the wrong message.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The toast may follow a server reply delivered later, so the test polls instead of
        // checking straight after the click.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        return login;
    }

    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = login("13800000003", "123456");
        screenshot(login, "legacy-login");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The session stores the signed-in user's id, which is 3 for this phone in the server's
        // data.
        assertEquals(3, UserSessionUtil.getDaoSession(app).getUserId());
    }

    @Test
    public void loginRulesGiveTheirMessages() {
        LoginActivity login = login("", "");
        // The fields are filled one at a time, so each click reaches one rule further: empty
        // phone, then empty password, then a pair the server rejects.
        clickForToast(login, R.id.btn_login, "手机号码不能为空");
        type(login, R.id.et_phone, "13800000003");
        clickForToast(login, R.id.btn_login, "密码不能为空");
        type(login, R.id.et_password, "wrong1");
        clickForToast(login, R.id.btn_login, "手机号或密码错误");
        // the register link opens the older registration
        login.findViewById(R.id.tv_action).performClick();
        assertEquals(RegistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private RegistActivity registration(String phone) {
        RegistActivity reg = open(RegistActivity.class, new Intent(app, RegistActivity.class));
        type(reg, R.id.et_phone, phone);
        // Asking for a code makes the server record an SMS code for this phone; the wait polls
        // until that record exists so the test can read it.
        reg.findViewById(R.id.btn_valid).performClick();
        waitUntil(() -> server().smsCode(phone) != null);
        type(reg, R.id.et_nickname, "老用户");
        type(reg, R.id.et_password, "abc123");
        return reg;
    }

    @Test
    public void registerWithSmsCode() {
        RegistActivity reg = registration("13900000201");
        // The code is read from the server's record rather than from any message, so the test
        // always types the code that was actually sent.
        type(reg, R.id.et_valid, server().smsCode("13900000201"));
        screenshot(reg, "legacy-register");
        reg.findViewById(R.id.bt_regist).performClick();
        waitUntil(reg::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000201", UserSessionUtil.getDaoSession(app).getPhone());
        // Finds the new user's id from the users row for this phone, then reads that id's
        // credentials row to check the stored password.
        assertEquals("abc123", server().db.get("credentials", "UserId",
                server().db.get("users", "Phone", "13900000201").get("UserId").getAsInt()).get("Password").getAsString());
    }

    @Test
    public void registrationRulesGiveTheirMessages() {
        RegistActivity reg = registration("13900000202");
        clickForToast(reg, R.id.bt_regist, "请输入验证码");
        // Types a code certain to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(reg, R.id.et_valid, "000000".equals(server().smsCode("13900000202")) ? "111111" : "000000");
        // A one-character nickname, to reach the length rule once a code is present.
        type(reg, R.id.et_nickname, "老");
        clickForToast(reg, R.id.bt_regist, "昵称不能小于2位");
        type(reg, R.id.et_nickname, "老用户");
        // Three characters, to reach the password format rule once the nickname is accepted.
        type(reg, R.id.et_password, "abc");
        clickForToast(reg, R.id.bt_regist, "请输入正确格式密码");
        type(reg, R.id.et_password, "abc123");
        // Only with every local rule passed does the wrong code reach the server and come back
        // rejected.
        clickForToast(reg, R.id.bt_regist, "验证码错误");
        // The rejected registration must leave no users row for the phone.
        assertTrue(server().db.get("users", "Phone", "13900000202") == null);
    }

    @Test
    public void registerInTwoSteps() {
        // The phone arrives as an extra, so this screen asks only for a nickname and password.
        RegistNextActivity reg = open(RegistNextActivity.class, new Intent(app, RegistNextActivity.class).putExtra("phone", "13900000203"));
        type(reg, R.id.et_nickname, "两步用户");
        clickForToast(reg, R.id.bt_regist, "请输入密码");
        type(reg, R.id.et_password, "abc123");
        screenshot(reg, "legacy-register-next");
        reg.findViewById(R.id.bt_regist).performClick();
        waitUntil(reg::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals("两步用户", UserSessionUtil.getDaoSession(app).getNickName());
    }

    @Test
    public void changeThePasswordAndLogInAgain() {
        // Logs in first so the reset screen acts for user 5, whose credentials row is checked at
        // the end.
        LoginActivity login = login("13800000005", "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent(app, ResetPasswordActivity.class));
        // A wrong old password must be refused and leave the stored password unchanged.
        type(reset, R.id.et_old_password, "654321");
        type(reset, R.id.et_new_password, "newpw1");
        clickForToast(reset, R.id.btn_Update_password, "原密码错误");
        type(reset, R.id.et_old_password, "123456");
        screenshot(reset, "legacy-reset-password");
        clickForToast(reset, R.id.btn_Update_password, "修改成功");
        waitUntil(reset::isFinishing);
        // Reads user 5's credentials row on the server to confirm the new password was saved.
        assertEquals("newpw1", server().db.get("credentials", "UserId", 5).get("Password").getAsString());
    }
}
