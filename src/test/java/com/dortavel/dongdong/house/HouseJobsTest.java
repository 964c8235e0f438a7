/*
 * Robolectric tests that drive the house screens end to end. Each test signs in with a phone
 * number and builds a starting activity. It then follows each started screen with
 * HouseTesting.next and checks toasts, view state and the rows held in server().db. libraryListing
 * and menu are shared steps: the first walks from home through the personal centre and source
 * library to a listing's detail page, and the second opens that page's more-menu popup and returns
 * one item. reply turns an asynchronous API call into its reply string, so two tests can fill a
 * demand screen's intent extras with live server replies.
 */
package com.dortavel.dongdong.house;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.api.DemandApi;
import com.dortavel.dongdong.BrowserActivity;
import com.dortavel.dongdong.ComplainActivity;
import com.dortavel.dongdong.MyDemandActivity;
import com.dortavel.dongdong.MyDemandActivityV2;
import com.dortavel.dongdong.OwnerComplainActivity;
import com.dortavel.dongdong.OwnerHouseActivity;
import com.dortavel.dongdong.YZZZZSDetailsActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.HomeDetailsActivity;
import com.dortavel.dongdong.PdfViewActivity;
import com.dortavel.dongdong.PostRecommendActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.SourceLibraryActivity;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.function.Consumer;

