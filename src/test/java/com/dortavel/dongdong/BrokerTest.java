/*
 * Robolectric tests of broker and agent screens, run against the shared test server. They cover
 * broker invitations on the home page and ignoring one, agent reviews, the source library, an
 * agent's store with its paging and full post list, and a demand map that gets brokers by
 * broadcast. rowWith lays a RecyclerView out at a fixed size so that its rows exist as child views
 * and can be searched for a view id. Most tests pair it, or adapter counts, with waitUntil because
 * data arrives asynchronously.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.dongdong.personalcenter.DongStoreActivity;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;
import com.dortavel.dongdong.personalcenter.StoreAllPublishActivty;
import com.dortavel.util.ToastUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Brokers and agent services. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrokerTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return DemandTest.next(from, type);
    }

    /** The laid-out row of the list that shows this view id, or null. */
    static View rowWith(RecyclerView list, int id) {
        // Measures and lays out on every call, 1080 px wide and at most 8000 px tall, so rows that
        // arrived since the last call become children. Only laid-out children are searched, and
        // the first one holding the id is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void brokerInvitationsFromHomePage() {
        signIn("13800000001");
        // Clears earlier ignore links so the test can end by counting exactly one.
        server().db.remove("links", l -> l.get("Type").getAsString().equals("ignore"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView homeList = (RecyclerView) home.findViewById(R.id.xrcv_list);
        waitUntil(() -> rowWith(homeList, R.id.tv_company) != null);
        rowWith(homeList, R.id.tv_company).performClick();
        BrokerServiceActivity services = next(home, BrokerServiceActivity.class);
        RecyclerView list = (RecyclerView) services.findViewById(R.id.xrcv_list);
        waitUntil(() -> rowWith(list, R.id.tv_ignore) != null);
        screenshot(services, "broker-service");
        View row = rowWith(list, R.id.tv_ignore);
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.llyt_check_all).performClick();
        BrokerServiceListActivity all = next(services, BrokerServiceListActivity.class);
        screenshot(all, "broker-service-list");
        row.findViewById(R.id.tv_ignore).performClick();
        // Ignoring must be confirmed in the dialog. Afterwards the first row with an ignore button
        // must be gone or show another name, and exactly one ignore link must exist.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> rowWith(list, R.id.tv_ignore) == null
                || !((TextView) rowWith(list, R.id.tv_ignore).findViewById(R.id.tv_name)).getText().toString().equals("李四"));
        assertTrue(server().db.where("links", l -> l.get("Type").getAsString().equals("ignore")).size() == 1);
    }

    @Test
    public void readAgentReviews() {
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ToastUtil.startBrokerEvaluation(home, 2, "李四", "", "13800000002", 4, 1);
        BrokerEvaluationActivity reviews = next(home, BrokerEvaluationActivity.class);
        ListView list = (ListView) reviews.findViewById(R.id.lv_evalutions);
        // Waits for rows beyond the list's header views, which means at least one review has
        // loaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        screenshot(reviews, "broker-reviews");
    }

    @Test
    public void agentSourceLibraryFromPersonalCentre() {
        signIn("13800000002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_personal_center).performClick();
        PersonalCenterActivity centre = next(home, PersonalCenterActivity.class);
        centre.findViewById(R.id.llyt_housesource).performClick();
        SourceLibraryActivity library = next(centre, SourceLibraryActivity.class);
        // The total source count label must come to contain 7 for this agent account.
        waitUntil(() -> ((TextView) library.findViewById(R.id.tv_all_housesource)).getText().toString().contains("7"));
        screenshot(library, "source-library");
    }

    @Test
    public void visitAgentStorePage() {
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opening user 2 goes through UserTypeActivity, which in turn opens the store page.
        UserTypeActivity.showUserInfo(home, 2);
        UserTypeActivity type = next(home, UserTypeActivity.class);
        DongStoreActivity store = next(type, DongStoreActivity.class);
        screenshot(store, "store");
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void agentStoreLoadsTheNextPageAtTheBottom() {
        // Adds 19 copies of house 1, so the first load must show 20 items and reaching the bottom
        // must raise the count to 21.
        for (int i = 0; i < 19; i++) server().db.add("houses", server().db.get("houses", "SourceId", 1).deepCopy(), "SourceId");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UserTypeActivity.showUserInfo(home, 2);
        DongStoreActivity store = next(next(home, UserTypeActivity.class), DongStoreActivity.class);
        // The list belongs to the store's first fragment.
        RecyclerView list = store.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rcly_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end reaches the bottom, which must load the next page.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
    }

    /** The store's 更多 lists all the agent's posts, ended by a blank row that a tap leaves alone. */
    @Test
    public void allPostsOfAStoreEndWithARowThatCanBeTapped() {
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UserTypeActivity.showUserInfo(home, 2);
        DongStoreActivity store = next(next(home, UserTypeActivity.class), DongStoreActivity.class);
        store.findViewById(R.id.tv_more_art).performClick();
        RecyclerView list = (RecyclerView) next(store, StoreAllPublishActivty.class).findViewById(R.id.rclv_content);
        // One-element array, so the lambda can hand the found row out of waitUntil.
        View[] end = new View[1];
        waitUntil(() -> {
            // Called with NO_ID only for its measure and layout, so the rows become children. Its
            // result is ignored.
            rowWith(list, View.NO_ID);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Keeps the last child whose view type is 1004.
                if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 1004) end[0] = list.getChildAt(i);
            }
            return end[0] != null;
        });
        // The test passes as long as tapping the end row doesn't throw.
        end[0].performClick();
    }

    /** The demand's map opens on Android 14, which wants each receiver marked as the app's own or not, and lists the brokers the app's chat hands it. */
    @Test
    public void demandMapListsTheBrokersTheChatHandsIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ToastUtil.startDemandResult(home, 22.5, 114.0, 1, 3, 0);
        // Turns on Robolectric's receiver export-flag check only while the map opens. finally
        // clears it even when opening fails, so later tests run without it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        MapForFindBrokerAcvitity map;
        try {
            map = next(home, MapForFindBrokerAcvitity.class);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        // Sends the chat broadcast with one broker as JSON in the "message" extra. The map's list
        // must then show exactly one row.
        home.sendBroadcast(new Intent("action_chat_broker").putExtra("message", "{\"brokerId\":2,\"brokerName\":\"李四\",\"lat\":22.5,\"lng\":114.0}"));
        ListView list = (ListView) map.findViewById(R.id.lv_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
    }
}
