/*
 * Robolectric tests run the demand flows end to end through the UI. These are custom house finding
 * from the home page through budget, rooms and area to the match screens, and the list of my
 * demands with deleting and reopening. The rest are quick match with favouriting and sorting,
 * owner listings, new listings for my demands, and a loan application. Each test taps views and
 * follows the intent of each started screen by building the next activity from it. It then checks
 * both what the screens show and the records in the db of the backend that server() starts. The
 * static helpers are package-private and hold no state between calls.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.dortavel.fragment.CustomizationFindHouseFragment;
import com.dortavel.utils.IntentNavigator;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Demands: customised house-finding, the match pages, my demands, quick match and loans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemandTest {
    @BeforeClass
    public static void startServer() {
        // Started once before all tests of the class, so every screen built below can reach the
        // backend.
        server();
    }

    /**
     * The next screen of this type that the activity starts (a relaunch of the splash, when the app was not
     * started from it, and the update prompt that the token reply may bring are passed over).
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each step of the wait takes one started intent, so the skipped intents are consumed and
        // not seen again.
        Intent intent = nextIntent(from);
        // Fails here if the screen started is not the expected type, before anything is built from
        // its intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, so its views exist and
        // its first requests are sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextIntent(Activity from) {
        final Intent[] intent = new Intent[1];
        // The pattern matches a class name ending in ".PrivacyPolicyActivity" or ".UpdateActivity"
        // in any package; such intents are read and dropped, and the wait goes on to the next.
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && !intent[0].getComponent().getClassName().matches(".*\\.(PrivacyPolicy|Update)Activity"));
        return intent[0];
    }

    static void idle() {
        // Runs the main-looper tasks that are due, such as fragment transactions and posted view
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View item(RecyclerView list, int n) {
        // A RecyclerView makes view holders only when laid out, so it is measured at 1080 wide
        // exactly and at most 1920 high. A position outside the laid-out rows has no holder and
        // the lookup below throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Waits out the screen's 300 ms guard against double taps (it reads the wall clock). */
    static void pause() {
        try {
            // 350 ms clears the 300 ms guard with a 50 ms margin; a real sleep is needed because
            // the guard's clock is not advanced by idling the looper.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** 定制找房 from the home page: budget and rooms on the buy or rent tab, then the target area. */
    static CustomizationSelAreaActivity customise(int tab, int budgetStep, int roomBox, int district, int area) {
        // tab is the pager page (0 buy, 1 rent), budgetStep the price bar's progress, roomBox the
        // id of a room checkbox, and district and area adapter positions in the two area lists.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_dingzhi).performClick();
        CustomizationFindHouseActivity custom = next(home, CustomizationFindHouseActivity.class);
        ViewPager pages = (ViewPager) custom.findViewById(R.id.vp_list);
        pages.setCurrentItem(tab);
        // Lets the pager create and attach the chosen page's fragment before its views are read.
        idle();
        // Assumes the fragment manager lists the page fragments in the pager's order.
        View page = ((CustomizationFindHouseFragment) custom.getSupportFragmentManager().getFragments().get(tab)).getView();
        ((SeekBar) page.findViewById(R.id.sb_price)).setProgress(budgetStep);
        page.findViewById(roomBox).performClick();
        idle();
        screenshot(custom, "customise");
        page.findViewById(R.id.btn_next).performClick();
        CustomizationSelAreaActivity screen = next(custom, CustomizationSelAreaActivity.class);
        RecyclerView big = (RecyclerView) screen.findViewById(R.id.rclv_area);
        // Waits until the district list has loaded its four entries from the server.
        waitUntil(() -> big.getAdapter().getItemCount() == 4);
        item(big, district).findViewById(R.id.llyt_rootView).performClick();
        // Each area tap is followed by a pause so that the next tap is not taken as a double tap
        // and ignored.
        pause();
        // The lower list holds the areas of the district just chosen.
        item((RecyclerView) screen.findViewById(R.id.rclv_smallArea), area).findViewById(R.id.llyt_rootView).performClick();
        pause();
        screenshot(screen, "target-area");
        return screen;
    }

    @Test
    public void customisedBuyDemandShowsMatches() {
        signIn("13800000003");
        // Buy tab, budget step 16, three rooms, district 0 and its area 1.
        CustomizationSelAreaActivity area = customise(0, 16, R.id.chk_three, 0, 1);
        area.findViewById(R.id.btn_sure).performClick();
        MatchLoadActivity load = next(area, MatchLoadActivity.class);
        screenshot(load, "match-load");
        DemandMatchActivity match = next(load, DemandMatchActivity.class);
        RecyclerView list = (RecyclerView) match.findViewById(R.id.xrcv_list);
        // Waits until the match list has more than two items before the screenshot.
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        screenshot(match, "demand-match");
        // The submitted demand must be stored exactly once for user 3, with the area and room text
        // of the choices above.
        List<JsonObject> mine = server().db.where("demands", d -> d.get("UserId").getAsInt() == 3);
        assertEquals(1, mine.size());
        assertEquals("香蜜湖", mine.get(0).get("AreaName").getAsString());
        assertEquals("3室", mine.get(0).get("HuxingStr").getAsString());
    }

    @Test
    public void customisedRentDemandShowsMatches() {
        signIn("13800000004");
        // Rent tab, budget step 7, one room, district 2 and its area 0.
        CustomizationSelAreaActivity area = customise(1, 7, R.id.chk_one, 2, 0);
        area.findViewById(R.id.btn_sure).performClick();
        MatchLoadActivity load = next(area, MatchLoadActivity.class);
        DemandMatchActivity match = next(load, DemandMatchActivity.class);
        RecyclerView list = (RecyclerView) match.findViewById(R.id.xrcv_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        screenshot(match, "rent-match");
        // Item 1 of the rent matches must show a demand whose text starts with the chosen area's
        // name.
        assertTrue(((android.widget.TextView) item(list, 1).findViewById(R.id.tv_demandinfo)).getText().toString().startsWith("东门新村/"));
        assertNotNull(server().db.get("demands", "UserId", 4));
    }

    @Test
    public void customiseKeepsCheckedRoomsWhenTheScreenTurns() {
        signIn("13800000003");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_dingzhi).performClick();
        org.robolectric.android.controller.ActivityController<CustomizationFindHouseActivity> custom =
                Robolectric.buildActivity(CustomizationFindHouseActivity.class, nextIntent(home)).setup();
        // The buy page is found by its sourceType argument of 1 rather than by its place in the
        // fragment list.
        View page = buyPage(custom.get());
        ((SeekBar) page.findViewById(R.id.sb_price)).setProgress(16);
        page.findViewById(R.id.chk_two).performClick();
        idle();
        // recreate() destroys the activity and builds a new one from its saved state, as a screen
        // rotation does.
        custom.recreate();
        idle();
        // Looked up again because the earlier page view belonged to the destroyed activity.
        page = buyPage(custom.get());
        // The next button is enabled only if the checked room survived the recreation.
        assertTrue(page.findViewById(R.id.btn_next).isEnabled());
        page.findViewById(R.id.btn_next).performClick();
        // The two-room box chosen before the recreation reaches the area screen as houseType 2.
        assertEquals(2, nextIntent(custom.get()).getIntExtra("houseType", 0));
    }

    private static View buyPage(CustomizationFindHouseActivity custom) {
        for (android.support.v4.app.Fragment f : custom.getSupportFragmentManager().getFragments()) {
            // Only fragments that have arguments are read safely here; a
            // CustomizationFindHouseFragment without arguments would throw. If no fragment
            // matches, the method returns null.
            if (f instanceof CustomizationFindHouseFragment && f.getArguments().getInt("sourceType") == 1) return f.getView();
        }
        return null;
    }

    @Test
    public void sameDemandAgainOffersToSeeTheOldOne() {
        signIn("13800000004");
        // A copy of demand 41 is added as a new record, and the returned object is then changed so
        // that the server takes the submission below as a repeat of it.
        JsonObject old = server().db.add("demands", server().db.get("demands", "DemandId", 41).deepCopy(), "DemandId");
        old.addProperty("UserId", 4);
        old.addProperty("AreaId", 12);
        old.addProperty("PriceFrom", 0);
        old.addProperty("Price", 800);
        old.addProperty("PriceTo", 800);
        old.addProperty("Huxing", 4);
        CustomizationSelAreaActivity area = customise(0, 16, R.id.chk_three, 0, 1);
        area.findViewById(R.id.btn_sure).performClick();
        MatchLoadActivity load = next(area, MatchLoadActivity.class);
        // On a repeat the load screen finishes instead of moving on to the match screen.
        waitUntil(load::isFinishing);
        idle();
        android.app.Dialog repeat = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's text must be the repeat message from the app's string resources.
        assertEquals(area.getString(R.string.find_housing_demand_repeat), ((android.widget.TextView) repeat.findViewById(R.id.tv_content)).getText().toString());
        // Confirming opens the existing demand: a new load screen for the old DemandId, which then
        // goes on to the matches.
        repeat.findViewById(R.id.tv_sure).performClick();
        MatchLoadActivity again = next(area, MatchLoadActivity.class);
        assertEquals(old.get("DemandId").getAsInt(), again.getIntent().getIntExtra("DemandId", 0));
        next(again, DemandMatchActivity.class);
    }

    /** The 找房 tab with its pager on the given page (买房, 租房, 贷款). */
    static HomeActivity findHouseTab(int page) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 1 is 找房; the pager is set only after the tab's content is created by idling.
        home.mTabHost.setCurrentTab(1);
        idle();
        ((ViewPager) home.findViewById(R.id.vp_find_house)).setCurrentItem(page);
        idle();
        return home;
    }

    /** The fragment of this type that the manager holds. */
    static <T extends android.support.v4.app.Fragment> T frag(android.support.v4.app.FragmentManager fm, Class<T> type) {
        // Takes the first fragment of the type in the manager's order; findFirst().get() throws
        // NoSuchElementException if there is none.
        return type.cast(fm.getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** A list fragment's list once it shows more than its header row. */
    static android.widget.ListView listOf(android.support.v4.app.Fragment page, int id) {
        android.widget.ListView list = (android.widget.ListView) page.getView().findViewById(id);
        // Waits until the list has an adapter holding more than two items.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    @Test
    public void manageMyDemandsFromFindHouseHistory() {
        signIn("13800000001");
        // A second demand, copied from demand 41 but for another area, is the one the test
        // deletes.
        JsonObject extra = server().db.add("demands", server().db.get("demands", "DemandId", 41).deepCopy(), "DemandId");
        extra.addProperty("AreaId", 11);
        extra.addProperty("AreaName", "车公庙");
        HomeActivity home = findHouseTab(0);
        home.findViewById(R.id.find_home_but_history).performClick();
        DemandAndQuickmatingActivity demands = next(home, DemandAndQuickmatingActivity.class);
        com.dortavel.fragment.MyDemandListFragment mine = frag(demands.getSupportFragmentManager(), com.dortavel.fragment.MyDemandListFragment.class);
        android.widget.ListView list = listOf(frag(mine.getChildFragmentManager(), com.dortavel.fragment.SecondeHandHouseDemandFragment.class), R.id.lv_demand_list);
        screenshot(demands, "my-demands");
        // Row 0 is skipped; the scan starts at the first data row.
        int row = 1;
        while (((com.dortavel.entity.DemandListEntity) list.getAdapter().getItem(row)).DemandId != extra.get("DemandId").getAsInt()) row++;
        // The long press is sent straight to the list's listener with the row's view, position and
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        // The long-press menu dialog holds a ListView as the first child of its content frame;
        // item 0 leads to a confirmation dialog.
        shadowOf((android.widget.ListView) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // the server deletes before its reply reaches the app: wait for the app's answer
        waitUntil(() -> "删除成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // After the app reports success, the copied demand must be gone from the server.
        assertNull(server().db.get("demands", "DemandId", extra.get("DemandId").getAsInt()));
        // With the copy deleted, row 1 opens demand 41's matches.
        shadowOf(list).performItemClick(1);
        MatchLoadActivity load = next(demands, MatchLoadActivity.class);
        assertEquals(41, load.getIntent().getIntExtra("DemandId", 0));
        next(load, DemandMatchActivity.class);
    }

    @Test
    public void quickMatchHousesOfMyDemands() {
        signIn("13800000001");
        HomeActivity home = findHouseTab(0);
        // Opens the demand screen on its quick-match page, whose sell-house list is read below.
        IntentNavigator.startDemandAndQuickmating(home, 2);
        DemandAndQuickmatingActivity quick = next(home, DemandAndQuickmatingActivity.class);
        com.dortavel.fragment.QuickMatchingFragment matching = frag(quick.getSupportFragmentManager(), com.dortavel.fragment.QuickMatchingFragment.class);
        android.widget.ListView list = listOf(frag(matching.getChildFragmentManager(), com.dortavel.fragment.SellHouseFragment.class), R.id.plv_list);
        screenshot(quick, "quick-match");
        // Builds row 1's view from the adapter directly rather than looking for it among the
        // list's children.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.tv_add_favorate).performClick();
        // The favourite is stored as a link of type "house" for user 1, with TargetId held as the
        // string "2".
        waitUntil(() -> !server().db.where("links", l -> l.get("UserId").getAsInt() == 1 && l.get("Type").getAsString().equals("house") && l.get("TargetId").getAsString().equals("2")).isEmpty());
    }

    @Test
    public void ownerDirectListingsFromFindHouseTab() {
        signIn("13800000001");
        HomeActivity home = findHouseTab(0);
        // This entry of the find-house tab opens the owner listings.
        home.findViewById(R.id.find_home_tv_new_home).performClick();
        OwnerHouseActivity owners = next(home, OwnerHouseActivity.class);
        android.widget.ListView list = listOf(owners.getSupportFragmentManager().getFragments().get(0), R.id.plv_list);
        screenshot(owners, "owner-listings");
        // The first data row of the first page is listing 32.
        assertEquals(32, ((com.dortavel.entity.OwnerHouseEntity) list.getAdapter().getItem(1)).SourceID);
    }

    @Test
    public void newListingsForMyDemandsFromHomePage() {
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView homeList = (RecyclerView) home.findViewById(R.id.xrcv_list);
        // Waits until the home list shows a row holding tv_company, a sign that its data has
        // arrived.
        waitUntil(() -> BrokerTest.rowWith(homeList, R.id.tv_company) != null);
        Intent opened = null;
        // Tries each visible row that has a tv_more view and keeps only an intent for
        // DemandMatchHouseActivity; intents for other screens are dropped and the search goes on.
        for (int i = 0; i < homeList.getChildCount() && opened == null; i++) {
            View more = homeList.getChildAt(i).findViewById(R.id.tv_more);
            if (more == null) continue;
            homeList.getChildAt(i).performClick();
            opened = shadowOf(home).getNextStartedActivity();
            if (opened != null && !opened.getComponent().getClassName().equals(DemandMatchHouseActivity.class.getName())) opened = null;
        }
        DemandMatchHouseActivity news = Robolectric.buildActivity(DemandMatchHouseActivity.class, opened).setup().get();
        RecyclerView list = (RecyclerView) news.findViewById(R.id.xrcv_list);
        waitUntil(() -> BrokerTest.rowWith(list, R.id.tv_title) != null);
        screenshot(news, "demand-new-listings");
    }

    @Test
    public void applyForLoanOpensCustomerServiceChat() {
        signIn("13800000001");
        // Page 2 of the find-house pager is the loan page.
        HomeActivity home = findHouseTab(2);
        screenshot(home, "find-loan");
        ((com.dortavel.house.widget.ThumbTextSeekbar) home.findViewById(R.id.sb_price)).setProgress(400);
        ((android.view.ViewGroup) home.findViewById(R.id.find_loan_type)).getChildAt(2).performClick();
        // The loan button submits the amount from the price bar and the loan type tapped, then
        // starts the load screen.
        home.findViewById(R.id.imgv_find_loan).performClick();
        MatchLoadActivity load = next(home, MatchLoadActivity.class);
        final Intent[] chat = new Intent[1];
        // The load screen then starts the customer-service chat; its session id must be dd7.
        waitUntil(() -> (chat[0] = shadowOf(load).getNextStartedActivity()) != null);
        assertEquals("dd7", chat[0].getStringExtra(com.dortavel.nimim.common.base.IntentKeys.sessionId));
        // The newest loan record is the one just submitted.
        JsonObject loan = server().db.all("loans").get(server().db.all("loans").size() - 1);
        assertEquals("1", loan.get("LoanType").getAsString());
        assertEquals("200", loan.get("LoanAmount").getAsString());
    }

    /** 需求管理 -> 租房需求 lists my rent demand. */
    @Test
    public void myRentDemandsAreListed() {
        signIn("13800000001");
        HomeActivity home = findHouseTab(0);
        home.findViewById(R.id.find_home_but_history).performClick();
        DemandAndQuickmatingActivity demands = next(home, DemandAndQuickmatingActivity.class);
        com.dortavel.fragment.MyDemandListFragment mine = frag(demands.getSupportFragmentManager(), com.dortavel.fragment.MyDemandListFragment.class);
        // Switches the demand list to its rent tab; idling lets the rent fragment be created.
        mine.getView().findViewById(R.id.llyt_renting).performClick();
        idle();
        android.widget.ListView list = listOf(frag(mine.getChildFragmentManager(), com.dortavel.fragment.RentingDemandFragment.class), R.id.lv_demand_list);
        // The first data row of the rent list is demand 42.
        assertEquals(42, ((com.dortavel.entity.DemandListEntity) list.getAdapter().getItem(1)).DemandId);
        // the "+" beside 定制找房 adds a demand too
        demands.findViewById(R.id.tv_action_add).performClick();
        Intent add = shadowOf(demands).getNextStartedActivity();
        // A missing intent compares as null and fails the assertion instead of throwing a
        // NullPointerException.
        assertEquals(CustomizationFindHouseActivity.class.getName(), add == null ? null : add.getComponent().getClassName());
    }

    /** Quick match sorted by 总价最高, then 总价最低. */
    @Test
    public void quickMatchSortsByTotalPrice() {
        signIn("13800000001");
        // Adds a copy of house 2 with price 700, so that sorting by total price changes which
        // house comes first.
        server().db.add("houses", server().db.get("houses", "SourceId", 2).deepCopy(), "SourceId").addProperty("Price", 700);
        HomeActivity home = findHouseTab(0);
        IntentNavigator.startDemandAndQuickmating(home, 2);
        DemandAndQuickmatingActivity quick = next(home, DemandAndQuickmatingActivity.class);
        android.widget.ListView list = listOf(frag(frag(quick.getSupportFragmentManager(), com.dortavel.fragment.QuickMatchingFragment.class).getChildFragmentManager(),
                com.dortavel.fragment.SellHouseFragment.class), R.id.plv_list);
        // Menu items 1 and 2 of the sort popup.
        for (int sort = 1; sort <= 2; sort++) {
            quick.findViewById(R.id.tv_action_sort).performClick();
            // The sort menu is the list inside the most recently shown popup window.
            android.widget.ListView menu = shadowOf(quick.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select_list);
            shadowOf(menu).performItemClick(sort);
            // Expected first price: the added 700 for the highest sort and 560 for the lowest;
            // declared inside the loop so the lambda captures an effectively final value.
            double first = sort == 1 ? 700 : 560;
            // Waits until the reloaded list puts the expected price at its first data row.
            waitUntil(() -> ((com.dortavel.entity.QuickMatchingEntity) list.getAdapter().getItem(1)).Price == first);
        }
    }
}