import static com.dortavel.dongdong.house.HouseTesting.next;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Listing pages' side jobs, owner listings, and what a demand brought. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseJobsTest {
    /**
     * Runs once before any test, so server() is reached before the first sign-in; every test later
     * reads and asserts on server().db through the same accessor.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** The agent's source library (personal centre) -> its first listing's page. */
    static HomeDetailsActivity libraryListing(String phone) {
        signIn(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_personal_center).performClick();
        PersonalCenterActivity centre = next(home, PersonalCenterActivity.class);
        centre.findViewById(R.id.llyt_housesource).performClick();
        SourceLibraryActivity library = next(centre, SourceLibraryActivity.class);
        ListView list = (ListView) library.findViewById(R.id.lv_sourcelibrary);
        // The library list fills asynchronously; waiting for at least three items makes sure
        // position 1 exists when the item click is performed on it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        shadowOf(list).performItemClick(1);
        HomeDetailsActivity detail = next(library, HomeDetailsActivity.class);
        // The detail page loads its data after setup, so a non-empty name field is taken as the
        // sign that the listing has arrived and callers get a filled page.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
        return detail;
    }

    /**
     * Each call taps the more button again, so a fresh popup is shown and the latest popup
     * recorded by the application shadow is the one searched; calling it twice therefore reads the
     * second popup, as the recommend test does after the state changes.
     */
    static View menu(HomeDetailsActivity detail, int item) {
        detail.findViewById(R.id.imgbtn_more).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
    }

    /**
     * True when the db holds at least one links row with UserId 12, Type recommend and TargetId
     * equal to source; checked once after recommending and once after withdrawing.
     */
    static boolean recommended(int source) {
        return !server().db.where("links", l -> l.get("UserId").getAsInt() == 12 && l.get("Type").getAsString().equals("recommend")
                && l.get("TargetId").getAsInt() == source).isEmpty();
    }

    @Test
    public void agentRecommendsListingThenWithdraws() {
        HomeDetailsActivity detail = libraryListing("13800000012");
        // SourceId falls back to 0 when the extra is missing, in which case recommended would look
        // for TargetId 0 and the later checks would fail.
        int source = detail.getIntent().getIntExtra("SourceId", 0);
        View recommend = menu(detail, R.id.llyt_recommend);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        recommend.performClick();
        // The recommend item starts PostRecommendActivity for a result; the same intent is kept so
        // the result can be delivered back to detail further down.
        android.content.Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        PostRecommendActivity post = Robolectric.buildActivity(PostRecommendActivity.class, intent).setup().get();
        // A submit with empty content must be refused with a toast before any text is typed in.
        post.findViewById(R.id.imgbtn_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_content)).setText("南北通透，业主急售");
        screenshot(post, "recommend");
        post.findViewById(R.id.imgbtn_submit).performClick();
        // Submission ends with the post screen finishing, and only then is its result code ready
        // to be read.
        waitUntil(post::isFinishing);
        // The post screen's result code is handed to detail by hand with receiveResult; detail
        // then shows the success toast and switches its menu text to the recommended state.
        shadowOf(detail).receiveResult(intent, shadowOf(post).getResultCode(), null);
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recommended(source));
        assertEquals("已推荐", ((TextView) menu(detail, R.id.tv_recommend)).getText().toString());
        // A second tap on the now-recommended item asks for confirmation in a dialog; tv_sure
        // confirms the withdrawal, whose toast is awaited before the links row is checked gone.
        menu(detail, R.id.llyt_recommend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> "已取消推荐".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!recommended(source));
    }

    @Test
    public void complainAboutBrokerOfListing() {
        signIn("13800000005");
        HomeDetailsActivity detail = HouseDetailTest.listingPage();
        menu(detail, R.id.llyt_report).performClick();
        ComplainActivity complain = next(detail, ComplainActivity.class);
        complain.findViewById(R.id.tv_action).performClick();
        // A submit with neither a complaint type nor a reason is rejected with a toast.
        assertEquals("投诉类型和投诉事由必须选填一个", ShadowToast.getTextOfLatestToast());
        ((CheckBox) ((android.view.ViewGroup) complain.findViewById(R.id.lwlt_complain_type)).getChildAt(0)).setChecked(true);
        screenshot(complain, "complain");
        complain.findViewById(R.id.tv_action).performClick();
        waitUntil(complain::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // Exactly one matching feedback row must exist, so a repeated submission would fail the
        // count.
        assertEquals(1, server().db.where("feedback", f -> "complain".equals(f.get("Type").getAsString())
                && f.get("ReportType").getAsInt() == 1 && f.get("UserId").getAsInt() == 5).size());
    }

    @Test
    public void recordCertificateOfAgentAsPdf() {
        signIn("13800000005");
        HomeDetailsActivity detail = HouseDetailTest.listingPage();
        // The company text gets its click listener only once the listing has loaded, so the wait
        // is on the listener rather than on the text.
        waitUntil(() -> shadowOf((View) detail.findViewById(R.id.tv_company)).getOnClickListener() != null);
        detail.findViewById(R.id.tv_company).performClick();
        PdfViewActivity pdf = next(detail, PdfViewActivity.class);
        WebView web = (WebView) pdf.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The web view loads the asset viewer page with the local file path as its query;
        // stripping the prefix leaves that path, and a length over 100 bytes shows a real file was
        // written there.
        String path = shadowOf(web).getLastLoadedUrl().replace("file:///android_asset/pdf/index.html?", "");
        assertTrue(new File(path).length() > 100);
        screenshot(pdf, "pdf");
    }

    @Test
    public void ownerListingDetailAndComplaint() {
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 1 is selected and the main looper idled so that tab's content, which holds the
        // new-home entry, exists before it is clicked.
        home.mTabHost.setCurrentTab(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.find_home_tv_new_home).performClick();
        OwnerHouseActivity owners = next(home, OwnerHouseActivity.class);
        // The owner list lives in the activity's first fragment, so the ListView is reached
        // through that fragment's view.
        ListView list = (ListView) owners.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.plv_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The row view is taken straight from the adapter and its flyt_root child is clicked; that
        // click starts the detail screen, which is awaited before next reads the started intent.
        list.getAdapter().getView(1, null, list).findViewById(R.id.flyt_root).performClick();
        waitUntil(() -> shadowOf(owners).peekNextStartedActivity() != null);
        YZZZZSDetailsActivity detail = next(owners, YZZZZSDetailsActivity.class);
        View complaint = detail.findViewById(R.id.llyt_home_details_complaint);
        // The complaint button becomes enabled only after the listing's data has loaded, so
        // waiting on it also waits for the page.
        waitUntil(complaint::isEnabled);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgbtn_more).getVisibility());
        screenshot(detail, "owner-listing");
        complaint.performClick();
        OwnerComplainActivity complain = next(detail, OwnerComplainActivity.class);
        complain.findViewById(R.id.tv_action).performClick();
        assertEquals("投诉类型和投诉事由必须选填一个", ShadowToast.getTextOfLatestToast());
        ((EditText) complain.findViewById(R.id.et_complain_content)).setText("房子已经租出去了");
        complain.findViewById(R.id.tv_action).performClick();
        waitUntil(complain::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The saved row is matched by type ownerComplain and ComplainUserId 5, and it must occur
        // exactly once.
        assertEquals(1, server().db.where("feedback", f -> "ownerComplain".equals(f.get("Type").getAsString())
                && f.get("ComplainUserId").getAsInt() == 5).size());
    }

    @Test
    public void projectLinkOpensProjectWebDetail() {
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String url = "http://h5.dongdong.example/projectdetail.html?projectid=101";
        // startBrowser opens BrowserActivity first, and that screen in turn starts
        // ProjectDetailActivity for this project URL, so next is followed twice.
        IntentNavigator.startBrowser(home, url);
        BrowserActivity browser = next(home, BrowserActivity.class);
        com.dortavel.dongdong.house.ProjectDetailActivity project = next(browser, com.dortavel.dongdong.house.ProjectDetailActivity.class);
        WebView web = (WebView) project.findViewById(R.id.wv_browser);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The loading overlay stays up until the chrome client reports progress; feeding 80 by
        // hand shows that this value is enough to hide it.
        assertEquals(View.VISIBLE, project.findViewById(R.id.ll_loading_root).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 80);
        assertEquals(View.GONE, project.findViewById(R.id.ll_loading_root).getVisibility());
        screenshot(project, "project-detail");
    }

    /** The server's reply to a call of the app's API. */
    static String reply(Consumer<StringObserver> call) {
        // A one-element array lets the anonymous observer store the reply from its callbacks,
        // because locals captured by inner classes must be effectively final.
        String[] out = new String[1];
        call.accept(new StringObserver() {
            @Override
            public void onNext(String s) {
                out[0] = s;
            }

            @Override
            public void onError(Throwable e) {
                // An error is stored as its toString, so the wait below ends either way and a
                // failed call returns the exception text instead of hanging.
                out[0] = e.toString();
            }
        });
        // Blocks until either callback has run; the result is whichever callback wrote first and
        // was seen by the wait.
        waitUntil(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void brokersWhoAnsweredMyDemandAndTheirHouse() {
        signIn("13800000001");
        // One map holding DemandId 41 serves all three DemandApi calls below.
        HashMap<String, Object> m = new HashMap<>();
        m.put("DemandId", 41);
        // The screen reads its demand, house and broker JSON from extras, so the three replies are
        // fetched first and passed in along with DemandId and type 0.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MyDemandActivityV2.class)
                .putExtra("DemandId", 41).putExtra("type", 0)
                .putExtra("demandJson", reply(o -> DemandApi.getDemandInfoById(m, o)))
                .putExtra("houseJson", reply(o -> DemandApi.getDemandHouse(m, o)))
                .putExtra("brokerJson", reply(o -> DemandApi.getDemandKnockBrockerList(m, o)));
        MyDemandActivityV2 mine = Robolectric.buildActivity(MyDemandActivityV2.class, intent).setup().get();
        // Tapping the broker tab shows the second fragment; idling lets the switch finish before
        // that fragment's list is read.
        mine.findViewById(R.id.rlyt_broker).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView brokers = (ListView) mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.plv_list);
        screenshot(mine, "demand-brokers");
        // Position 1 of the broker list must show the expected broker's name, searched in a
        // freshly bound row view.
        View row = HouseTesting.text(brokers.getAdapter().getView(1, null, brokers), "李四");
        assertTrue(row != null);
        brokers.getAdapter().getView(1, null, brokers).performClick();
        // Clicking the row must set knock record 51 to KnockStatus 1 in the db; the update is
        // asynchronous, so it is awaited.
        waitUntil(() -> server().db.get("knocks", "RecordId", 51).get("KnockStatus").getAsInt() == 1);
    }

    @Test
    public void ownerHousesMatchedToMyRentDemand() {
        signIn("13800000001");
        // type 1 is paired with replies from RentDemandApi instead of DemandApi, all for demand
        // 42, to open the rent variant of the screen.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MyDemandActivity.class)
                .putExtra("DemandId", 42).putExtra("type", 1)
                .putExtra("demandJson", reply(o -> com.dortavel.api.RentDemandApi.getRentDemandInfo(42, o)))
                .putExtra("houseJson", reply(o -> com.dortavel.api.RentDemandApi.getRentDemandHouse(0, 20, 42, 0, o)));
        MyDemandActivity mine = Robolectric.buildActivity(MyDemandActivity.class, intent).setup().get();
        ListView houses = (ListView) mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.plv_list);
        // The house list is filled from the houseJson extra during setup, so it already has more
        // than two rows without any wait.
        assertTrue(houses.getAdapter().getCount() > 2);
        screenshot(mine, "demand-houses");
        // The owner tab's list in the second fragment loads after the tap, so it is awaited until
        // it shows the expected community.
        mine.findViewById(R.id.rlyt_oner).performClick();
        ListView owners = (ListView) mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.plv_list);
        waitUntil(() -> owners.getAdapter() != null && HouseTesting.listShows(owners, "香蜜湖花园"));
        screenshot(mine, "demand-owners");
    }
}
