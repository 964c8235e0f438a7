/*
 * Robolectric tests for the house list screens opened from a home page row: second-hand and rent
 * lists, offices and shops, community search and preferred listings. Each test opens a list with
 * openList, drives the filter bar through filter, which returns the view of the panel fragment it
 * opened, and picks items with the HouseTesting helpers. It then waits for the rows, the empty
 * view or the filter captions to change. Filter taps share lastTap so consecutive taps land more
 * than 300 ms apart, and panel clicks idle the main looper after each click. A few tests end by
 * checking what server().db recorded.
 */
package com.dortavel.dongdong.house;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.dongdong.BrowserActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.PreferredHouseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.HouseListAreaFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListMoreFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListPriceFilterCommunityFragment;
import com.dortavel.dongdong.house.fragment.HouseListPriceFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListSimpleListFilterFragment;
import com.dortavel.dongdong.house.fragment.HouseListUnitTypeListFilterFragment;
import com.dortavel.dongdong.house.officeandcommercialhouselist.OfficeAndCommercialHouseListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dortavel.dongdong.house.HouseTesting.column;
import static com.dortavel.dongdong.house.HouseTesting.next;
import static com.dortavel.dongdong.house.HouseTesting.pick;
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
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Second-hand, rent, office and shop lists from the home page's function grid, with their filters and sorts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseListsTest {
    /**
     * Time in ms of the last filter-bar tap; it starts at 0, so the first tap waits only until the
     * clock passes 350 ms after the epoch, which it already has.
     */
    private long lastTap;

    /**
     * Runs before each test; tests that need a particular user call signIn afterwards.
     */
    @Before
    public void authorised() {
        authorise();
    }

    /** Opens the home page's grid entry and waits for the list to show this row. */
    private <T extends Activity> T openList(int entry, Class<T> type, String firstRow) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView homeRows = (RecyclerView) home.findViewById(R.id.xrcv_list);
        // The grid is one row of the home list; waiting for its text ensures the row is bound
        // before the entry view inside it is clicked.
        waitUntil(() -> shows(homeRows, "二手房"));
        rowWith(homeRows, "二手房").findViewById(entry).performClick();
        T list = next(home, type);
        // firstRow is awaited so the list's first page from the server has arrived before the test
        // inspects or filters it.
        waitUntil(() -> shows(rows(list), firstRow));
        return list;
    }

    private static RecyclerView rows(Activity list) {
        return (RecyclerView) list.findViewById(R.id.rv_ihcv_content);
    }

    /**
     * Reads each filter bar caption in order; a filter writes its chosen value, or a count, into
     * its caption, which tests compare against the expected values.
     */
    private static List<String> captions(Activity list) {
        return column((RecyclerView) list.findViewById(R.id.rv_ihf_filter), R.id.tv_item_lhs_name);
    }

    /** Taps the filter bar (which ignores taps closer than 300 ms) and gives the panel it opened. */
    private View filter(FragmentActivity list, int position, Class<? extends Fragment> panel) {
        // 350 ms leaves a 50 ms margin over the bar's 300 ms gap; for example, after a tap at 1000
        // the next click happens only once the clock passes 1350.
        long after = lastTap + 350;
        waitUntil(() -> System.currentTimeMillis() > after);
        row((RecyclerView) list.findViewById(R.id.rv_ihf_filter), position).performClick();
        // Idling lets the panel fragment be shown before the fragment list is searched for it.
        shadowOf(Looper.getMainLooper()).idle();
        // Recorded after the click so the next call measures its gap from this tap.
        lastTap = System.currentTimeMillis();
        // Panels are fragments that stay attached while hidden, so only a visible instance of the
        // requested class counts, and the first such one is returned.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (panel.isInstance(f) && !f.isHidden()) return f.getView();
        }
        // Fails the test when no visible panel of the requested class is found after the tap.
        throw new AssertionError(panel.getSimpleName() + " not shown");
    }

    /** Picks a district and one of its parts in the area panel. */
    private void pickArea(FragmentActivity list, String district, String part) {
        View area = filter(list, 0, HouseListAreaFilterFragment.class);
        ListView big = (ListView) area.findViewById(R.id.lv_fhf_primary);
        ListView small = (ListView) area.findViewById(R.id.lv_fhf_secondary);
        // Both lists fill asynchronously; each pick waits for more than one item so the entries it
        // looks for are present.
        waitUntil(() -> big.getAdapter().getCount() > 1);
        pick(big, district);
        waitUntil(() -> small.getAdapter().getCount() > 1);
        screenshot(list, "area-filter");
        pick(small, part);
    }

    /** Clicks a view of the panel; ButterKnife's listeners take one click per frame, so the frame is let pass. */
    private static void click(View panel, int id) {
        panel.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This variant searches the whole window's decor view, so views outside the content frame are
     * found as well.
     */
    private static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    /**
     * Opens the sort popup and picks the order by its text; the popup's content view is itself the
     * ListView of orders.
     */
    private static void order(Activity list, String order) {
        click(list, R.id.tv_house_list_order);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick((ListView) popup.getContentView(), order);
    }

    /**
     * The placeholder is visible when a filter matches no listing; tests wait on it to see that
     * such a filter has taken effect.
     */
    private static boolean empty(Activity list) {
        return list.findViewById(R.id.rlly_iiev_empty).getVisibility() == View.VISIBLE;
    }

    @Test
    public void browseSecondHandHomesByAreaAndRooms() {
        SecondHandAndRentingHouseListActivity list = openList(R.id.llyt_secondhand, SecondHandAndRentingHouseListActivity.class, "香蜜湖花园 三房");
        RecyclerView rows = rows(list);
        assertTrue(shows(rows, "南山中心花园 两房"));
        // The second-hand list must not contain rental rows.
        assertFalse(shows(rows, "两房出租"));

        pickArea(list, "福田", "香蜜湖");
        // Filtering happens on the server, so the test waits for an out-of-area row to vanish
        // before checking the one that remains.
        waitUntil(() -> !shows(rows, "南山中心花园"));
        assertTrue(shows(rows, "香蜜湖花园 三房"));

        View rooms = filter(list, 2, HouseListUnitTypeListFilterFragment.class);
        pick((ListView) rooms.findViewById(R.id.lv_list), "二室");
        // The unit-type panel applies only on its confirm button, not on the pick itself.
        click(rooms, R.id.tv_sure);
        waitUntil(() -> !shows(rows, "香蜜湖花园 三房"));
        assertTrue(shows(rows, "香蜜湖花园 两房"));
        // The captions show the chosen part and room count in place of their default titles, while
        // the untouched price and more keep theirs.
        assertEquals(asList("香蜜湖", "总价", "二室", "更多"), captions(list));
        screenshot(list, "second-hand");
    }

    @Test
    public void districtPickedAgainAfterNoLimitShowsItsParts() {
        SecondHandAndRentingHouseListActivity list = openList(R.id.llyt_secondhand, SecondHandAndRentingHouseListActivity.class, "香蜜湖花园 三房");
        View area = filter(list, 0, HouseListAreaFilterFragment.class);
        ListView big = (ListView) area.findViewById(R.id.lv_fhf_primary);
        ListView small = (ListView) area.findViewById(R.id.lv_fhf_secondary);
        waitUntil(() -> big.getAdapter().getCount() > 1);
        pick(big, "福田");
        waitUntil(() -> small.getAdapter().getCount() > 1);
        // Choosing no limit resets the district; the panel is then reopened and the district
        // picked again, which must fill the part list again so a part can be chosen.
        pick(big, "不限");

        // The panel's view is reused, so big and small from the first opening still refer to the
        // lists on screen.
        filter(list, 0, HouseListAreaFilterFragment.class);
        pick(big, "福田");
        waitUntil(() -> small.getAdapter().getCount() > 1);
        pick(small, "香蜜湖");
        waitUntil(() -> !shows(rows(list), "南山中心花园"));
        assertEquals("香蜜湖", captions(list).get(0));
    }

    @Test
    public void priceFilterSendsPresetAndSwappedCustomRange() {
        SecondHandAndRentingHouseListActivity list = openList(R.id.llyt_secondhand, SecondHandAndRentingHouseListActivity.class, "香蜜湖花园 三房");
        View price = filter(list, 1, HouseListPriceFilterFragment.class);
        // A preset price row applies at once; no listing falls in this range, so the empty view
        // shows with its message.
        rowWith((RecyclerView) price.findViewById(R.id.rv_price_filter_list), "300-500万").performClick();
        waitUntil(() -> empty(list));
        assertEquals("暂无房源信息", ((TextView) list.findViewById(R.id.tv_iiev_empty_info)).getText().toString());
        assertEquals("300-500万", captions(list).get(1));

        // The same panel is reopened and the bounds entered reversed, bottom 700 and top 600; the
        // 600-700 caption and the matching rows show the range is swapped to low-high before use.
        filter(list, 1, HouseListPriceFilterFragment.class);
        ((TextView) price.findViewById(R.id.et_bottom_price)).setText("700");
        ((TextView) price.findViewById(R.id.et_top_price)).setText("600");
        click(price, R.id.tv_confirm);
        waitUntil(() -> shows(rows(list), "南山中心花园 两房"));
        assertFalse(shows(rows(list), "香蜜湖花园"));
        assertEquals("600-700万", captions(list).get(1));
    }

    @Test
    public void customPriceTooLongForANumberIsNotTaken() {
        SecondHandAndRentingHouseListActivity list = openList(R.id.llyt_secondhand, SecondHandAndRentingHouseListActivity.class, "香蜜湖花园 三房");
        View price = filter(list, 1, HouseListPriceFilterFragment.class);
        ((TextView) price.findViewById(R.id.et_bottom_price)).setText("30000000000");
        // Eleven digits exceed an int's maximum of 2147483647, so confirm must leave the price
        // filter unset: the caption keeps its default and the unfiltered first row still shows.
        click(price, R.id.tv_confirm);
        assertEquals("总价", captions(list).get(1));
        assertTrue(shows(rows(list), "香蜜湖花园 三房"));
    }

    @Test
    public void sortOrdersReorderTheList() {
        SecondHandAndRentingHouseListActivity list = openList(R.id.llyt_secondhand, SecondHandAndRentingHouseListActivity.class, "香蜜湖花园 三房");
        RecyclerView rows = rows(list);
        // Default order as served gives prices 620, 760, 560; high-to-low total price gives 760,
        // 620, 560, and area small-to-large gives 620, 560, 760, an order that differs from both
        // price orders.
        assertEquals(asList("620", "760", "560"), column(rows, R.id.tv_price));
        order(list, "总价从高到低");
        waitUntil(() -> column(rows, R.id.tv_price).equals(asList("760", "620", "560")));
        order(list, "面积从小到大");
        waitUntil(() -> column(rows, R.id.tv_price).equals(asList("620", "560", "760")));
    }

    @Test
    public void moreFilterSendsOrientationDecorationAndFeatureCodes() {
        SecondHandAndRentingHouseListActivity list = openList(R.id.llyt_secondhand, SecondHandAndRentingHouseListActivity.class, "香蜜湖花园 三房");
        View more = filter(list, 3, HouseListMoreFilterFragment.class);
        // A single orientation choice gives a count of one in the more caption and matches no
        // listing.
        click(more, R.id.tv_east);
        click(more, R.id.tv_submit);
        waitUntil(() -> empty(list));
        assertEquals("1个", captions(list).get(3));

        filter(list, 3, HouseListMoreFilterFragment.class);
        // Clean clears the earlier east choice, so the three choices below give a count of three.
        click(more, R.id.tv_clean);
        click(more, R.id.tv_south);
        click(more, R.id.tv_refined_decoration);
        click(more, R.id.tv_metro);
        click(more, R.id.tv_submit);
        waitUntil(() -> shows(rows(list), "香蜜湖花园 三房"));
        assertFalse("no metro", shows(rows(list), "南山中心花园"));
        assertEquals("3个", captions(list).get(3));
    }

    @Test
    public void browseRentalsByRentAndRentType() {
        SecondHandAndRentingHouseListActivity list = openList(R.id.llyt_renthouse, SecondHandAndRentingHouseListActivity.class, "香蜜湖花园 两房出租");
        RecyclerView rows = rows(list);
        assertTrue(shows(rows, "东门新村 一房"));
        assertFalse(shows(rows, "香蜜湖花园 三房"));
        // The rent list keeps its default captions, with rent where the second-hand list has total
        // price.
        assertEquals(asList("区域", "租金", "户型", "更多"), captions(list));

        // Rent ranges come in a simple list panel that applies on pick, unlike the unit-type
        // panel.
        View rent = filter(list, 1, HouseListSimpleListFilterFragment.class);
        pick((ListView) rent.findViewById(R.id.lv_fhf_primary), "3000-5000元");
        waitUntil(() -> !shows(rows, "两房出租"));
        assertTrue(shows(rows, "东门新村 一房"));
        screenshot(list, "rent");

        View more = filter(list, 3, HouseListMoreFilterFragment.class);
        // Choosing the renting_joint option under more leaves no matching rental, so the empty
        // view is awaited.
        click(more, R.id.tv_renting_joint);
        click(more, R.id.tv_submit);
        waitUntil(() -> empty(list));
    }

    @Test
    public void browseOfficesAndShops() {
        OfficeAndCommercialHouseListActivity list = openList(R.id.llyt_office_business, OfficeAndCommercialHouseListActivity.class, "科技园 甲级写字楼 整层");
        assertFalse(shows(rows(list), "临街旺铺"));
        // The commercial tab switches the same list from offices to shops.
        click(list, R.id.llyt_rent_commercial);
        waitUntil(() -> shows(rows(list), "东门步行街 临街旺铺"));
        assertFalse(shows(rows(list), "甲级写字楼"));

        // Position 2 here is a simple list of business states; each pick applies at once, so first
        // the empty view and then the shop row are awaited.
        View state = filter(list, 2, HouseListSimpleListFilterFragment.class);
        pick((ListView) state.findViewById(R.id.lv_fhf_primary), "空置");
        waitUntil(() -> empty(list));
        // The panel fragment is reused, so state still points at its view after reopening.
        filter(list, 2, HouseListSimpleListFilterFragment.class);
        pick((ListView) state.findViewById(R.id.lv_fhf_primary), "经营中");
        waitUntil(() -> shows(rows(list), "东门步行街 临街旺铺"));
        screenshot(list, "shops");
    }

    @Test
    public void subscribeTheFilterAsDemand() {
        // A particular user is signed in because the saved demand is matched below by UserId 3.
        signIn("13800000003");
        SecondHandAndRentingHouseListActivity list = openList(R.id.llyt_secondhand, SecondHandAndRentingHouseListActivity.class, "香蜜湖花园 三房");
        pickArea(list, "福田", "香蜜湖");
        View price = filter(list, 1, HouseListPriceFilterFragment.class);
        rowWith((RecyclerView) price.findViewById(R.id.rv_price_filter_list), "500-1000万").performClick();
        View rooms = filter(list, 2, HouseListUnitTypeListFilterFragment.class);
        pick((ListView) rooms.findViewById(R.id.lv_list), "二室");
        click(rooms, R.id.tv_sure);
        RecyclerView rows = rows(list);
        // With area, price and rooms set, the list offers a row with a custom button; tapping it
        // turns that row into the subscribed text and shows a toast.
        waitUntil(() -> shows(rows, "立即定制"));
        rowWith(rows, "立即定制").findViewById(R.id.tv_custom).performClick();
        waitUntil(() -> shows(rows, "已定制"));
        assertEquals("已定制,为您推送最新房源、最新服务", ShadowToast.getTextOfLatestToast());
        // The saved demand must carry the chosen filters as numbers: AreaId 12, PriceFrom 500 and
        // Huxing 2 for the two-room pick.
        assertTrue(server().db.all("demands").stream().anyMatch(d -> d.get("UserId").getAsInt() == 3
                && d.get("AreaId").getAsInt() == 12 && d.get("PriceFrom").getAsInt() == 500 && d.get("Huxing").getAsInt() == 2));
    }

    @Test
    public void findCommunitiesByAveragePriceAndOrder() {
        FindCommunityActivity find = openList(R.id.llyt_findhouse, FindCommunityActivity.class, "香蜜湖花园");
        RecyclerView rows = rows(find);
        assertNotNull(text(rowWith(rows, "香蜜湖花园"), "出售2  出租1"));
        // The community search must not list the new-house project named in the message.
        assertFalse("new houses", shows(rows, "前海星河府"));
        assertEquals(asList("区域", "均价"), captions(find));
        order(find, "均价从高到低");
        // After sorting by average price from high to low, the titles come back in this order.
        waitUntil(() -> column(rows, R.id.tv_title).equals(asList("南山中心花园", "香蜜湖花园", "东门新村")));

        View price = filter(find, 1, HouseListPriceFilterCommunityFragment.class);
        // This preset price range leaves a single community.
        rowWith((RecyclerView) price.findViewById(R.id.rv_price_filter_list), "4-5万").performClick();
        waitUntil(() -> column(rows, R.id.tv_title).equals(asList("东门新村")));
        assertEquals("4-5万", captions(find).get(1));
        screenshot(find, "communities");
        rowWith(rows, "东门新村").performClick();
        // Tapping a community opens BrowserActivity with the DetailUrl stored for project 103 in
        // the db.
        assertEquals(server().db.get("projects", "ProjectId", 103).get("DetailUrl").getAsString(), started(find, BrowserActivity.class).getStringExtra("url"));
    }

    @Test
    public void browsePreferredListings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView homeRows = (RecyclerView) home.findViewById(R.id.xrcv_list);
        // The home list loads asynchronously, so the row leading to more preferred listings is
        // awaited before it is clicked.
        waitUntil(() -> shows(homeRows, "更多优选房源"));
        rowWith(homeRows, "更多优选房源").performClick();
        PreferredHouseActivity preferred = next(home, PreferredHouseActivity.class);
        RecyclerView rows = (RecyclerView) preferred.findViewById(R.id.xrcv_list);
        waitUntil(() -> shows(rows, "香蜜湖花园 三房"));
        assertTrue(shows(rows, "南山中心花园 两房"));
        assertFalse(shows(rows, "东门新村"));
        screenshot(preferred, "preferred");
        // The check-all button opens the second-hand list, marked by its source_type extra, which
        // reads as 0 when missing.
        click(preferred, R.id.tv_checkall);
        assertEquals(SecondHandAndRentingHouseListActivity.SOURCE_TYPE_SECONDHAND,
                started(preferred, SecondHandAndRentingHouseListActivity.class).getIntExtra("source_type", 0));
    }
}
