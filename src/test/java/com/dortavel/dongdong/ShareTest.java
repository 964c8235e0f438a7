/*
 * Robolectric tests of sharing. Most start from the owner page, which the home screen opens in the
 * browser; its share sheet and each channel's reaction are then checked. Older share screens, the
 * share-range picker, WeChat's callback screen and the group picker are also covered. Robolectric
 * only records started activities, so the helpers drain the application's started-activity queue
 * to find a given screen and then build it themselves from the captured intent. A client's answer
 * is simulated: for Weibo, a new intent with the SDK's error-code extra; for WeChat, a bundle sent
 * through the SDK's message sender, whose started intent is then caught.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.dortavel.dongdong.wxapi.WXEntryActivity;
import com.dortavel.im.ui.ChooseRecentChatActivity;
import com.dortavel.entity.ShareChannelEntity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.module.PayWebViewClient;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing: the share sheet and what each channel's client reports, from a page opened on the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Each test instance holds the application, for the clipboard, the package manager and the
     * package name.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Called only for its effect before any test runs; the returned value is dropped.
        server();
    }

    /**
     * The next screen of this class that the app started, or null; other starts before it are passed
     * over (a screen opened without the splash also asks for the launcher again).
     */
    static Intent pollStarted(Class<?> type) {
        Intent intent;
        // Each getNextStartedActivity call removes one start from the queue, so starts of other
        // screens are lost, and null comes back once the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Starts without a component are passed over, since only an explicit class can match.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Passes over every start so far. */
    static void forgetStarted() {
        // No started screen's component names Void, so every start is consumed and the result is
        // always null.
        pollStarted(Void.class);
    }

    static Intent awaitStarted(Class<?> type) {
        Intent[] found = new Intent[1];
        // Each try drains the queue, so a matching start that arrives later is still caught on a
        // later try.
        waitUntil(() -> (found[0] = pollStarted(type)) != null);
        return found[0];
    }

    /** Home -> the 业主委托 button -> the browser, with the page loaded. */
    static BrowserActivity openBusinessPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The owner button is tapped only once it exists and is visible.
        waitUntil(() -> {
            View button = home.findViewById(R.id.llyt_business);
            return button != null && button.getVisibility() == View.VISIBLE;
        });
        home.findViewById(R.id.llyt_business).performClick();
        Intent intent = awaitStarted(BrowserActivity.class);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.wv_browser);
        // The shadow WebView loads nothing, so the client's page-finished callback is called by
        // hand with the intent's url extra.
        shadowOf(web).getWebViewClient().onPageFinished(web, intent.getStringExtra("url"));
        return browser;
    }

    /** The share sheet the browser's share button opens. */
    private ShareActivity openShareSheet(BrowserActivity browser) {
        browser.findViewById(R.id.imgbtn_action).performClick();
        // 500 ms of main-looper time runs the delayed work the share button posts before the
        // result request is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The sheet is started for result, and it is built from that same intent.
        Intent intent = shadowOf(browser).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void tapChannel(ShareActivity sheet, String name) {
        GridView grid = sheet.findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Channels are matched by the ChannelName of the adapter's items, not by on-screen
            // text.
            if (((ShareChannelEntity) grid.getAdapter().getItem(i)).ChannelName.equals(name)) {
                // getChildAt(i) needs the grid laid out; the position is also passed as the item
                // id. Idling afterwards runs the channel's posted work.
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    @Test
    public void shareSheetCopiesPageLink() {
        BrowserActivity browser = openBusinessPage();
        ShareActivity sheet = openShareSheet(browser);
        screenshot(sheet, "share-sheet");
        tapChannel(sheet, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        // The clipboard must hold the page address the browser was opened with.
        assertEquals(browser.getIntent().getStringExtra("url"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void channelsWithoutTheirClientSaySo() {
        // Nothing in this test registers these clients with the package manager, so each tap gives
        // a toast and the sheet stays open.
        ShareActivity sheet = openShareSheet(openBusinessPage());
        tapChannel(sheet, "微信");
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        tapChannel(sheet, "钉钉");
        assertEquals("请先安装钉钉客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(!sheet.isFinishing());
    }

    @Test
    public void weiboShareResultClosesSheet() {
        // The sheet is built again through a controller so a new intent can be delivered to it
        // afterwards.
        ActivityController<ShareActivity> sheet = Robolectric.buildActivity(ShareActivity.class,
                openShareSheet(openBusinessPage()).getIntent());
        sheet.setup();
        tapChannel(sheet.get(), "新浪微博");
        assertTrue(!sheet.get().isFinishing());
        // Error code 0 in the Weibo SDK's extra must give the success toast and finish the sheet.
        sheet.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.get().isFinishing());
    }

    @Test
    public void webPageShareActionOpensSheet() {
        BrowserActivity browser = openBusinessPage();
        WebView web = browser.findViewById(R.id.wv_browser);
        PayWebViewClient client = (PayWebViewClient) shadowOf(web).getWebViewClient();
        // The share link carries its url percent-encoded in surl; the client must handle the link
        // itself, which is what the true return means.
        assertTrue(client.shouldOverrideUrlLoading(web,
                "yitu://shareaction?surl=http%3A%2F%2Fh5.dongdong.example%2Fa%2F1&title=好房&content=看看&imgurl=&ptype=0"));
        Intent intent = shadowOf(browser).getNextStartedActivityForResult().intent;
        // The ShareEntity extra must carry the decoded url and the title.
        ShareEntity entity = intent.getParcelableExtra("share_entity_par");
        assertEquals("http://h5.dongdong.example/a/1", entity.url);
        assertEquals("好房", entity.title);
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // A sheet opened from the web action must list five channels.
        assertEquals(5, ((GridView) sheet.findViewById(R.id.gv_share)).getAdapter().getCount());
    }

    @Test
    public void chatShareAsksLoggedOutUserToLogIn() {
        // No signIn happens here, so the chat channel must send the user to the login screen.
        ShareActivity sheet = openShareSheet(openBusinessPage());
        tapChannel(sheet, "咚咚聊天");
        awaitStarted(com.dortavel.dongdong.account.LoginUIActivity.class);
    }

    @Test
    public void shareToDongChatOpensRecentChats() {
        signIn("13800000001");
        ShareActivity sheet = openShareSheet(openBusinessPage());
        tapChannel(sheet, "咚咚聊天");
        Intent choose = awaitStarted(ChooseRecentChatActivity.class);
        // Once signed in, the recent-chat picker gets the page address inside its JSON_DATA extra.
        assertTrue(choose.getStringExtra("JSON_DATA").contains("h5.dongdong.example/owner/entrust"));
        screenshot(Robolectric.buildActivity(ChooseRecentChatActivity.class, choose).setup().get(), "share-choose-chat");
    }

    @Test
    public void legacyAppShareReportsShareSdkResult() {
        // A fake app is registered for plain-text ACTION_SEND, so the old promotion screen has it
        // to offer.
        ResolveInfo qzone = new ResolveInfo();
        qzone.nonLocalizedLabel = "QQ空间";
        qzone.activityInfo = new ActivityInfo();
        qzone.activityInfo.packageName = "com.qzone";
        qzone.activityInfo.name = "com.qzone.ShareActivity";
        qzone.activityInfo.applicationInfo = new ApplicationInfo();
        qzone.activityInfo.applicationInfo.packageName = "com.qzone";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), qzone);
        Activity popularize = Robolectric.buildActivity(PopularizeActivity.class).setup().get();
        screenshot(popularize, "popularize");
        GridView grid = popularize.findViewById(R.id.gv_share);
        // With that one app registered, the grid holds two items.
        assertEquals(2, grid.getAdapter().getCount());
        // Item 0 is tapped and the failure toast is expected.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QZone 推广失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legacyHouseShareTakesWeiboResult() {
        // The old house share screen takes the house id, name and url as extras.
        ActivityController<ShareHouseActivity> share = Robolectric.buildActivity(ShareHouseActivity.class,
                new Intent().putExtra("SourceId", 3).putExtra("SourceName", "香蜜湖花园").putExtra("Url", "http://h5.dongdong.example/house/3"));
        share.setup();
        GridView grid = share.get().findViewById(R.id.gv_share);
        // Item 1, with no client registered, only gives the install toast.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // After item 0, error code 1 in the Weibo extra must give the cancel toast and finish the
        // screen.
        share.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 1));
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(share.get().isFinishing());
    }

    @Test
    public void shareRangeComesFromServerTypes() {
        // authorise() is called before the picker asks the server for share types.
        authorise();
        Activity rights = Robolectric.buildActivity(ShareRightsActivity.class,
                new Intent().putExtra("Type", 1).putExtra("isShowSquare", true)).setup().get();
        ListView list = rights.findViewById(R.id.lv_list);
        // The server's share types fill exactly two rows.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // populateItems lays the rows out, so getChildAt(1) returns the second one.
        shadowOf(list).populateItems();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_type)).performClick();
        screenshot(rights, "share-rights");
        rights.findViewById(R.id.tv_action).performClick();
        // With the second row ticked, the picker returns "2" under "select".
        assertEquals("2", shadowOf(rights).getResultIntent().getStringExtra("select"));
    }

    /** What WeChat sends back to the app after a share: an intent to its WXEntryActivity. */
    private Intent wechatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle; a wx_token_key entry is added next to
        // them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // The SDK's sender targets this app's package; the intent it starts is then picked out by
        // WXEntryActivity's class name.
        MMessageActV2.send(app, args);
        return pollStarted(WXEntryActivity.class);
    }

    @Test
    public void wechatShareResultIsShown() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A share response with ERR_OK must give the success toast and finish the entry screen.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(resp)).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatAuthCodeGoesToLogin() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(resp)).setup();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        // An auth response's code is passed on to the login screen as its token extra.
        assertEquals("wx-code-1", awaitStarted(com.dortavel.dongdong.account.LoginUIActivity.class).getStringExtra("token"));
    }

    /** A share screen's 群组 entry -> the group picker, its groups listed. */
    private static Activity openGroupPicker() {
        // Signs in, then opens the friend-choosing share screen with JSON_DATA "3" and share type
        // 0.
        signIn("13800000001");
        Activity friends = Robolectric.buildActivity(com.dortavel.im.ui.CircleShareChooseFriendsActivity.class,
                new Intent().putExtra("JSON_DATA", "3").putExtra("SHARE_TYPE", 0)).setup().get();
        // CircleTestViews.layout is applied to the decor view before the group entry is clicked.
        com.dortavel.testsupport.CircleTestViews.layout(friends.getWindow().getDecorView());
        friends.findViewById(R.id.llyt_group).performClick();
        Activity groups = Robolectric.buildActivity(com.dortavel.dongdong.group.ChooseGroupActivity.class,
                awaitStarted(com.dortavel.dongdong.group.ChooseGroupActivity.class)).setup().get();
        ListView list = groups.findViewById(R.id.lv_group_list);
        // Waits for more than two rows, so the row at position 1 used below is sure to exist.
        waitUntil(() -> list.getAdapter().getCount() > 2);
        return groups;
    }

    /** Ticks the picker's first group. */
    private static void tickFirstGroup(Activity groups) {
        ListView list = groups.findViewById(R.id.lv_group_list);
        // Position 1, not 0, is taken as the first group, and its row is built fresh from the
        // adapter. Idling lets the button text update.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cb_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A share screen's 群组 entry opens the group picker; a group checked counts on its button. */
    @Test
    public void groupPickerCountsTheCheckedGroup() {
        Activity groups = openGroupPicker();
        tickFirstGroup(groups);
        // One ticked group must show as a count of 1 on the share button.
        assertEquals("确定(1)", ((android.widget.Button) groups.findViewById(R.id.btn_share_group)).getText().toString());
    }

    /** Share with no group ticked asks for one; once one is ticked the same button opens the share dialog. */
    @Test
    public void shareAfterAnEmptyPick() {
        Activity groups = openGroupPicker();
        screenshot(groups, "share-group-picker");
        groups.findViewById(R.id.btn_share_group).performClick();
        // With nothing ticked, the share button gives a toast and no dialog.
        assertEquals("请选择至少一个群组！", ShadowToast.getTextOfLatestToast());
        tickFirstGroup(groups);
        groups.findViewById(R.id.btn_share_group).performClick();
        // Once a group is ticked, the same button must open a ShareDialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dortavel.im.widget.ShareDialog);
    }
}
