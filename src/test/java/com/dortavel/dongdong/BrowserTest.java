/*
 * Robolectric tests drive BrowserActivity's WebView without loading real pages: they call the
 * WebViewClient, the WebChromeClient and the object registered for the page script directly. They
 * then check what the activity does in response, such as the intents it starts, views it hides,
 * URLs it loads and answers it sends back to a file input. Most tests open the page through
 * ShareTest.openBusinessPage. Some follow a started intent by building the next screen from it,
 * such as the user-type check, store, call-phone, photo preview or capture screen, and go on
 * tapping there. The network requests of every screen go to the backend that server() starts once
 * for the class.
 */
package com.dortavel.dongdong;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.dortavel.common.permission.PermissionRequestActivity;
import com.dortavel.dongdong.circle.CommentDetailActivity;
import com.dortavel.dongdong.circle.YewenQuestionDetailsActivity;
import com.dortavel.dongdong.personalcenter.DongStoreActivity;
import com.dortavel.dongdong.personalcenter.UserInfoActivity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.im.ui.P2PChatActivityV2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages with their JS bridge, links out of them, the QR scan and calling a phone number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTest {

    /**
     * Runs once before any test in the class, so the backend is up before the first screen asks it
     * for data.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    private static WebView web(BrowserActivity browser) {
        // Looked up on each call rather than cached, so it always belongs to the activity passed
        // in.
        return browser.findViewById(R.id.wv_browser);
    }

    private static WebViewClient client(BrowserActivity browser) {
        // The shadow exposes the client the activity installed, so a test can call
        // shouldOverrideUrlLoading itself: true means the activity handled the link rather than
        // letting the WebView navigate.
        return shadowOf(web(browser)).getWebViewClient();
    }

    /** Calls a method of the object the page's script sees as window.local_obj. */
    private static Object callJs(BrowserActivity browser, String name, String arg) throws Exception {
        // The bridge is whatever object the activity registered under "local_obj"; if none was
        // registered this is null and the next line throws a NullPointerException.
        Object bridge = shadowOf(web(browser)).getJavascriptInterface("local_obj");
        // Found by reflection because the test does not know the bridge's class; getMethod finds
        // only public methods taking exactly one String, otherwise it throws
        // NoSuchMethodException.
        Method method = bridge.getClass().getMethod(name, String.class);
        // Returns the method's result boxed, or null for a void method.
        return method.invoke(bridge, arg);
    }

    @Test
    public void pageSharesWhatItsScriptReports() throws Exception {
        // The page reports its share data as a JSON string through getShareInfo; the share button
        // later builds its ShareEntity from that report, so sUrl, title and pType must reach
        // entity.url, title and pType unchanged.
        BrowserActivity browser = ShareTest.openBusinessPage();
        screenshot(browser, "browser");
        callJs(browser, "getShareInfo", "{\"sUrl\":\"http://h5.dongdong.example/owner/entrust?s=1\",\"title\":\"业主委托\","
                + "\"content\":\"免费委托\",\"imgUrl\":\"\",\"pType\":2}");
        // The bridge must hand the page a non-empty token for its own URL.
        assertTrue(((String) callJs(browser, "getToken", "http://h5.dongdong.example/owner/entrust")).length() > 0);
        browser.findViewById(R.id.imgbtn_action).performClick();
        // Runs main-thread work posted by the click, including any delayed by up to 500 ms, before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShareEntity entity = shadowOf(browser).getNextStartedActivityForResult().intent.getParcelableExtra("share_entity_par");
        assertEquals("http://h5.dongdong.example/owner/entrust?s=1", entity.url);
        assertEquals("业主委托", entity.title);
        assertEquals(2, entity.pType);
    }

    @Test
    public void pageLinksOpenAppScreensAndCalls() {
        BrowserActivity browser = ShareTest.openBusinessPage();
        WebView web = web(browser);
        // The fullscreen scheme is handled in the app and hides the header row instead of
        // navigating.
        assertTrue(client(browser).shouldOverrideUrlLoading(web, "fullscreen://yes"));
        assertEquals(View.GONE, browser.findViewById(R.id.llyt_header).getVisibility());
        // Called before the tel link so that the next started intent read below is the one the
        // link causes.
        ShareTest.forgetStarted();
        assertTrue(client(browser).shouldOverrideUrlLoading(web, "tel:4008000000"));
        // The tel link is passed on as the data of a started intent, with the number kept exactly
        // as written.
        assertEquals("tel:4008000000", shadowOf(browser).getNextStartedActivity().getDataString());
        // Ordinary page links are also claimed (true), and the activity loads them into the same
        // WebView itself.
        assertTrue(client(browser).shouldOverrideUrlLoading(web, "http://h5.dongdong.example/other"));
        assertEquals("http://h5.dongdong.example/other", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageChatLinkKeepsTheNicknameAsWritten() {
        signIn("13800000001");
        BrowserActivity browser = ShareTest.openBusinessPage();
        // The chat link carries uid, neteaseid and unickname in its query; the chat screen's
        // CHAT_USERNAME extra must equal unickname as written.
        assertTrue(client(browser).shouldOverrideUrlLoading(web(browser), "yitu://chataction?uid=3&neteaseid=dd3&unickname=WangWu"));
        assertEquals("WangWu", ShareTest.awaitStarted(P2PChatActivityV2.class).getStringExtra("CHAT_USERNAME"));
    }

    @Test
    public void postAndQuestionLinksOpenTheirScreens() {
        BrowserActivity browser = ShareTest.openBusinessPage();
        // For a thread link with a page segment and a replyid, the test expects commentId 15 from
        // the thread number, floor 40 from page 3, and ReplyId 77 from the query.
        assertTrue(client(browser).shouldOverrideUrlLoading(web(browser), "http://bbs.estate.example/thread-detail-15-3.html?replyid=77"));
        Intent post = ShareTest.awaitStarted(CommentDetailActivity.class);
        assertEquals(15, post.getIntExtra("commentId", 0));
        assertEquals(40, post.getIntExtra("floor", 0));
        assertEquals(77, post.getIntExtra("ReplyId", 0));
        // A question-detail link opens the question screen.
        assertTrue(client(browser).shouldOverrideUrlLoading(web(browser), "http://m.estate.example/wen/detail-9.html"));
        ShareTest.awaitStarted(YewenQuestionDetailsActivity.class);
    }

    @Test
    public void replyLinkWithoutPageAndUpperCaseCommunityLinkOpenTheirScreens() {
        BrowserActivity browser = ShareTest.openBusinessPage();
        assertTrue(client(browser).shouldOverrideUrlLoading(web(browser), "http://bbs.estate.example/thread-detail-15.html?replyid=77"));
        Intent post = ShareTest.awaitStarted(CommentDetailActivity.class);
        // The default of -1 shows that the floor extra is set, to 0, even when the link has no
        // page segment.
        assertEquals(0, post.getIntExtra("floor", -1));
        assertEquals(77, post.getIntExtra("ReplyId", 0));
        // An upper-case host still matches, and the number in the path becomes the community
        // screen's projectId, 8 here.
        assertTrue(client(browser).shouldOverrideUrlLoading(web(browser), "http://M.estate.example/8.html"));
        assertEquals(8, ShareTest.awaitStarted(com.dortavel.dongdong.circle.CommunityHomeActivity.class).getIntExtra("projectId", 0));
    }

    /** A user link on the page: the user-type check, then that user's page. */
    private static Activity openUserLink(int userId, Class<? extends Activity> page) {
        BrowserActivity browser = ShareTest.openBusinessPage();
        // A user link first starts the user-type check screen rather than a user page.
        assertTrue(client(browser).shouldOverrideUrlLoading(web(browser), "http://m.estate.example/user/" + userId + ".html"));
        Intent check = ShareTest.awaitStarted(UserTypeActivity.class);
        // The type-check screen is built and set up before the target page is awaited, since it is
        // that screen's run that leads to the user's page being started.
        Activity userType = Robolectric.buildActivity(UserTypeActivity.class, check).setup().get();
        return Robolectric.buildActivity(page, ShareTest.awaitStarted(page)).setup().get();
    }

    @Test
    public void brokerPhoneIsDialled() {
        // User 2's link leads to the store screen.
        Activity store = openUserLink(2, DongStoreActivity.class);
        // The call row appears only once the store's data has arrived, so the click waits for it.
        waitUntil(() -> store.findViewById(R.id.llyt_call).isShown());
        store.findViewById(R.id.llyt_call).performClick();
        // The call row opens a dialog; its detail entry starts CallPhoneActivity with the number
        // in the "Phone" extra.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_callphone_detail).performClick();
        Intent call = ShareTest.awaitStarted(CallPhoneActivity.class);
        assertEquals("13800000002", call.getStringExtra("Phone"));
        Activity callPhone = Robolectric.buildActivity(CallPhoneActivity.class, call).setup().get();
        screenshot(callPhone, "call-phone");
        // Called first so the intent read after the tap on the number is the one the tap starts.
        ShareTest.forgetStarted();
        callPhone.findViewById(R.id.tv_num).performClick();
        Intent dial = shadowOf(callPhone).getNextStartedActivity();
        // The number tap opens the dialler with ACTION_DIAL and a tel: URI; it does not place the
        // call itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    /** A shop whose card the server can't give shows the error, no longer beside a spinning progress. */
    @Test
    public void shopWithoutCardShowsErrorWithoutProgress() {
        // UserId 999 is a user the server has no card for.
        Activity store = Robolectric.buildActivity(DongStoreActivity.class, new Intent().putExtra("UserId", 999)).setup().get();
        View pager = store.findViewById(R.id.vp_content); // the page's own error view follows the pager, whose tabs have theirs
        android.view.ViewGroup page = (android.view.ViewGroup) pager.getParent();
        // Relies on the layout order: the page-level error view is the sibling right after the
        // pager, which keeps it apart from the error views inside the tabs.
        View error = page.getChildAt(page.indexOfChild(pager) + 1);
        // Waits until that error view is visible and shows the server's "数据不存在" text.
        waitUntil(() -> error.isShown() && ((android.widget.TextView) error.findViewById(R.id.tv_content)).getText().toString().equals("数据不存在"));
        assertEquals(View.GONE, error.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void userAvatarOpensFullScreen() {
        Activity user = openUserLink(3, UserInfoActivity.class);
        // A one-element array lets the lambda store the intent it finds, since a captured local
        // must be effectively final.
        Intent[] preview = new Intent[1];
        waitUntil(() -> {
            // The avatar is clicked again on every check, so a tap made before the screen is ready
            // to open the preview does not fail the test.
            user.findViewById(R.id.iv_head).performClick();
            return (preview[0] = ShareTest.pollStarted(PreviewPhotoActivity.class)) != null;
        });
        // The preview receives user 3's avatar URL in PHOTO_URL.
        assertEquals("http://img.dongdong.example/face/3.jpg", preview[0].getStringExtra("PHOTO_URL"));
        Activity photo = Robolectric.buildActivity(PreviewPhotoActivity.class, preview[0]).setup().get();
        screenshot(photo, "preview-photo");
        photo.findViewById(R.id.ibtn_app_back).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void scanFromFindHouseGivesNoResult() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 1 of the home tab host is the find-house tab, which holds the capture button.
        home.mTabHost.setCurrentTab(1);
        // Lets the tab switch build its content before the capture button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.imgv_capture).performClick();
        // Capture is started for a result, so the home screen expects an answer.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        screenshot(capture, "capture");
        capture.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(capture.isFinishing());
        // Leaving the scanner with its back button finishes it with RESULT_CANCELED and no scan
        // data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    /** A page's file input opens the camera; a cancelled camera answers the input with nothing, so it works again. */
    @Test
    public void cancelledCameraAnswersTheFileInput() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "http://h5.dongdong.example/owner/entrust")).setup().get();
        // Camera permission is granted beforehand, so choosing the camera starts the capture
        // intent straight away without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Collects every value the page's file-chooser callback receives.
        List<Object> answers = new ArrayList<>();
        shadowOf(web(browser)).getWebChromeClient().onShowFileChooser(web(browser), answers::add, null);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_more);
        // Item 0 of the chooser dialog is the camera.
        items.performItemClick(null, 0, 0); // the camera
        Intent camera = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Hands a cancelled capture result back to the browser, as the system would when the
        // camera is closed without a photo.
        shadowOf(browser).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Exactly one null: the callback was answered once with no files, which WebView needs
        // before it will open a file chooser again.
        assertEquals(Collections.singletonList(null), answers);
    }

    /** The album with the storage permission denied also answers the page's file input with nothing. */
    @Test
    public void deniedAlbumAnswersTheFileInput() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "http://h5.dongdong.example/owner/entrust")).setup().get();
        List<Object> answers = new ArrayList<>();
        shadowOf(web(browser)).getWebChromeClient().onShowFileChooser(web(browser), answers::add, null);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_more);
        // Item 1 of the chooser dialog is the album.
        items.performItemClick(null, 1, 1); // the album
        // Without storage permission, choosing the album first starts the permission request
        // screen for a result.
        Intent ask = shadowOf(browser).getNextStartedActivityForResult().intent;
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("permissions");
        // Two DENIED entries, one for each permission the request is expected to carry in its
        // "permissions" extra.
        request.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Forwards the request screen's result code and intent to the browser, as the system would
        // when that screen finishes.
        shadowOf(browser).receiveResult(ask, shadowOf(request).getResultCode(), shadowOf(request).getResultIntent());
        assertEquals(Collections.singletonList(null), answers);
    }

    /** A scanned code's plain text (no link) is shown as written. */
    @Test
    public void scannedTextShowsAsWritten() {
        // A scanned code with plain text is passed in as the url together with isFromQrcode set.
        Intent scanned = new Intent().putExtra("url", "面积<90平 & 南北通透").putExtra("isFromQrcode", true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, scanned).setup().get();
        // The text is loaded as HTML data with "<" and "&" escaped, so it is shown as written and
        // not read as markup.
        assertTrue(shadowOf(web(browser)).getLastLoadDataWithBaseURL().data.contains("面积&lt;90平 &amp; 南北通透"));
    }
}
