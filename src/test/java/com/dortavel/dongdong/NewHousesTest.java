/*
 * Robolectric tests that drive the new-house screens against a test server, reading and seeding
 * its database through server().db. authorise() runs before every test. The helpers build the
 * older NewHouseActivity and find the ListView inside whichever fragment of a given class has a
 * view. They also read project names by building each adapter row and tap a project's follow
 * control by its name. Follow state is checked in the server's "links" table rather than on
 * screen, and the tests cover the home entry page, following, price sorting, paging after a
 * failure, discounts, search and the consultant chat.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.dongdong.house.AttentionNewHouseActivity;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.dortavel.dongdong.house.HouseTesting.listShows;
import static com.dortavel.dongdong.house.HouseTesting.next;
import static com.dortavel.dongdong.house.HouseTesting.pick;
import static com.dortavel.dongdong.house.HouseTesting.rowWith;
import static com.dortavel.dongdong.house.HouseTesting.shows;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static com.dortavel.testsupport.AppTestSupport.withServerDown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** New houses: the projects page, the older trends and discount lists, search, and followed projects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewHousesTest {
    /**
     * Runs before every test method in this class, so helpers such as newHouses can assume
     * authorise() has already been called.
     */
    @Before
    public void authorised() {
        authorise();
    }

    /** The older new-house screen (nothing opens it any more) with its trends list loaded. */
    private static NewHouseActivity newHouses() {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the list is read.
        NewHouseActivity screen = Robolectric.buildActivity(NewHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewHouseActivity.class)).setup().get();
        // Returns only once the trends list holds a known project, so callers and the screenshot
        // always get a loaded list.
        waitUntil(() -> names(trends(screen)).contains("宝安滨海湾"));
        screenshot(screen, "new-house-trends");
        return screen;
    }

    /**
     * Only a fragment of the wanted class whose view exists counts, since getView() is null before
     * the view is created. Every page is read through the same list id, lv_new_house. If no
     * fragment matches, an AssertionError names the class, so the test fails with a message rather
     * than a NullPointerException.
     */
    private static ListView page(NewHouseActivity screen, Class<?> type) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (ListView) f.getView().findViewById(R.id.lv_new_house);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static ListView trends(NewHouseActivity screen) {
        return page(screen, com.dortavel.fragment.NewHouseTrendsFragment.class);
    }

    /** The project names of the list, top to bottom. */
    private static List<String> names(ListView list) {
        // Each row is built fresh with getView(i, null, list), not taken from the on-screen
        // children, so the result does not depend on layout or scrolling.
        List<String> l = new ArrayList<>();
        // A null adapter gives an empty list instead of throwing, which lets names() sit inside
        // waitUntil conditions before the data arrives.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_new_house_name);
            // Rows without a name view are left out, so the result holds only project names.
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    private static boolean follows(int user, int project) {
        // True when any link has this UserId, the type "bol" and a TargetId whose string form
        // equals the project number; for example, follows(3, 201) matches a TargetId of "201".
        return server().db.all("links").stream().anyMatch(l -> l.get("UserId").getAsInt() == user
                && "bol".equals(l.get("Type").getAsString()) && l.get("TargetId").getAsString().equals(String.valueOf(project)));
    }

    /**
     * Taps the follow control of the first row whose name equals the given text; the same control
     * is tapped again later to unfollow. The click goes to a row the adapter has just built, not
     * to an on-screen child.
     */
    private static void follow(NewHouseActivity screen, String project) {
        ListView list = trends(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tv_new_house_name);
            if (name != null && project.equals(name.getText().toString())) {
                row.findViewById(R.id.tv_new_house_follow).performClick();
                return;
            }
        }
        // Failing loudly here keeps a renamed or missing project from passing unnoticed.
        throw new AssertionError("no " + project);
    }

    @Test
    public void browseNewHouseProjectsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.xrcv_list);
        // The tap waits for both the row and the app's main extended info, since the entry is only
        // tried once both are present.
        waitUntil(() -> shows(rows, "二手房") && AppContext.getInstance().getMainExtendInfoEntity() != null);
        rowWith(rows, "二手房").findViewById(R.id.llyt_newhouse).performClick();
        // next picks up the screen that the tap started; the test then checks the address its
        // WebView last loaded.
        BrowserActivity page = next(home, BrowserActivity.class);
        WebView web = (WebView) page.findViewById(R.id.wv_browser);
        assertEquals("http://h5.dongdong.example/newhouse", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void followNewHouseAndSeeItsNews() {
        // The signed-in user is the one checked as user 3 in the link table below.
        signIn("13800000003");
        NewHouseActivity screen = newHouses();
        follow(screen, "前海星河府");
        // The follow is confirmed on the server rather than in the UI.
        waitUntil(() -> follows(3, 201));
        screenshot(screen, "followed-new-house-trends");

        // The followed-projects screen is opened directly, not through any control on the trends
        // screen.
        IntentNavigator.startAttentionNewHouse(screen);
        AttentionNewHouseActivity followed = next(screen, AttentionNewHouseActivity.class);
        ListView news = (ListView) followed.findViewById(R.id.plv_newhouse);
        // The followed screen must list news for the project just followed.
        waitUntil(() -> listShows(news, "前海星河府3栋今日加推"));
        screenshot(followed, "followed-new-houses");

        // The second tap on the same control removes the server link again.
        follow(screen, "前海星河府");
        waitUntil(() -> !follows(3, 201));
    }

    @Test
    public void trendsSortByPrice() {
        NewHouseActivity screen = newHouses();
        // tv_action opens the sort popup; the latest popup window registered on the application is
        // the one it showed.
        screen.findViewById(R.id.tv_action).performClick();
        android.widget.PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.tv_price1).performClick();
        // tv_price1 gives this order and the up-arrow label on tv_action.
        waitUntil(() -> names(trends(screen)).equals(asList("宝安滨海湾", "前海星河府")));
        assertEquals("价格 ↑", ((TextView) screen.findViewById(R.id.tv_action)).getText().toString());
        screen.findViewById(R.id.tv_action).performClick();
        // tv_price2 must reverse the order; the popup is fetched again because it is shown anew
        // after each tap.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_price2).performClick();
        waitUntil(() -> names(trends(screen)).equals(asList("前海星河府", "宝安滨海湾")));
    }

    /** The trends list: a next page that could not be fetched comes with the next load-more. */
    @Test
    public void trendsLoadAFailedPageAgain() throws Exception {
        // Adds 24 copies of project 201 under new names so the trends list has more rows than a
        // single page holds.
        for (int i = 0; i < 24; i++) {
            // deepCopy keeps project 201's own row unchanged while each copy is renamed.
            JsonObject p = server().db.get("projects", "ProjectId", 201).deepCopy();
            p.addProperty("ProjectName", "新盘" + i);
            server().db.add("projects", p, "ProjectId");
        }
        PullToRefreshListView list = (PullToRefreshListView) trends(newHouses());
        // The count after the first page is the baseline for the retry check.
        int firstPage = names(list).size();
        withServerDown(() -> {
            // The footer is clicked while the server is down; the test waits for the
            // connection-failure toast before bringing the server back.
            list.footer.performClick();
            waitUntil(() -> "服务器连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        list.footer.performClick();
        // The footer is clicked again with the server up, and exactly six more names must appear.
        waitUntil(() -> names(list).size() == firstPage + 6);
    }

    @Test
    public void newHouseDiscounts() {
        NewHouseActivity screen = newHouses();
        // This tap switches the screen to the discounts fragment, whose list page() then finds by
        // class.
        screen.findViewById(R.id.rlyt_new_house_preferential).performClick();
        ListView offers = page(screen, com.dortavel.fragment.NewHousePreferentialFragment.class);
        waitUntil(() -> listShows(offers, "地铁口精装小户型"));
        screenshot(screen, "discounts");

        // The full new-house list is a separate screen and is built on its own, not reached from
        // the discounts page.
        NewHouseListActivity list = Robolectric.buildActivity(NewHouseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewHouseListActivity.class)).setup().get();
        ListView all = (ListView) list.findViewById(R.id.lv_new_house);
        waitUntil(() -> listShows(all, "一线海景"));
    }

    @Test
    public void searchNewHouseByName() {
        NewHouseAutoSearchActivity search = Robolectric.buildActivity(NewHouseAutoSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewHouseAutoSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.et_new_house_search)).setText("qianhai");
        ListView hints = (ListView) search.findViewById(R.id.lv_new_house_search);
        waitUntil(() -> listShows(hints, "前海星河府"));
        // A romanised query must match only the project it names; the absence is checked at the
        // moment the wanted hint first shows.
        assertFalse(listShows(hints, "宝安滨海湾"));
        pick(hints, "前海星河府");
        // Picking a hint fills a second list on the same search screen.
        ListView found = (ListView) search.findViewById(R.id.lv_new_house);
        waitUntil(() -> listShows(found, "前海星河府"));
        screenshot(search, "new-house-search");
    }

    /** 免费沟通 on a new project's page (from the new-house search) opens the chat with its consultant. */
    @Test
    public void chatWithANewProjectsConsultant() {
        // This test signs in before searching.
        signIn("13800000001");
        NewHouseAutoSearchActivity search = Robolectric.buildActivity(NewHouseAutoSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewHouseAutoSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.et_new_house_search)).setText("qianhai");
        ListView hints = (ListView) search.findViewById(R.id.lv_new_house_search);
        waitUntil(() -> listShows(hints, "前海星河府"));
        pick(hints, "前海星河府");
        ListView found = (ListView) search.findViewById(R.id.lv_new_house);
        waitUntil(() -> listShows(found, "前海星河府"));
        pick(found, "前海星河府");
        // Picking the result starts the project page, which next picks up.
        com.dortavel.dongdong.house.HouseContainerActivity page = next(search, com.dortavel.dongdong.house.HouseContainerActivity.class);
        // A non-empty title is taken as the sign that the page's data has loaded before 免费沟通 is
        // tapped.
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_title)).length() > 0);
        page.findViewById(R.id.llyt_communicate_free).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        // The started chat must carry the consultant's session id under IntentKeys.sessionId.
        assertEquals("dd2", chat.getStringExtra(com.dortavel.nimim.common.base.IntentKeys.sessionId));
    }
}
