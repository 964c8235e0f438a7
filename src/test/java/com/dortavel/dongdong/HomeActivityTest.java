/*
 * Drives HomeActivity under Robolectric against the shared test server, checking that what comes
 * back into the home screen is acted on: area picker results, a decoded QR scan, an intent that
 * opens a given pager page, and an update found while LoadActivity was on top. Helpers build a
 * fresh HomeActivity into the home field, switch to the second tab and one of its pager pages,
 * then hand the picker's result back through receiveResult, because activities built separately
 * are not connected to each other. Each test authorises or signs in first, since the screens load
 * data from the server. waitUntil polls for that asynchronous work, while idle() runs the
 * main-looper tasks that tab and page changes post.
 */
package com.dortavel.dongdong;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.dongdong.ownerhouse.MyOwnerHouseListActivity;
import com.dortavel.fragment.FindRentHouseFragment;
import com.dortavel.fragment.FindSecondHandHouseFragment;
import com.dortavel.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static com.dortavel.dongdong.house.HouseTesting.rowWith;
import static com.dortavel.dongdong.house.HouseTesting.shows;
import static com.dortavel.dongdong.house.HouseTesting.started;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What reaches the home screen is handed on: picker and scan results, the page to open, the update prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * Runs once before any test so the test server is up before the first activity asks it for
     * data.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Set by every test or helper that builds a home screen; started-activity intents and results
     * are read from and fed to this instance, so it must be the activity that made the request.
     */
    private HomeActivity home;

    /**
     * Runs the main looper's pending tasks, so fragment transactions and pager changes posted by
     * setCurrentTab or setCurrentItem have taken effect before any view is looked up.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen on its 找房 tab. */
    private Fragment findHouseTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 1 is the second tab; its fragment can only be found by its tag after idle() lets
        // the tab change commit.
        home.mTabHost.setCurrentTab(1);
        idle();
        return home.getSupportFragmentManager().findFragmentByTag("findhouse");
    }

    /** The page of the 找房 tab (买房 0, 租房 1), shown. */
    private View findHousePage(int page, Class<? extends Fragment> type) {
        Fragment tab = findHouseTab();
        ((ViewPager) tab.getView().findViewById(R.id.vp_find_house)).setCurrentItem(page);
        // The pager's child fragments settle only after this idle, so the search below would
        // otherwise find no fragment of the requested type.
        idle();
        // Matches by class, not by position, so the order in which the child manager holds its
        // fragments does not matter.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks the first district as a whole in the area picker that the page opens, as the picker returns it. */
    private void pickArea(View page) {
        page.findViewById(R.id.llyt_area).performClick();
        // The page opens the picker for a result; this captured intent both builds the picker
        // below and identifies the request when the result is handed back.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, pick.intent).setup().get();
        ListView big = (ListView) area.findViewById(R.id.lv_big_area);
        // The district list fills from the server asynchronously, so the test waits for at least
        // one row before clicking.
        waitUntil(() -> big.getAdapter().getCount() > 0);
        shadowOf(big).performItemClick(0);
        ViewGroup row = (ViewGroup) area.findViewById(R.id.llyt_area);
        // The second-level list is taken as the row's last child, so this relies on it having been
        // added after the district list.
        ListView small = (ListView) row.getChildAt(row.getChildCount() - 1);
        waitUntil(() -> small.getAdapter().getCount() > 0);
        shadowOf(small).performItemClick(0);
        // Delivers the picker's result code and data to home as if the system returned them;
        // idle() then lets the page apply the pick before its label is read.
        shadowOf(home).receiveResult(pick.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        idle();
    }

    @Test
    public void aPickedAreaReachesTheBuyPage() {
        authorise();
        View page = findHousePage(0, FindSecondHandHouseFragment.class);
        pickArea(page);
        // Expects the name of the first district in the server's area data, which is what the two
        // first-row clicks pick.
        assertEquals("福田", ((TextView) page.findViewById(R.id.tv_area)).getText().toString());
    }

    /** Drags the price slider's upper thumb from the right end to the middle. */
    private static void setPrice(View page) {
        // The slider view is the first child of its container.
        View bar = ((ViewGroup) page.findViewById(R.id.llyt_seedbar_price)).getChildAt(0);
        // The grab point is the pressed-thumb bitmap's width plus 14 dp in pixels; with a 40 px
        // bitmap at density 2, that is 40 + 28 = 68 px in from the right edge.
        float thumb = BitmapFactory.decodeResource(bar.getResources(), R.drawable.bg_seek_bar_imb_pressesd).getWidth()
                + 14 * bar.getResources().getDisplayMetrics().density;
        // Pressing at that offset lands on the upper thumb, and lifting at half the bar's width
        // moves it there; y = 5 keeps both touches inside the bar's height.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - thumb, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
    }

    @Test
    public void theFindButtonMatchesTheBuyAndRentDemands() {
        signIn("13800000003");
        // Serves both as the pager page (sourceType - 1) and as the expected SourceType extra: 1
        // on the buy page, then 2 on the rent page, so the list order below must match.
        int sourceType = 1;
        for (Class<? extends Fragment> type : Arrays.asList(FindSecondHandHouseFragment.class, FindRentHouseFragment.class)) {
            View page = findHousePage(sourceType - 1, type);
            pickArea(page);
            setPrice(page);
            assertTrue(page.findViewById(R.id.bt_find_house).isEnabled());
            page.findViewById(R.id.bt_find_house).performClick();
            // A one-element array lets the lambda keep the intent it polled, because a lambda
            // cannot assign a local variable.
            Intent[] match = new Intent[1];
            // getNextStartedActivity removes each intent it returns, so this drains any other
            // activities home started until one targets MatchLoadActivity.
            waitUntil(() -> (match[0] = shadowOf(home).getNextStartedActivity()) != null
                    && match[0].getComponent().getClassName().equals(MatchLoadActivity.class.getName()));
            // The post-increment checks 1 on the first pass and 2 on the second.
            assertEquals(sourceType++, match[0].getIntExtra("SourceType", 0));
            assertTrue(match[0].getIntExtra("PriceTo", 0) > 0);
        }
    }

    @Test
    public void aScannedLinkOpensInTheBrowser() throws Exception {
        authorise();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.xrcv_list);
        // The tools row appears once the home data has loaded; the outer rowWith finds that row
        // and the inner one finds the scan tile in its nested list.
        waitUntil(() -> shows(list, "扫一扫"));
        rowWith((RecyclerView) rowWith(list, "扫一扫").findViewById(R.id.rclv_tools), "扫一扫").performClick();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The fake holder never creates a surface by itself, so surfaceCreated is called on each
        // registered callback by hand to make the capture screen open its camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);

        // Reads the private camera field of the CameraManager singleton to get the preview size
        // the decoder will receive.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        String link = "https://h5.dongdong.example/activity/spring";
        // The code is encoded at exactly the preview size, so each module maps straight onto frame
        // pixels.
        BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame holds width*height luminance bytes plus half as many colour bytes;
        // 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            // Only the luminance plane is filled: dark modules become 0 and light ones 255, while
            // the colour bytes stay 0.
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        // Hands the frame to the preview callback the capture screen registered; a successful
        // decode finishes that screen, as the next assertion checks.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(link, started(home, BrowserActivity.class).getStringExtra("url"));
    }

    @Test
    public void iWantALoanOpensTheLoanPage() {
        signIn("13800000005");
        findHouseTab();
        home.findViewById(R.id.find_home_tv_proprietor).performClick();
        MyOwnerHouseListActivity owner = next(home, MyOwnerHouseListActivity.class);
        owner.findViewById(R.id.tv_action).performClick();
        // The owner list's action starts a HomeActivity intent, which is built here as a second
        // home screen so the page it selects can be read.
        HomeActivity loan = Robolectric.buildActivity(HomeActivity.class, shadowOf(owner).getNextStartedActivity()).setup().get();
        idle();
        // Expects the third pager page, after buy (0) and rent (1).
        assertEquals(2, ((ViewPager) loan.findViewById(R.id.vp_find_house)).getCurrentItem());
    }

    @Test
    public void aNewerVersionFoundAtTheSplashIsOfferedOnTheHome() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), LoadActivity.class);
        // The activity manager now reports a single task whose top activity is LoadActivity, the
        // case in which home is expected to start UpdateActivity.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        authorise();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent update = started(home, UpdateActivity.class);
        assertEquals("1. 修复已知问题\n2. 优化找房体验", update.getStringExtra("releaseNotes"));
        // Defaults to true so that a missing extra fails the assertion rather than passing it.
        assertFalse(update.getBooleanExtra("mustupdate", true));
    }
}
