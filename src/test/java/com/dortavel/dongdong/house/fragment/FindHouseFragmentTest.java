/*
 * Drives the home screen's find-house tab under Robolectric. Each test builds a HomeActivity and
 * switches its tab host to the find-house tab. It then clicks or taps views and checks which
 * activity is queued to start next, with which extras, or which dialog shows. The helpers share
 * the homeScreen and home fields, which findHouseTab sets, so findHouseTab must run before page,
 * tap, nearby, demandThreeRooms or matchScreen. The main looper is idled after each step so that
 * posted work runs before the next check.
 */
package com.dortavel.dongdong.house.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.dongdong.CallPhoneActivity;
import com.dortavel.dongdong.DemandMatchActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.MatchLoadActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.SelectAreaActivity;
import com.dortavel.dongdong.ToolCenterActivity;
import com.dortavel.dongdong.account.LoginUIActivity;
import com.dortavel.fragment.FindRentHouseFragment;
import com.dortavel.fragment.FindSecondHandHouseFragment;
import com.dortavel.service.AppContext;
import com.dortavel.widget.FontTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static com.dortavel.dongdong.house.HouseTesting.started;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find-house tab: tool centre, more services, the loan tab's call button, 附近, house types and demands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindHouseFragmentTest {
    /**
     * Set by findHouseTab and replaced on each call; kept so that a test can later pause and
     * resume the same activity, as aRepeatedDemandSaysSo does.
     */
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;

    /**
     * Runs before every test, and so before any activity in that test is built.
     */
    @Before
    public void authorised() {
        authorise();
    }

    /**
     * Builds and sets up a new HomeActivity on each call. Tab index 1 is the one whose fragment
     * carries the tag "findhouse". The method returns only once AppContext holds a non-null main
     * extend info entity.
     */
    private View findHouseTab() {
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        home.mTabHost.setCurrentTab(1);
        // Runs the fragment work queued by the tab switch, so that the fragment can be found by
        // its tag on the next lines.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> AppContext.getInstance().getMainExtendInfoEntity() != null);
        return home.getSupportFragmentManager().findFragmentByTag("findhouse").getView();
    }

    @Test
    public void openToolCentreAndMoreServices() {
        View tab = findHouseTab();
        tab.findViewById(R.id.find_home_tv_tool_center).performClick();
        // Both the tool centre entry and the second-hand entry are expected to start
        // ToolCenterActivity with the same url extra.
        assertEquals("http://h5.dongdong.example/tools", started(home, ToolCenterActivity.class).getStringExtra("url"));
        tab.findViewById(R.id.find_home_tv_but_second_hand_home).performClick();
        assertEquals("http://h5.dongdong.example/tools", started(home, ToolCenterActivity.class).getStringExtra("url"));
        screenshot(home, "find-house");
    }

    @Test
    public void callLoanServiceFromLoanTab() {
        // Signs in first; callNeedsSignIn shows that without a sign-in the same click opens the
        // login screen instead.
        signIn("13800000001");
        View tab = findHouseTab();
        ((ViewPager) tab.findViewById(R.id.vp_find_house)).setCurrentItem(2);
        // Pager page 2 is the one that shows the call button and hides the history button, as the
        // next two asserts check.
        shadowOf(Looper.getMainLooper()).idle();
        View call = tab.findViewById(R.id.call_loan_service);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.find_home_but_history).getVisibility());
        call.performClick();
        // The click shows the dialog. Its detail view then starts CallPhoneActivity with the same
        // number in the Phone extra.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("4008-000-000", ((TextView) dialog.findViewById(R.id.tv_telphone_num)).getText().toString());
        dialog.findViewById(R.id.tv_callphone_detail).performClick();
        assertEquals("4008-000-000", started(home, CallPhoneActivity.class).getStringExtra("Phone"));
    }

    @Test
    public void callNeedsSignIn() {
        View tab = findHouseTab();
        ((ViewPager) tab.findViewById(R.id.vp_find_house)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        tab.findViewById(R.id.call_loan_service).performClick();
        // Without a sign-in, the only check is that the login screen is queued to start.
        started(home, LoginUIActivity.class);
    }

    @Test
    public void nearbyTakesTheDevicesLocation() {
        View tab = findHouseTab();
        // The same steps run on both pages: the sale page at pager index 0 and the rent page at
        // index 1.
        for (Class<?> type : Arrays.asList(FindSecondHandHouseFragment.class, FindRentHouseFragment.class)) {
            View page = page(tab, type);
            View find = page.findViewById(R.id.bt_find_house);
            // a price: the finger finds the low thumb and drags it to the middle
            View price = ((ViewGroup) page.findViewById(R.id.llyt_seedbar_price)).getChildAt(0);
            // The thumb's position is not known, so the finger steps along from x = 0 in 4-pixel
            // steps until a DOWN event leaves the view pressed, giving up at 1080. The UP event at
            // half the view's width then leaves the thumb in the middle of the range.
            for (float x = 0; !price.isPressed() && x < 1080; x += 4) price.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
            price.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, price.getWidth() / 2f, 10, 0));
            // Setting a price alone leaves the find button disabled; picking 附近 is what enables
            // it.
            assertFalse(find.isEnabled());
            nearby(page);
            assertTrue(find.isEnabled());
        }
        screenshot(home, "find-house-nearby");
    }

    @Test
    public void aHouseTypeReachesTheMatchScreenAsItsBit() {
        signIn("13800000001");
        View tab = findHouseTab();
        for (Class<?> type : Arrays.asList(FindSecondHandHouseFragment.class, FindRentHouseFragment.class)) {
            View page = page(tab, type);
            // 三室, the third of 一室 二室 三室 四室及以上, is bit 4
            assertEquals(4, demandThreeRooms(page).getIntExtra("HouseType", -1));
        }
    }

    @Test
    public void aRepeatedDemandSaysSo() {
        signIn("13800000001");
        View page = page(findHouseTab(), FindSecondHandHouseFragment.class);
        // Robolectric only records a started activity, so the captured intent is used here to
        // build and run MatchLoadActivity, which is expected to finish on its own.
        MatchLoadActivity first = Robolectric.buildActivity(MatchLoadActivity.class, demandThreeRooms(page)).setup().get();
        waitUntil(first::isFinishing);
        started(first, DemandMatchActivity.class);
        // back on the tab, the same demand again
        homeScreen.pause().resume();
        tap(page.findViewById(R.id.bt_find_house));
        // The second demand keeps the page's earlier selections. The match screen started from it
        // is expected to finish and leave the repeat dialog on screen.
        MatchLoadActivity again = Robolectric.buildActivity(MatchLoadActivity.class, matchScreen()).setup().get();
        waitUntil(again::isFinishing);
        Dialog repeat = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", repeat != null && repeat.isShowing());
        assertEquals("已有相同的找房需求", ((TextView) repeat.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The 买房 or 租房 page of the tab, in view. */
    private View page(View tab, Class<?> type) {
        ((ViewPager) tab.findViewById(R.id.vp_find_house)).setCurrentItem(type == FindRentHouseFragment.class ? 1 : 0, false);
        // Moves the looper clock on 100 ms so that the work posted by the page switch runs. The
        // switch itself uses no smooth scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Filters the tab's child fragments by class. get() throws if no fragment of that type
        // exists.
        return home.getSupportFragmentManager().findFragmentByTag("findhouse").getChildFragmentManager().getFragments()
                .stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** A finger on the middle of the view, handed down from the window. */
    private void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Gives the centre of the view in window coordinates. For example, a view at (40, 300)
        // that is 200 by 80 gives (140, 340).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // A DOWN and an UP at the same point, sent through the decor view, reach the target
        // through the normal touch dispatch, so it sees a click.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 选择区域/小区 tapped and 附近 picked; the picker's result handed on by the home screen. */
    private void nearby(View page) {
        // The last known GPS fix is set before the area is tapped, so that it is already in place
        // when 附近 is picked.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        tap(page.findViewById(R.id.tv_area));
        // The queued intent is used to build the picker, so the picker gets the same extras the
        // page sent.
        Intent pick = started(home, SelectAreaActivity.class);
        SelectAreaActivity picker = Robolectric.buildActivity(SelectAreaActivity.class, pick).setup().get();
        picker.findViewById(R.id.llyt_select_near).performClick();
        // Only the picker's result code is passed back, with no data.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        FontTextView area = (FontTextView) page.findViewById(R.id.tv_area);
        // Polls until the area label shows the current-location text, which shows that the result
        // has reached the page.
        waitUntil(() -> area.getText().toString().equals("附近：当前位置"));
    }

    /** 三室 and 附近 picked and the demand sent: what the match screen is started with. */
    private Intent demandThreeRooms(View page) {
        // Child 2 of the house type row is the third option. The same view id is looked up on both
        // the sale page and the rent page.
        View three = ((ViewGroup) page.findViewById(R.id.find_secondhand_house_ll_house_type_root)).getChildAt(2);
        tap(three);
        assertTrue(three.isSelected());
        nearby(page);
        tap(page.findViewById(R.id.bt_find_house));
        return matchScreen();
    }

    /** The match screen, started once the 找房 button's half-second animation has run. */
    private Intent matchScreen() {
        // Polls until any start has been queued; the find button does not start the match screen
        // at once.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return started(home, MatchLoadActivity.class);
    }
}
