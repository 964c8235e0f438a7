/*
 * Drives the home tab of HomeActivity under Robolectric. openHome builds the activity and waits
 * until the named texts show in its xrcv_list, then each test finds rows by text through
 * HouseTesting and checks what a tap starts. Expected addresses are read back from server().db
 * where the server stores them. authorise() runs before every test, and signed-in tests call
 * signIn before the activity is built; the fields home and list are set by openHome and used by
 * the test's later steps.
 */
package com.dortavel.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.dongdong.BrowserActivity;
import com.dortavel.dongdong.CaptureActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.PreferredHouseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.FindCommunityActivity;
import com.dortavel.dongdong.house.SecondHandAndRentingHouseListActivity;
import com.dortavel.dongdong.house.officeandcommercialhouselist.OfficeAndCommercialHouseListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static com.dortavel.dongdong.house.HouseTesting.row;
import static com.dortavel.dongdong.house.HouseTesting.rowWith;
import static com.dortavel.dongdong.house.HouseTesting.shows;
import static com.dortavel.dongdong.house.HouseTesting.started;
import static com.dortavel.dongdong.house.HouseTesting.text;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: its rows come from the server and each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageFragmentTest {
    /**
     * Set by openHome, or directly by the test that drives the activity's lifecycle itself.
     */
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void authorised() {
        authorise();
    }

    /**
     * Every given text must show in the list before this returns; with no texts the condition
     * holds at once.
     */
    private void openHome(String... rows) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = (RecyclerView) home.findViewById(R.id.xrcv_list);
        waitUntil(() -> {
            for (String r : rows) {
                if (!shows(list, r)) return false;
            }
            return true;
        });
    }

    /** A field of a record the server holds. */
    private static String stored(String kind, String idField, int id, String field) {
        // Reads the record of that kind whose idField equals id and returns one field as a string,
        // so tests compare against the server's own value.
        return server().db.get(kind, idField, id).get(field).getAsString();
    }

    private String url(Intent browser) {
        // The browser screen gets its address in the url extra.
        return browser.getStringExtra("url");
    }

    @Test
    public void browseHomePage() {
        openHome("前海星河府", "香蜜湖花园 三房", "房贷计算");
        View newHouse = rowWith(list, "前海星河府");
        assertNotNull(text(newHouse, "95000"));
        assertNotNull(text(newHouse, "开盘在售"));
        View secondHand = rowWith(list, "南山中心花园 两房");
        assertNotNull(text(secondHand, "620"));
        assertNotNull(text(secondHand, "81578元/㎡"));
        assertFalse("not recommended", shows(list, "东门新村 一房"));
        assertFalse("logged out", shows(list, "定制房源上新"));
        row(list, 0);
        screenshot(home, "home-page");
    }

    @Test
    public void functionGridOpensListings() {
        openHome("业主委托");
        View grid = rowWith(list, "二手房");
        grid.findViewById(R.id.llyt_secondhand).performClick();
        // Second-hand and rent open the same list activity and differ only in source_type.
        assertEquals(SecondHandAndRentingHouseListActivity.SOURCE_TYPE_SECONDHAND,
                started(home, SecondHandAndRentingHouseListActivity.class).getIntExtra("source_type", 0));
        grid.findViewById(R.id.llyt_renthouse).performClick();
        assertEquals(SecondHandAndRentingHouseListActivity.SOURCE_TYPE_RENTING,
                started(home, SecondHandAndRentingHouseListActivity.class).getIntExtra("source_type", 0));
        grid.findViewById(R.id.llyt_office_business).performClick();
        started(home, OfficeAndCommercialHouseListActivity.class);
        grid.findViewById(R.id.llyt_findhouse).performClick();
        started(home, FindCommunityActivity.class);
        grid.findViewById(R.id.llyt_business).performClick();
        assertEquals("http://h5.dongdong.example/owner/entrust", url(started(home, BrowserActivity.class)));
        grid.findViewById(R.id.llyt_newhouse).performClick();
        assertEquals("http://h5.dongdong.example/newhouse", url(started(home, BrowserActivity.class)));
    }

    @Test
    public void moreRowsAndHousesOpenTheirPages() {
        openHome("更多新房", "更多优选房源");
        rowWith(list, "更多新房").performClick();
        assertEquals("http://h5.dongdong.example/newhouse", url(started(home, BrowserActivity.class)));
        rowWith(list, "更多优选房源").performClick();
        started(home, PreferredHouseActivity.class);
        rowWith(list, "宝安滨海湾").performClick();
        // Each page address is the one stored on the server for that entry, DetailUrl for the
        // project and SourceUrl for the house.
        assertEquals(stored("projects", "ProjectId", 202, "DetailUrl"), url(started(home, BrowserActivity.class)));
        rowWith(list, "香蜜湖花园 三房").performClick();
        assertEquals(stored("houses", "SourceId", 1, "SourceUrl"), url(started(home, BrowserActivity.class)));
    }

    @Test
    public void toolButtonsOpenLinkAndScanner() {
        openHome("扫一扫");
        RecyclerView tools = (RecyclerView) rowWith(list, "扫一扫").findViewById(R.id.rclv_tools);
        rowWith(tools, "房贷计算").performClick();
        assertEquals("http://h5.dongdong.example/tools/loan", url(started(home, BrowserActivity.class)));
        rowWith(tools, "扫一扫").performClick();
        // The scanner is started for a result, so it is read with getNextStartedActivityForResult;
        // 1001 is the request code it must carry.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1001, scan.requestCode);
    }

    /** Tools that come with a later extend info (as a sign-in brings them) replace the row's buttons. */
    @Test
    public void laterToolButtonsReplaceTheRow() {
        openHome("扫一扫");
        // The extend info held by AppContext is edited in place and then applied, which leaves its
        // tool list a single tool.
        com.dortavel.entity.MainExtendInfoEntity info = com.dortavel.service.AppContext.getInstance().getMainExtendInfoEntity();
        com.dortavel.entity.MessageButtonEntity tool = new com.dortavel.entity.MessageButtonEntity();
        tool.Title = "查档";
        tool.JumpType = 7;
        tool.Link = "http://h5.dongdong.example/chadang";
        info.ToolButtonList = java.util.Collections.singletonList(tool);
        com.dortavel.utils.LoginHelper.applyMainExtendInfo(home, info);
        waitUntil(() -> shows(list, "查档"));
        // The old scanner tool is gone, so the row was replaced rather than added to.
        assertFalse(shows(list, "扫一扫"));
    }

    @Test
    public void adRowOpensItsLinkAndCountsTheClick() {
        openHome("推荐新房");
        // More than twelve rows are waited for before scanning for the ad banner.
        waitUntil(() -> list.getAdapter().getItemCount() > 12);
        View ad = null;
        // row() may give null for a position, which the loop passes over; p grows until a row
        // holds banner_adv, so the list must contain one.
        for (int p = 0; ad == null; p++) {
            View r = row(list, p);
            ad = r == null ? null : r.findViewById(R.id.banner_adv);
        }
        // The banner's first child is its ViewPager, whose first page is tapped.
        ViewPager pages = (ViewPager) ((ViewGroup) ad).getChildAt(0);
        pages.getChildAt(0).performClick();
        assertEquals("http://h5.dongdong.example/activity/loan", url(started(home, BrowserActivity.class)));
        // The click count is waited for before its value is checked, so the check does not run
        // ahead of the count being stored.
        waitUntil(() -> server().db.get("ads", "AdId", 73).has("ClickCount"));
        assertEquals(1, server().db.get("ads", "AdId", 73).get("ClickCount").getAsInt());
    }

    @Test
    public void signedInUserSeesNewMatchesAndBrokerServiceInvitation() {
        signIn("13800000001");
        openHome("定制房源上新", "更多房源上新");
        rowWith(list, "为您匹配了").performClick();
        started(home, com.dortavel.dongdong.BrokerServiceActivity.class);
        rowWith(list, "更多房源上新").performClick();
        started(home, com.dortavel.dongdong.DemandMatchHouseActivity.class);
    }

    @Test
    public void leavingRightAfterTheCustomiseTapDoesNotCrash() {
        signIn("13800000001");
        // The controller is kept so the test can pause, stop and destroy the activity itself.
        org.robolectric.android.controller.ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        home.findViewById(R.id.iv_dingzhi).performClick();
        // The activity is taken down right after the tap, before any work that tap scheduled has
        // run.
        screen.pause().stop().destroy();
        // idleFor runs the main-looper tasks due within 500 ms; none of them may start an activity
        // from the destroyed screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void switchTabsAndOpenIdeaBank() {
        openHome("推荐新房");
        // (Robolectric's TabHost keeps the tab specs without indicator views, so tabs are switched by index)
        String[] tags = {"home", "findhouse", "toutiao", "circle", "message"};
        // Going from the last tab to the first makes every setCurrentTab a change away from the
        // tab that is current.
        for (int i = tags.length - 1; i >= 0; i--) {
            home.mTabHost.setCurrentTab(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(tags[i], home.mTabHost.getCurrentTabTag());
            // Each tab's fragment is found by its tag and must have a view once its tab is shown.
            assertNotNull(home.getSupportFragmentManager().findFragmentByTag(tags[i]).getView());
        }
        // the idea-bank countdown the subscription info starts (GetSubscribeInfoUtil) for a session under way
        long now = System.currentTimeMillis();
        // The session started a minute ago and ends in an hour, so it is under way; create() and
        // startCommand deliver the intent to the service.
        org.robolectric.android.controller.ServiceController<com.dortavel.service.IdeaBankService> countdown = Robolectric.buildService(
                com.dortavel.service.IdeaBankService.class, new Intent(home, com.dortavel.service.IdeaBankService.class).putExtra("ServerTime", now)
                        .putExtra("StartTime", now - 60000).putExtra("EndTime", now + 3600000).putExtra("NeteaseId", "dd3")).create().startCommand(0, 1);
        TextView ideaBank = (TextView) home.findViewById(R.id.tv_idea_bank);
        waitUntil(() -> ideaBank.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.idea_bank_proceeding), ideaBank.getText().toString());
        ideaBank.performClick();
        // The tap is expected to open the chat for the NeteaseId given to the service.
        assertEquals("dd3", started(home, com.dortavel.im.ui.P2PChatActivityV2.class).getStringExtra(com.dortavel.nimim.common.base.IntentKeys.sessionId));
        // The service is destroyed once the checks are done, so it does not outlive the test.
        countdown.destroy();
    }
}
