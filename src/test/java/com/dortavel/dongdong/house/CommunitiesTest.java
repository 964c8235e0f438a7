/*
 * Covers the community and second-hand project screens against the test server. It collects a
 * community from a keyword list and removes it again, reads followed projects' news, filters,
 * follows and searches second-hand projects, and checks that late search suggestions are dropped.
 * authorise runs before each test, and each test then signs in its own phone number where it needs
 * one. The tests check both the rows on screen and, through collected, the server's "links" rows.
 * Screens are built with Robolectric or opened through IntentNavigator and picked up with next.
 */
package com.dortavel.dongdong.house;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.dongdong.house.HouseTesting.listShows;
import static com.dortavel.dongdong.house.HouseTesting.next;
import static com.dortavel.dongdong.house.HouseTesting.pick;
import static com.dortavel.dongdong.house.HouseTesting.row;
import static com.dortavel.dongdong.house.HouseTesting.rowWith;
import static com.dortavel.dongdong.house.HouseTesting.shows;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Communities: collect one from a keyword list, see its updates and followed projects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunitiesTest {
    @Before
    public void authorised() {
        authorise();
    }

    /**
     * Returns true when any row of the server's "links" table has UserId equal to user, Type "esf"
     * and TargetId equal to project written as text. For example, collected(5, 103) matches a row
     * with UserId 5, Type "esf" and TargetId "103". The tests use it to see that both collecting
     * and removing reach the server.
     */
    private static boolean collected(int user, int project) {
        return server().db.all("links").stream().anyMatch(l -> l.get("UserId").getAsInt() == user
                && "esf".equals(l.get("Type").getAsString()) && l.get("TargetId").getAsString().equals(String.valueOf(project)));
    }

    @Test
    public void collectCommunityAndSeeItsUpdates() {
        signIn("13800000005");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the search screen opens the rent list with the keyword it was given
        IntentNavigator.startSecondHandAndRentingByKey(home, "东门新村");
        SecondHandAndRentingHouseListActivity list = next(home, SecondHandAndRentingHouseListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_ihcv_content);
        // Rows arrive asynchronously; waiting for "立即收藏" makes sure an uncollected row is on
        // screen before the checks.
        waitUntil(() -> shows(rows, "立即收藏"));
        assertTrue(shows(rows, "东门新村 一房"));
        // The tap goes to tv_collect inside the row showing "立即收藏", not to the row itself.
        rowWith(rows, "立即收藏").findViewById(R.id.tv_collect).performClick();
        waitUntil(() -> shows(rows, "已收藏"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The label and the toast alone are not enough; the server must also hold the link for
        // user 5 and project 103.
        assertTrue(collected(5, 103));

        IntentNavigator.startCollectCommunityUpdate(home);
        CollectCommunityUpdateActivity updates = next(home, CollectCommunityUpdateActivity.class);
        RecyclerView houses = null;
        // The fragment is found by type among those the manager holds; if more than one matched,
        // the last one's list would be kept.
        for (android.support.v4.app.Fragment f : updates.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dortavel.dongdong.house.fragment.CollectCommunityHouseFragment) houses = (RecyclerView) f.getView().findViewById(R.id.rclv_list);
        }
        // The loop reassigns houses, so the lambda below needs an effectively final copy of it.
        RecyclerView updated = houses;
        waitUntil(() -> shows(updated, "东门新村 一房"));
        assertFalse(shows(updated, "香蜜湖花园"));
        screenshot(updates, "community-updates");

        updates.findViewById(R.id.tv_action).performClick();
        CollectCommunityActivity mine = next(updates, CollectCommunityActivity.class);
        RecyclerView communities = (RecyclerView) mine.findViewById(R.id.rv_collect_community);
        waitUntil(() -> shows(communities, "东门新村"));
        // The long press opens a dialog whose list holds 取消收藏, and tv_sure then confirms the
        // removal.
        rowWith(communities, "东门新村").performLongClick();
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_more), "取消收藏");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Removal is checked on the server first, and then the row must also leave the list.
        waitUntil(() -> !collected(5, 103));
        waitUntil(() -> !shows(communities, "东门新村"));
    }

    @Test
    public void followedSecondHandProjectsShowTheirNews() {
        signIn("13800000001");
        AttentionSecondHandHouseActivity followed = Robolectric.buildActivity(AttentionSecondHandHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionSecondHandHouseActivity.class)).setup().get();
        ListView news = (ListView) followed.findViewById(R.id.plv_secondhandhouse);
        waitUntil(() -> listShows(news, "香蜜湖花园新增2套在售房源"));
        assertFalse("new houses are not second-hand", listShows(news, "前海星河府"));
        // Once news has loaded, the empty view must be hidden.
        assertEquals(View.GONE, followed.findViewById(R.id.llyt_empty).getVisibility());
        screenshot(followed, "followed-second-hand");
    }

    @Test
    public void browseSecondHandProjectsFilterFollowAndSearch() {
        signIn("13800000004");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab switch attaches its fragment only when the main looper runs, so the looper is
        // idled before findFragmentByTag.
        home.mTabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        home.getSupportFragmentManager().findFragmentByTag("findhouse").getView().findViewById(R.id.imgbtn_user_info).performClick();
        SecondHandHouseActivity projects = next(home, SecondHandHouseActivity.class);
        RecyclerView rows = (RecyclerView) projects.findViewById(R.id.rv_ihcv_content);
        waitUntil(() -> shows(rows, "香蜜湖花园") && shows(rows, "东门新村"));

        // Row 1 of the filter bar opens a price panel as a fragment in
        // flyt_ihcv_content_container, and the looper is idled so that fragment exists before it
        // is looked up.
        row((RecyclerView) projects.findViewById(R.id.rv_ihf_filter), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView prices = (ListView) projects.getSupportFragmentManager().findFragmentById(R.id.flyt_ihcv_content_container).getView().findViewById(R.id.lv_fhf_primary);
        waitUntil(() -> listShows(prices, "300-600万"));
        pick(prices, "300-600万");
        // The filter applies after the pick. 东门新村 leaving the list marks the new results, after
        // which 南山中心花园 must be gone as well and 香蜜湖花园 kept.
        waitUntil(() -> !shows(rows, "东门新村"));
        assertFalse("620万 is above the band", shows(rows, "南山中心花园"));
        assertTrue(shows(rows, "香蜜湖花园"));
        screenshot(projects, "second-hand-projects");

        // The same tv_attention view toggles: the first tap makes user 4 follow project 101 and
        // shows 已关注, and the second tap removes the link.
        rowWith(rows, "香蜜湖花园").findViewById(R.id.tv_attention).performClick();
        waitUntil(() -> collected(4, 101));
        assertTrue(shows(rows, "已关注"));
        rowWith(rows, "香蜜湖花园").findViewById(R.id.tv_attention).performClick();
        waitUntil(() -> !collected(4, 101));

        projects.findViewById(R.id.llyt_ihs_search).performClick();
        SecondHandHouseAutoSearchActivity search = next(projects, SecondHandHouseAutoSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_secondhand_house_search)).setText("nanshan");
        // The hints for the pinyin "nanshan" typed above must include 南山中心花园 and leave out 香蜜湖花园.
        ListView hints = (ListView) search.findViewById(R.id.lv_secondhand_house_search);
        waitUntil(() -> listShows(hints, "南山中心花园"));
        assertFalse(listShows(hints, "香蜜湖花园"));
    }

    /** Suggestions that arrive after the search screen closed are dropped; the next search still shows its own. */
    @Test
    public void suggestionsAfterTheSearchClosedAreDropped() {
        org.robolectric.android.controller.ActivityController<SecondHandHouseAutoSearchActivity> closed = Robolectric.buildActivity(SecondHandHouseAutoSearchActivity.class).setup();
        ((EditText) closed.get().findViewById(R.id.et_secondhand_house_search)).setText("nanshan");
        // The first screen is torn down right after its text is set, so any suggestions for it
        // arrive on a destroyed activity. The second screen then runs the same query and must
        // still show its own hints.
        closed.pause().stop().destroy();
        SecondHandHouseAutoSearchActivity search = Robolectric.buildActivity(SecondHandHouseAutoSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_secondhand_house_search)).setText("nanshan");
        ListView hints = (ListView) search.findViewById(R.id.lv_secondhand_house_search);
        waitUntil(() -> listShows(hints, "南山中心花园"));
    }
}
