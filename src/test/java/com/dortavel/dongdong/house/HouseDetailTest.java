/*
 * Opens project and listing detail screens through the global search and checks what they show and
 * what they start. The tests cover the sale list and its next page, following a project, sharing
 * on a project that never loaded, calling a listing's agent, collecting, the login prompt for
 * guests, booking, sharing and the floor plan tabs. projectPage and listingPage are the shared
 * routes; listingPage builds on projectPage, and both wait for a text view to fill before handing
 * the screen back. Tests that need a user call signIn before these routes, and
 * collectAsksGuestToLogIn calls none. Started activities are checked through the shadow's next
 * started Intent and are not run.
 */
package com.dortavel.dongdong.house;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dortavel.dongdong.BrowserActivity;
import com.dortavel.dongdong.CallPhoneActivity;
import com.dortavel.dongdong.HomeDetailsActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.SeeHousesActivity;
import com.dortavel.dongdong.ShareActivity;
import com.dortavel.dongdong.account.LoginUIActivity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dongdong.search.SearchActivityV4;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.dongdong.search.SearchTest.globalSearch;
import static com.dortavel.dongdong.search.SearchTest.idle;
import static com.dortavel.dongdong.search.SearchTest.item;
import static com.dortavel.dongdong.search.SearchTest.row;
import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** House and project detail: the project page, its floor plans, a listing's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseDetailTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void authorised() {
        authorise();
    }

    /** Home -> circle tab search -> 楼盘 tab -> the community's project page. */
    static HouseContainerActivity projectPage(String keyword) {
        SearchActivityV4 search = globalSearch();
        ((EditText) search.findViewById(R.id.tv_search)).setText(keyword);
        // The llyt_project tab is chosen after the keyword is typed; the row is then found with
        // SearchTest.row by its rlyt_rootview id and clicked.
        search.findViewById(R.id.llyt_project).performClick();
        row((RecyclerView) search.findViewById(R.id.rclv_list), R.id.rlyt_rootview).performClick();
        HouseContainerActivity page = next(search, HouseContainerActivity.class);
        // An empty title means the project has not loaded yet, so a non-empty one is the signal
        // that the page is ready.
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_title)).length() > 0);
        return page;
    }

    @Test
    public void viewProjectPageWithListingsForSale() {
        HouseContainerActivity page = projectPage("香蜜湖");
        assertEquals("香蜜湖花园", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView sale = (RecyclerView) page.findViewById(R.id.xrclv_content);
        // The adapter is set later than the view, so a null adapter is tolerated while polling;
        // 香蜜湖花园 is expected to show 2 listings for sale.
        waitUntil(() -> sale.getAdapter() != null && sale.getAdapter().getItemCount() == 2);
        screenshot(page, "project");
    }

    @Test
    public void saleListLoadsItsNextPageAtTheBottom() {
        // Twenty copies of the house with SourceId 1 are added, so together with the project's 2
        // listings for sale there are 22 in all.
        for (int i = 0; i < 20; i++) {
            server().db.add("houses", server().db.get("houses", "SourceId", 1).deepCopy(), "SourceId", "Id", "HouseId");
        }
        RecyclerView sale = (RecyclerView) projectPage("香蜜湖").findViewById(R.id.xrclv_content);
        // The first page holds 20 of the 22.
        waitUntil(() -> sale.getAdapter() != null && sale.getAdapter().getItemCount() == 20);
        // Asking for row 19, the last row of the first page, takes the list to its bottom and
        // loads the next page; 20 + 2 = 22 items are expected after it.
        HouseTesting.row(sale, 19);
        waitUntil(() -> sale.getAdapter().getItemCount() == 22);
    }

    @Test
    public void followProject() {
        signIn("13800000002");
        HouseContainerActivity page = projectPage("南山中心");
        TextView follow = (TextView) page.findViewById(R.id.tv_attention);
        // The follow state is read from the label: 加关注 before the tap, 已关注 after it.
        assertEquals("加关注", follow.getText().toString());
        follow.performClick();
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
        // A second trip through the search opens a new page, which must also come up as followed.
        TextView again = (TextView) projectPage("南山中心").findViewById(R.id.tv_attention);
        waitUntil(() -> "已关注".equals(again.getText().toString())); // a cached copy may show first
    }

    /** Share tapped on a project page whose project never loaded (it is gone from the server). */
    @Test
    public void shareBeforeTheProjectLoadsDoesNothing() {
        // Project id 999 stands for a project the server does not hold, so the page never gets its
        // project.
        HouseContainerActivity page = org.robolectric.Robolectric.buildActivity(HouseContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HouseContainerActivity.class).putExtra(HouseContainerActivity.INTENT_PROJECT_ID, 999)).setup().get();
        // idle() lets the failed load settle before the tap.
        idle();
        page.findViewById(R.id.iv_share).performClick();
        // A null from getNextStartedActivity means the share tap started nothing.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** The project page's first listing for sale: its web link routes to the listing's page. */
    static HomeDetailsActivity listingPage() {
        HouseContainerActivity page = projectPage("香蜜湖");
        RecyclerView sale = (RecyclerView) page.findViewById(R.id.xrclv_content);
        waitUntil(() -> sale.getAdapter() != null && sale.getAdapter().getItemCount() >= 2);
        // The first sale row opens a BrowserActivity, which in turn starts HomeDetailsActivity;
        // next is applied twice to follow both steps.
        item(sale, 0).performClick();
        HomeDetailsActivity detail = next(next(page, BrowserActivity.class), HomeDetailsActivity.class);
        TextView agent = (TextView) detail.findViewById(R.id.tv_name);
        // The agent's name filling in marks the listing as loaded.
        waitUntil(() -> agent.length() > 0);
        return detail;
    }

    @Test
    public void viewListingAndCallItsAgent() {
        HomeDetailsActivity detail = listingPage();
        assertEquals("香蜜湖花园118㎡", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("收藏", ((TextView) detail.findViewById(R.id.tv_collect)).getText().toString());
        // The contact tap and idle() run before the phone button is tapped, and the screenshot
        // catches the screen after them.
        detail.findViewById(R.id.tv_concat_agent).performClick();
        idle();
        screenshot(detail, "listing");
        detail.findViewById(R.id.tv_tell_phone).performClick();
        CallPhoneActivity call = next(detail, CallPhoneActivity.class);
        assertEquals("13800000002", ((TextView) call.findViewById(R.id.tv_num)).getText().toString());
        // Tapping the number starts a dial Intent carrying a tel: URI for that number, which is
        // checked without dialling.
        call.findViewById(R.id.tv_num).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void collectListingAndUncollect() {
        signIn("13800000005");
        HomeDetailsActivity detail = listingPage();
        TextView collect = (TextView) detail.findViewById(R.id.tv_collect);
        detail.findViewById(R.id.fl_collect).performClick();
        waitUntil(() -> "已收藏".equals(collect.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Opening the listing afresh must show 已收藏 at once, so the collected state carries over
        // into a new screen.
        HomeDetailsActivity again = listingPage();
        TextView collectAgain = (TextView) again.findViewById(R.id.tv_collect);
        assertEquals("已收藏", collectAgain.getText().toString());
        // idle() runs pending work before the second tap, which must turn the label back to 收藏.
        idle();
        again.findViewById(R.id.fl_collect).performClick();
        waitUntil(() -> "收藏".equals(collectAgain.getText().toString()));
    }

    @Test
    public void collectAsksGuestToLogIn() {
        HomeDetailsActivity detail = listingPage();
        // With no one signed in, the tap starts LoginUIActivity and leaves the label at 收藏.
        detail.findViewById(R.id.fl_collect).performClick();
        assertEquals(LoginUIActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("收藏", ((TextView) detail.findViewById(R.id.tv_collect)).getText().toString());
    }

    @Test
    public void bookViewingAndShareFromListing() {
        signIn("13800000005");
        HomeDetailsActivity detail = listingPage();
        detail.findViewById(R.id.fl_booking_room).performClick();
        // The booking screen starts asynchronously, so the test peeks until it is there and only
        // then takes it.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(SeeHousesActivity.class.getName(), booking.getComponent().getClassName());
        // The default of 0 makes a missing SourceID extra fail the check.
        assertEquals(1, booking.getIntExtra("SourceID", 0));
        idle();
        // The more button opens a popup whose llyt_relay entry starts ShareActivity for a result.
        detail.findViewById(R.id.imgbtn_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llyt_relay).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void viewProjectFloorPlans() {
        HouseContainerActivity page = projectPage("香蜜湖");
        // With 3 as the last argument, the 2-tab pager opens at index 1; the call further down
        // with 1 shows that this value is not itself a tab index.
        IntentNavigator.startHouseHuxing(page, 101, "香蜜湖花园户型", 3);
        HouseHuxingActivity plans = next(page, HouseHuxingActivity.class);
        ViewPager pager = (ViewPager) plans.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = (RecyclerView) plans.findViewById(R.id.rclv_list);
        waitUntil(() -> list != null && list.getAdapter().getItemCount() > 2);
        screenshot(plans, "floor-plans");
        // a type the project has no plans of opens the first tab, not the tab at that index
        IntentNavigator.startHouseHuxing(page, 101, "香蜜湖花园户型", 1);
        ViewPager other = (ViewPager) next(page, HouseHuxingActivity.class).findViewById(R.id.vp_content);
        waitUntil(() -> other.getAdapter() != null && other.getAdapter().getCount() == 2);
        assertEquals(0, other.getCurrentItem());
    }
}
