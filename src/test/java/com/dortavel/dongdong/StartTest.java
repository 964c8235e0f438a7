/*
 * Drives the app's launch paths under Robolectric against the shared test server, which server()
 * starts once per class. The first start goes from privacy consent through the splash and the
 * guide to the home tabs. The other tests begin at a later start's splash through startSplash,
 * which marks the guide as seen. Robolectric does not launch started activities, so each test
 * reads the intents the app queued and builds the next screen from them by hand. waitUntil polls
 * for results that arrive on the app's background threads, and started() drains the application's
 * queue of started intents until one matches.
 */
package com.dortavel.dongdong;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dortavel.api.UserApi;
import com.dortavel.im.ui.WelcomeActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: privacy consent, splash with the token from the server, the guide, then the home screen.
 * With -Dscreenshots=DIR each screen is written there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Runs once for the class, so the test server is up before any activity sends a request.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Test
    public void launcherReachesHome() {
        // Granted before the first screen is built, so the launch runs with the phone-state
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked at once.
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        screenshot(privacy, "1-privacy");
        // Accepting consent only queues the splash's intent; Robolectric does not start it, so
        // LoadActivity is built from that intent below.
        privacy.findViewById(R.id.btnOK).performClick();

        Intent loadIntent = shadowOf(privacy).getNextStartedActivity();
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class, loadIntent).setup();
        screenshot(load.get(), "2-splash");
        ShadowActivity shadowLoad = shadowOf(load.get());

        // The splash opens the guide for a result, so its intent comes from the for-result queue,
        // not the plain one.
        ShadowActivity.IntentForResult guideIntent = shadowLoad.getNextStartedActivityForResult();
        assertEquals(WelcomeNewActivity.class.getName(), guideIntent.intent.getComponent().getClassName());
        ActivityController<WelcomeNewActivity> guide = Robolectric.buildActivity(WelcomeNewActivity.class, guideIntent.intent).setup();
        screenshot(guide.get(), "3-guide");
        ViewPager pages = (ViewPager) guide.get().findViewById(R.id.vp_welcome);
        // Jumps to the last guide page, taken from the adapter: with N pages the index is N - 1.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        // Idling the main looper lets the pager settle on that page and lay out its children
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Which pager child holds the guide's closing action isn't fixed, so every child that has
        // a click listener is clicked.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
            }
        }
        // The guide must finish with RESULT_OK; that same code is then handed back to the splash.
        assertEquals(Activity.RESULT_OK, shadowOf(guide.get()).getResultCode());
        // Discards any plain intent the splash queued before the result, so the poll below sees
        // only what it starts in answer to the guide.
        shadowLoad.getNextStartedActivity();
        // Delivers the guide's result by hand, since Robolectric does not pass results between
        // activities that were built separately.
        shadowLoad.receiveResult(guideIntent.intent, Activity.RESULT_OK, null);

        // A one-element array lets the lambda store the intent it finds, because lambdas capture
        // only effectively final locals.
        final Intent[] home = new Intent[1];
        // The splash moves on from a background reply, so the queue is polled until an intent
        // appears.
        waitUntil(() -> (home[0] = shadowLoad.getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        FragmentTabHost tabs = homeActivity.mTabHost;
        RecyclerView homeList = (RecyclerView) homeActivity.findViewById(R.id.xrcv_list);
        // Polls until the home list's adapter holds more than two items, so the tabs are switched
        // only after the first screen has loaded.
        waitUntil(() -> homeList.getAdapter().getItemCount() > 2);
        // Walks the five tabs from index 4 down to 0, idling after each switch so that every tab's
        // fragment is created under its tag. Ending on tab 0 leaves the first tab showing for the
        // screenshot.
        for (int i = 4; i >= 0; i--) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(homeActivity.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()));
        }
        screenshot(homeActivity, "4-home");
    }

    /**
     * Initialised per test instance, after Robolectric has created that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The splash of a later start (the guide was seen for this version). */
    private LoadActivity startSplash(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Written synchronously, so the stored version is in place before setup() runs the
        // splash's onCreate.
        new PreferenceStore(app, "dk_Version").putStringSync("version", "1");
        return Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
    }

    /** The next activity of this class that the app started (from any screen or service). */
    private Intent started(Class<?> type) {
        // Matches on the component's class name; implicit intents without a component are skipped
        // rather than throwing.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    /**
     * Drains the application-wide queue inside each waitUntil poll and drops every intent that
     * does not match. The first match is kept in found and ends both the loop and the wait.
     * Skipped intents are gone for any later call.
     */
    private Intent started(java.util.function.Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // found[0] is checked first, so no further intent is taken from the queue once one has
            // matched.
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (wanted.test(next)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A later start whose splash shows the server's ad; tapping the ad opens its page in
     * BrowserActivity with the ad's URL.
     */
    @Test
    public void splashAdOpensItsPage() {
        LoadActivity load = startSplash(null);
        ImageView ad = (ImageView) load.findViewById(R.id.imgv_laod_ad);
        // The ad image loads asynchronously, so the click waits until a drawable is set.
        waitUntil(() -> ad.getDrawable() != null);
        screenshot(load, "splash-ad");
        ad.performClick();
        // The ad page is started for a result, so it is read from the splash's for-result queue.
        Intent page = shadowOf(load).getNextStartedActivityForResult().intent;
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.dongdong.example/activity/spring", page.getStringExtra("url"));
    }

    /** No splash ad on the server (an empty ImageList): the splash goes on to the home screen. */
    @Test
    public void aStartWithoutSplashAdReachesHome() {
        // Removes the ads with AdType 0 from the shared server data before the splash asks for
        // them.
        server().db.remove("ads", a -> a.get("AdType").getAsInt() == 0);
        startSplash(null);
        // The only check: started() must find a HomeActivity intent.
        started(HomeActivity.class);
    }

    /** The server ended the session (a log-out elsewhere): the next start's auto-login drops the saved user. */
    @Test
    public void autoLoginDropsASessionTheServerEnded() {
        signIn("13800000002");
        boolean[] ended = new boolean[1];
        // Ends the session on the server directly, while the app's stored user is left in place.
        UserApi.logOut(new StringObserver() {
            @Override
            public void onNext(String s) {
                ended[0] = true;
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        waitUntil(() -> ended[0]);
        // The local session outlives the server-side log-out until the next start's auto-login
        // runs.
        assertTrue(UserSessionUtil.isLoggedIn(app));
        startSplash(null);
        // Waits for the splash's auto-login reply to clear the saved user.
        waitUntil(() -> !UserSessionUtil.isLoggedIn(app));
    }

    /**
     * The installed build is made to look outdated, so the splash must demand an update.
     */
    @Test
    public void anOutdatedVersionMustUpdate() {
        // A versionCode of 0 in Robolectric's package info puts the installed build below the
        // version the server reports.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // Lets the app install packages, so the update button can lead to the install intent
        // checked below.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        LoadActivity load = startSplash(null);
        Intent update = started(UpdateActivity.class);
        assertTrue(update.getBooleanExtra("mustupdate", false));
        UpdateActivity prompt = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        screenshot(prompt, "forced-update");
        // A forced update labels its second button as exit rather than cancel.
        assertEquals("退出", ((TextView) prompt.findViewById(R.id.btn_cancle_action)).getText().toString());
        prompt.findViewById(R.id.btn_update_action).performClick();
        // The installer is an implicit ACTION_VIEW intent with no component, so it is matched by
        // action, not class.
        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The splash stays open behind the forced update.
        assertFalse(load.isFinishing());
    }

    /** The patch is downloaded and handed to Tinker, whose signature check refuses it (no signed patch can be made). */
    @Test
    public void aHotPatchIsFetchedAndHandedToTinker() {
        JsonObject patch = new JsonObject();
        patch.addProperty("BugId", "");
        patch.addProperty("PackVersion", 1);
        // The download URL points at the test server's apps path, made by replacing /api/ with
        // /apps/ in the base URL, so ".../api/" becomes ".../apps/dongdong.apk".
        patch.addProperty("DownloadUrl", server().baseUrl().replace("/api/", "/apps/") + "dongdong.apk");
        server().db.all("patches").add(patch);
        // The finally block removes the record even if the wait fails, since later tests share the
        // server data.
        try {
            authorise();
            startSplash(null);
            // The downloaded file lands under dongdong/temp in the app's root path; any entry
            // there shows the download happened.
            java.io.File dir = new java.io.File(com.dortavel.common.util.file.FileUtils.getRootPath(app) + "/dongdong/temp/");
            // dir.list() is null while the folder does not exist yet, so it is checked before its
            // length.
            waitUntil(() -> dir.list() != null && dir.list().length > 0);
        } finally {
            server().db.all("patches").remove(patch);
        }
    }

    @Test
    public void aDongdongLinkOpensItsPageInTheRunningApp() {
        startSplash(null);
        // The url query parameter carries the page to open, and FLAG_ACTIVITY_BROUGHT_TO_FRONT is
        // the flag the system sets when an existing task is brought forward.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dongdong://urlAction?url=http://h5.dongdong.example/activity/spring"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LoadActivity again = Robolectric.buildActivity(LoadActivity.class, link).setup().get();
        // A splash opened this way finishes at once instead of repeating the start.
        assertTrue(again.isFinishing());
        // The home screen, built next, opens the link's page, which started() finds in the
        // application-wide queue.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent page = started(BrowserActivity.class);
        assertEquals("http://h5.dongdong.example/activity/spring", page.getStringExtra("url"));
    }

    @Test
    public void anImNotificationOpensTheChatTab() {
        signIn("13800000001");
        // The notification path needs the IM client logged in, so the wait runs until NIMClient
        // reports LOGINED.
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        java.util.ArrayList<IMMessage> messages = new java.util.ArrayList<>();
        // One text message from account dd2 in a one-to-one session, stamped with the current
        // time.
        messages.add(NimStore.newMessage("dd2", SessionTypeEnum.P2P, MsgTypeEnum.text, "这套房还在吗？", null, System.currentTimeMillis()));
        // The message list goes under the IM SDK's notification-content extra, the way a tapped
        // notification delivers it.
        Intent notify = new Intent(app, WelcomeActivity.class).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
        WelcomeActivity entrance = Robolectric.buildActivity(WelcomeActivity.class, notify).setup().get();
        // The entrance screen forwards to home with the flag that asks for the chat tab.
        Intent home = shadowOf(entrance).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("isShowChatTab", false));
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Home reads that flag and selects the message tab.
        assertEquals(HomeActivity.TAB_MESSAGE, homeActivity.mTabHost.getCurrentTab());
    }

    /** A restart with the stored session: the auto-login (User/IsLogin) keeps the user signed in. */
    @Test
    public void autoLoginKeepsTheStoredSession() {
        signIn("13800000002");
        // Clears earlier broadcasts, including those from signIn, so only a login broadcast from
        // this start can end the wait.
        shadowOf(app).clearBroadcastIntents();
        startSplash(null);
        waitUntil(() -> {
            try {
                // Reads the app's broadcast list while its background threads may still be adding
                // to it.
                return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_login".equals(i.getAction()));
            } catch (java.util.ConcurrentModificationException sentMeanwhile) {
                return false; // the app's background threads broadcast too; read again
            }
        });
        assertTrue(UserSessionUtil.isLoggedIn(app));
    }
}
