/*
 * Exercises the circle tab of the home screen against the test server: choosing recommended
 * circles, following, pinning and unfollowing, the all-circles screen, a circle's page and its
 * talents list. circleTab builds a HomeActivity, keeps its controller in a static field and waits
 * for the circle list; the @After hook destroys that activity so the next test starts with a fresh
 * one. The helpers find rows by their visible text: tapCollect taps the follow icon in a row,
 * rowIndex gives a row's index among the laid-out children, and menu picks an entry of the
 * long-press dialog. The tests read the list's state from the order of rows between the section
 * headers.
 */
package com.dortavel.fragment.circle;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.circle.AreaColumnActivity;
import com.dortavel.dongdong.circle.CommunityClassificationActivity;
import com.dortavel.dongdong.circle.CommunityHomeActivity;
import com.dortavel.dongdong.circle.DongkaTalentActivity;
import com.dortavel.widget.SelectListDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static com.dortavel.testsupport.AppTestSupport.withServerDown;
import static com.dortavel.testsupport.CircleTestViews.findText;
import static com.dortavel.testsupport.CircleTestViews.layout;
import static com.dortavel.testsupport.CircleTestViews.loadMore;
import static com.dortavel.testsupport.CircleTestViews.longPressText;
import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.CircleTestViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab (CircleHomePageFragment): choosing circles, my circles, all circles, a circle's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleHomeTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** A first-time user ticks recommended circles and enters them with the home screen's button. */
    @Test
    public void chooseCirclesAndEnterMyCircles() {
        signIn("13800000003");
        HomeActivity home = circleTab();
        TextView enter = (TextView) home.findViewById(R.id.tv_enter_my_circle);
        // Before any circle is ticked the enter button is shown but disabled; ticking one circle
        // enables it.
        assertTrue(enter.isShown());
        assertFalse(enter.isEnabled());
        XRecyclerView list = (XRecyclerView) home.findViewById(R.id.xrlv_content);
        layout(list);
        tapCollect(list, "装修日记");
        assertTrue(enter.isEnabled());
        screenshot(home, "choose");
        enter.performClick();
        // Entering swaps the recommendations for the user's own circles: the my-circles header
        // appears, the enter button is no longer shown, and the ticked circle is listed.
        waitUntil(() -> findText(list, "我的圈子") != null);
        assertFalse(enter.isShown());
        assertNotNull(findText(list, "装修日记"));
        screenshot(home, "my-circles");
    }

    /** A user with circles follows a recommended one, pins it to the top, then unfollows it. */
    @Test
    public void myCirclesFollowPinUnfollow() {
        signIn("13800000001");
        HomeActivity home = circleTab();
        XRecyclerView list = (XRecyclerView) home.findViewById(R.id.xrlv_content);
        waitUntil(() -> findText(list, "我的圈子") != null);
        tapCollect(list, "南山买房交流");
        // Following moves the circle into the my-circles section, at most two rows below its
        // header, while the recommended header leaves the laid-out rows. Example: header at child
        // 1 allows the circle at child 2 or 3.
        waitUntil(() -> rowIndex(list, "南山买房交流") < rowIndex(list, "我的圈子") + 3 && rowIndex(list, "为你推荐") < 0);
        // A newly followed circle is listed after the circle the user already had.
        assertTrue(rowIndex(list, "南山买房交流") > rowIndex(list, "香蜜湖业主圈"));
        longPressText(list, "南山买房交流");
        // Entry 0 pins the circle, so it must rise above the other circle.
        menu(0);
        waitUntil(() -> rowIndex(list, "南山买房交流") < rowIndex(list, "香蜜湖业主圈"));
        longPressText(list, "南山买房交流");
        // Entry 1 unfollows it, so no laid-out row shows it any more and rowIndex gives -1.
        menu(1);
        waitUntil(() -> rowIndex(list, "南山买房交流") < 0);
        screenshot(home, "my-circles-after");
    }

    /** Picks an entry of the circle's long-press menu (置顶, 取消收藏, 取消). */
    private static void menu(int item) {
        // The newest dialog has to be the SelectListDialog the long press opened; the click passes
        // null for the row view and the entry index as both position and id.
        SelectListDialog dialog = (SelectListDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ListView) dialog.findViewById(R.id.lv_select_more)).performItemClick(null, item, item);
    }

    /** 全部圈子: the categories as tabs, a category's circles, an area column's circles. */
    @Test
    public void allCirclesByCategoryAndArea() {
        HomeActivity home = circleTab();
        home.findViewById(R.id.imgv_all_community).performClick();
        CommunityClassificationActivity all = next(home, CommunityClassificationActivity.class);
        ViewPager pager = (ViewPager) all.findViewById(R.id.vp_community_classification);
        // The pager holds three category tabs; idling afterwards lets the first tab's fragment
        // attach before its parent list is looked up.
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView parents = (ListView) all.findViewById(R.id.lv_parent_board);
        waitUntil(() -> parents.getCount() > 0);
        screenshot(all, "all");
        // The first parent board opens its area column screen, whose list must include a known
        // circle.
        parents.performItemClick(parents.getChildAt(0), 0, 0);
        AreaColumnActivity area = next(all, AreaColumnActivity.class);
        ListView estates = (ListView) area.findViewById(R.id.lv_project);
        waitUntil(() -> estates.getCount() > 0);
        assertNotNull(findText(estates, "香蜜湖二手交易"));
        screenshot(area, "area");
    }

    /** Tapping a circle opens its page: header and posts from the server; joining it shows on the next read. */
    @Test
    public void openCircleAndJoin() {
        signIn("13800000005");
        CommunityHomeActivity circle = openCircle("南山买房交流", "南山学位房怎么选");
        screenshot(circle, "circle");
        // The follower count is read before joining; the joined state is then proved by a fresh
        // CommunityHomeActivity built from the same intent, which reloads from the server and must
        // show exactly one more. Example: 12 before gives 13.
        String followers = ((TextView) circle.findViewById(R.id.tv_attention)).getText().toString();
        circle.findViewById(R.id.btn_bottom_collect).performClick();
        // Joining hides the bottom join bar.
        waitUntil(() -> !circle.findViewById(R.id.rlyt_bottom_aa).isShown());
        CommunityHomeActivity again = Robolectric.buildActivity(CommunityHomeActivity.class, circle.getIntent()).setup().get();
        waitUntil(() -> ((TextView) again.findViewById(R.id.tv_attention)).length() > 0);
        assertEquals(Integer.parseInt(followers) + 1, Integer.parseInt(((TextView) again.findViewById(R.id.tv_attention)).getText().toString()));
    }

    /** A circle's talents (达人) by tab. */
    @Test
    public void circleTalents() {
        CommunityHomeActivity circle = openCircle("香蜜湖业主圈", "香蜜湖花园物业怎么样");
        circle.findViewById(R.id.rlyt_intlligent).performClick();
        DongkaTalentActivity talents = next(circle, DongkaTalentActivity.class);
        // The talents list may not be inflated yet, so it is null-checked on every poll; more than
        // two items counts as loaded.
        waitUntil(() -> talents.findViewById(R.id.lv_community_num_list) != null
                && ((XRecyclerView) talents.findViewById(R.id.lv_community_num_list)).getAdapter().getItemCount() > 2);
        screenshot(talents, "talents");
    }

    /** 达人: a next page that could not be fetched comes with the next load-more. */
    @Test
    public void talentsLoadAFailedPageAgain() throws Exception {
        CommunityHomeActivity circle = openCircle("香蜜湖业主圈", "香蜜湖花园物业怎么样");
        // 24 deep copies of user 3 are added before the talents screen opens, so its first load
        // already sees them; db.add is given UserId as the key field.
        for (int i = 0; i < 24; i++) {
            server().db.add("users", server().db.get("users", "UserId", 3).deepCopy(), "UserId"); // 25 房产达人
        }
        circle.findViewById(R.id.rlyt_intlligent).performClick();
        DongkaTalentActivity talents = next(circle, DongkaTalentActivity.class);
        // More than 20 items counts as the first page having arrived.
        waitUntil(() -> talents.findViewById(R.id.lv_community_num_list) != null
                && ((XRecyclerView) talents.findViewById(R.id.lv_community_num_list)).getAdapter().getItemCount() > 20);
        XRecyclerView list = (XRecyclerView) talents.findViewById(R.id.lv_community_num_list);
        // firstPage records the count after the first load. The load-more made while the server is
        // down has to end with the connection toast; the next load-more must add exactly five
        // items, so the failed page is fetched again rather than skipped. Example: 21 items become
        // 26.
        int firstPage = list.getAdapter().getItemCount();
        withServerDown(() -> {
            loadMore(list);
            waitUntil(() -> "服务器连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        loadMore(list);
        waitUntil(() -> list.getAdapter().getItemCount() == firstPage + 5);
    }

    /**
     * Taps the named circle on the circle tab, checks that the page title equals the name, and
     * waits until the post list shows the given post title, so callers get a page with header and
     * posts loaded.
     */
    static CommunityHomeActivity openCircle(String name, String post) {
        HomeActivity home = circleTab();
        tapText(home.findViewById(R.id.xrlv_content), name);
        CommunityHomeActivity circle = next(home, CommunityHomeActivity.class);
        waitUntil(() -> ((TextView) circle.findViewById(R.id.tv_title_name)).length() > 0);
        assertEquals(name, ((TextView) circle.findViewById(R.id.tv_title_name)).getText().toString());
        waitUntil(() -> circle.findViewById(R.id.rlcy_post) != null && findText(circle.findViewById(R.id.rlcy_post), post) != null);
        return circle;
    }

    /** The home screens' fragments listen on the app-wide EventBus: each test's screens go away with it. */
    @After
    public void closeHome() {
        // The controller is taken through pause, stop and destroy in that order; clearing the
        // field lets a test that never opened the tab skip this.
        if (home != null) home.pause().stop().destroy();
        home = null;
    }

    /**
     * Every circleTab call replaces this controller, so closeHome destroys only the most recent
     * home screen.
     */
    private static ActivityController<HomeActivity> home;

    static HomeActivity circleTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The local variable shadows the static field, hence the class-qualified read of the
        // controller.
        HomeActivity home = CircleHomeTest.home.get();
        home.mTabHost.setCurrentTab(HomeActivity.TAB_CIRCLE);
        shadowOf(Looper.getMainLooper()).idle();
        XRecyclerView list = (XRecyclerView) home.findViewById(R.id.xrlv_content);
        // More than three adapter items counts as the circle list having loaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        return home;
    }

    /** Taps the follow/select icon on the row that shows the circle's name. */
    static void tapCollect(XRecyclerView list, String name) {
        layout(list);
        // Climbs from the matching text view to the row that is a direct child of the list, so the
        // icon tapped is the one in the named circle's row and not in another row.
        android.view.View row = findText(list, name);
        while (row.getParent() != list) row = (android.view.View) row.getParent();
        row.findViewById(R.id.iv_collect).performClick();
    }

    static int rowIndex(XRecyclerView list, String text) {
        // Index among the currently laid-out children, not the adapter position; -1 when no
        // visible child shows the text. Example: header in child 1 and circle in child 3 give 1
        // and 3.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return i;
        }
        return -1;
    }

    /** Two circles ticked and entered: both become my circles. */
    @Test
    public void chooseTwoCirclesAndEnter() {
        signIn("13800000003");
        HomeActivity home = circleTab();
        XRecyclerView list = (XRecyclerView) home.findViewById(R.id.xrlv_content);
        tapCollect(list, "装修日记");
        tapCollect(list, "香蜜湖业主圈");
        home.findViewById(R.id.tv_enter_my_circle).performClick();
        waitUntil(() -> findText(list, "我的圈子") != null);
        // Each ticked circle has to sit between the my-circles header and the recommended header.
        for (String name : new String[]{"装修日记", "香蜜湖业主圈"})
            assertTrue(rowIndex(list, "我的圈子") < rowIndex(list, name) && rowIndex(list, name) < rowIndex(list, "为你推荐"));
    }
}
