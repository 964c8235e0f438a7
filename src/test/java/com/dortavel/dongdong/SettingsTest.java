/*
 * Robolectric tests for the settings screen, reached after a sign-in through Home, the avatar and
 * the personal centre. Effects are checked where they land: server rows, shared preferences,
 * toasts, the latest dialog, and the intents the screens start. The server is touched once before
 * the class runs. Dialogs are answered through their sure button. Touch gestures are built from
 * raw MotionEvents sent to the decor view, and the main looper is idled afterwards so posted work
 * runs.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortavel.dongdong.account.LoginUIActivity;
import com.dortavel.dongdong.helpcenter.FeedbackActivity;
import com.dortavel.dongdong.helpcenter.HelpCenterActivity;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.runStartedServices;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings jobs: push, caches, update, about, help, feedback, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * Each test instance holds the application, for reading preferences and the login state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Called only for its effect before any test runs; the returned value is dropped.
        server();
    }

    /** Signs in, then Home -> the avatar -> the personal centre -> settings. */
    private SettingActivity openSettings(String phone) {
        // signIn comes before HomeActivity is built, and each next(...) takes the screen that the
        // preceding click started.
        signIn(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_personal_center).performClick();
        PersonalCenterActivity pc = next(home, PersonalCenterActivity.class);
        pc.findViewById(R.id.ibtn_setting).performClick();
        return next(pc, SettingActivity.class);
    }

    private static void confirm() {
        // Clicks tv_sure on the most recent dialog. Callers whose dialog is posted idle the main
        // looper first so that dialog is the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void switchPushMessagesOff() {
        SettingActivity settings = openSettings("13800000004");
        screenshot(settings, "settings");
        settings.findViewById(R.id.rlyt_recommend_new_message).performClick();
        // User 4's row is read once; the condition below checks its IsPush field until it drops to
        // 0.
        JsonObject user = server().db.get("users", "UserId", 4);
        // the switches below hide a moment (100 ms) after the tap
        waitUntil(() -> user.get("IsPush").getAsInt() == 0 && settings.findViewById(R.id.llyt_recommend_new_message).getVisibility() == View.GONE);
        // The read defaults to true, so only a stored false makes this pass.
        assertFalse(new PreferenceStore(app, "dk_Setting").getBoolean("isPush", true));
    }

    @Test
    public void clearTheCacheAndTheChatHistory() {
        SettingActivity settings = openSettings("13800000004");
        settings.findViewById(R.id.rlyt_clean_cache).performClick();
        // Idling lets the confirm dialog appear before confirm() looks for it; the same order is
        // repeated for the chat history.
        shadowOf(settings.getMainLooper()).idle();
        confirm();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.rlyt_clean_talk).performClick();
        shadowOf(settings.getMainLooper()).idle();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForAnUpdate() {
        SettingActivity settings = openSettings("13800000004");
        settings.findViewById(R.id.rlyt_updata).performClick();
        // A one-slot array lets the lambda hand back the intent it found. Each
        // getNextStartedActivity call removes that start from the queue, so starts of other
        // screens are dropped while waiting.
        Intent[] update = new Intent[1];
        waitUntil(() -> (update[0] = shadowOf(settings).getNextStartedActivity()) != null
                && update[0].getComponent().getClassName().equals(UpdateActivity.class.getName()));
        // The prompt is built from the captured intent, so it gets the extras the settings screen
        // gave it.
        UpdateActivity prompt = Robolectric.buildActivity(UpdateActivity.class, update[0]).setup().get();
        screenshot(prompt, "update");
        assertTrue(((TextView) prompt.findViewById(R.id.tv_update_content)).getText().toString().contains("优化找房体验"));
        // Installs not yet allowed: once the user allows them, the downloaded update is installed.
        prompt.findViewById(R.id.btn_update_action).performClick();
        ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
        // Waits for a start for result with request code 100, the permission request.
        waitUntil(() -> (ask[0] = shadowOf(prompt).getNextStartedActivityForResult()) != null && ask[0].requestCode == 100);
        // Installs are allowed on the shadow package manager before the result is delivered.
        shadowOf(prompt.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(prompt).receiveResult(ask[0].intent, Activity.RESULT_OK, null);
        // The prompt must then start an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(prompt).getNextStartedActivity().getAction());
    }

    @Test
    public void openAbout() {
        SettingActivity settings = openSettings("13800000004");
        settings.findViewById(R.id.rlyt_about).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        screenshot(about, "about");
        // The about screen must show this exact version text.
        assertEquals("android V1.0 Build1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void openTheHelpCentreAndSendFeedback() {
        SettingActivity settings = openSettings("13800000004");
        settings.findViewById(R.id.rlyt_feed_back).performClick();
        HelpCenterActivity help = next(settings, HelpCenterActivity.class);
        WebView page = (WebView) help.findViewById(R.id.wv_browser);
        // The help centre must load this page into its WebView first.
        assertEquals("http://h5.dongdong.example/help/hot", shadowOf(page).getLastLoadedUrl());
        screenshot(help, "help-centre");
        help.findViewById(R.id.llyt_feedback).performClick();
        FeedbackActivity feedback = next(help, FeedbackActivity.class);
        ((TextView) feedback.findViewById(R.id.et_content)).setText("太短了");
        feedback.findViewById(R.id.btn_feedback).performClick();
        // Too short a text is refused with a toast, and the screen stays open.
        assertEquals("请详细描述您的反馈建议！", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.et_content)).setText("找房页面的筛选条件希望能记住上次的选择");
        screenshot(feedback, "feedback");
        feedback.findViewById(R.id.btn_feedback).performClick();
        // A long enough text closes the feedback screen at once, before the server has been
        // checked.
        assertTrue(feedback.isFinishing());
        // Exactly one feedback row with this opening text must reach the server, so a repeated
        // submission would also fail the test.
        waitUntil(() -> server().db.where("feedback", f -> f.get("Content") != null
                && f.get("Content").getAsString().startsWith("找房页面的筛选条件")).size() == 1);
    }

    /** The feedback service stops once it has sent the request; the server's answer still shows. */
    @Test
    public void feedbackAnswerShowsAfterTheServiceStops() {
        signIn("13800000004");
        // The service is created, handles one intent and is destroyed before the wait begins, so
        // the toast checked below comes after the service has stopped.
        Robolectric.buildIntentService(com.dortavel.service.helpcenter.FeedbackImgService.class, new Intent(app,
                com.dortavel.service.helpcenter.FeedbackImgService.class).putExtra("Content", "希望能记住上次的筛选条件")).create().handleIntent().destroy();
        waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOut() {
        SettingActivity settings = openSettings("13800000004");
        settings.findViewById(R.id.btn_exit).performClick();
        // The exit dialog is confirmed without idling the looper.
        confirm();
        // After confirming, the user is logged out, settings is finishing and the login screen has
        // been started.
        assertFalse(UserSessionUtil.isLoggedIn(app));
        assertTrue(settings.isFinishing());
        assertEquals(LoginUIActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on a row at the left edge, then a drag up the list: the screen stays; a drag from the edge closes it. */
    @Test
    public void swipeBackOnlyFromTheEdge() {
        SettingActivity settings = openSettings("13800000004");
        View row = settings.findViewById(R.id.rlyt_userinfo);
        int[] at = new int[2];
        // getLocationInWindow gives the row's top in window coordinates, matching the decor view
        // the events are sent to.
        row.getLocationInWindow(at);
        // A press and release at x = 5 with no movement, halfway down the row, counts as a tap and
        // opens the personal info screen.
        drag(settings, 5, at[1] + row.getHeight() / 2f, 0, 0);
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Starting at x = 160 and moving up 30 per step, 90 in all, must not close the screen.
        drag(settings, 160, 300, 0, -30);
        assertFalse(settings.isFinishing());
        // Starting at x = 5 and moving right 40 per step to x = 125 must close it.
        drag(settings, 5, 300, 40, 0);
        assertTrue(settings.isFinishing());
    }

    /** A finger down at (x, y), moved three times by (dx, dy), and lifted, handed down from the window. */
    private static void drag(SettingActivity settings, float x, float y, float dx, float dy) {
        View window = settings.getWindow().getDecorView();
        // Every event uses down time and event time 0 and meta state 0.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            // Moves for i = 1 to 3 put the finger at x + dx, x + 2dx and x + 3dx; drag(settings,
            // 5, 300, 40, 0) moves through x = 45, 85 and 125.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, 0));
        }
        // The lift is at the last move's point, so no extra movement is added.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx * 3, y + dy * 3, 0));
        // Idling runs the work the gesture posted, such as finishing or starting a screen, before
        // the caller asserts.
        shadowOf(settings.getMainLooper()).idle();
    }

}
