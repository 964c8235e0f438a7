/*
 * Drives the home screen's message tab under Robolectric against the test server. A one-time setup
 * copies the server's users into the IM store. openMessageTab builds a home screen and keeps the
 * tab's ViewPager in a static field, and page then selects one page of that pager and looks up a
 * view in its fragment. receive saves an incoming text into local IM storage, where the chat list
 * picks it up. The tests cover the chat list with its unread badge, the notice page, whose read
 * flag goes back to the server's stored message, and the interaction page opening a notify list;
 * other test classes reuse the helpers.
 */
package com.dortavel.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.messagenotify.MessageNotifyActivity;
import com.dortavel.im.ui.DongMsgActivity;
import com.dortavel.im.ui.P2PChatActivityV2;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message tab of the home screen: chats and notices from the IM, interactions from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTabTest {
    /**
     * Runs once for the class: the server's users table has to be readable before registerImUsers
     * copies it into the IM store.
     */
    @BeforeClass
    public static void startServer() {
        server();
        registerImUsers();
    }

    /** The app's server registers its users with the IM: name, avatar and the extension the app reads. */
    public static void registerImUsers() {
        // Each stored user becomes one IM user keyed by its NeteaseId, with the extension
        // serialised as a JSON string of UserId, UserType and a SourceType fixed at 0; a user
        // without UserFace is still registered, just without an avatar value of its own.
        for (JsonObject u : server().db.all("users")) {
            JsonObject ext = new JsonObject();
            ext.addProperty("UserId", u.get("UserId").getAsInt());
            ext.addProperty("UserType", u.get("UserType").getAsInt());
            ext.addProperty("SourceType", 0);
            NimStore.putUser(u.get("NeteaseId").getAsString(), u.get("NickName").getAsString(),
                    u.has("UserFace") ? u.get("UserFace").getAsString() : "", ext.toString());
        }
    }

    /**
     * Written by openMessageTab and read by page, so page only works after openMessageTab; each
     * new home screen replaces the pager held here.
     */
    static ViewPager pages;

    public static HomeActivity openMessageTab() {
        // setup() takes the activity through create, start and resume before the tab is switched.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.mTabHost.setCurrentTab(4);
        // The tab switch posts work to the main looper; running it now lets the message fragment
        // inflate before vp_message is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pages = (ViewPager) home.findViewById(R.id.vp_message);
        return home;
    }

    public static View page(int index, int id) {
        // The page is made current without animation before its fragment's view is read; the cast
        // assumes the pager's adapter is MessageFragment.FragmentAdapter.
        pages.setCurrentItem(index, false);
        return ((MessageFragment.FragmentAdapter) pages.getAdapter()).getItem(index).getView().findViewById(id);
    }

    /** Another user's message, as the IM hands it in. */
    public static void receive(String from, String text) {
        // Built as a P2P text addressed to the sender's session, then marked incoming from that
        // account so the recent list treats it as received and unread.
        IMMessage message = MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, text);
        message.setDirect(MsgDirectionEnum.In);
        message.setFromAccount(from);
        // The true argument is the SDK's notify flag, so observers such as the recent-contact list
        // hear of the saved message.
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    @Test
    public void conversationListShowsUnreadAndOpensChat() {
        signIn("13800000001");
        HomeActivity home = openMessageTab();
        // The IM login has to be complete before the message is saved, or the chat list would not
        // be listening yet.
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        ListView list = (ListView) page(0, R.id.lv_recent);
        receive("dd2", "周末可以看房吗");
        // Exactly one recent row is expected: the session of the message just received.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周末可以看房吗", ((TextView) row.findViewById(R.id.tv_recent_content)).getText().toString());
        // One incoming message gives an unread badge of 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_recent_unread)).getText().toString());
        screenshot(home, "chats");

        // Clicking the row has two effects that are checked: the one-to-one chat screen is
        // started, and the IM store's unread count for that session drops to 0, which the last
        // wait polls on the first recent contact.
        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(P2PChatActivityV2.class.getName(), chat.getComponent().getClassName());
        waitUntil(() -> NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getUnreadCount() == 0);
    }

    /** The notice page shows the app's message boxes from the server; opening one reads it and clears its count. */
    @Test
    public void noticesOpenDongMessagesAndClearUnread() {
        // One unread notice for user 4; it only appears if the account signed in below is user 4.
        // It is added after signIn and before the tab opens so the page's first load sees it.
        JsonObject notice = new JsonObject();
        notice.addProperty("ToUserId", 4);
        notice.addProperty("MsgType", 1);
        notice.addProperty("Title", "系统通知");
        notice.addProperty("MsgContent", "您关注的楼盘开盘了");
        notice.addProperty("SendDate", "2025-02-01 09:00:00");
        notice.addProperty("IsRead", false);
        signIn("13800000004");
        server().db.add("messages", notice, "Id");
        HomeActivity home = openMessageTab();
        ListView list = (ListView) page(1, R.id.lv_recent);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("咚咚消息", ((TextView) row.findViewById(R.id.tv_recent_name)).getText().toString());
        assertEquals("您关注的楼盘开盘了", ((TextView) row.findViewById(R.id.tv_recent_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_recent_unread)).getText().toString());
        screenshot(home, "notices");

        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DongMsgActivity.class.getName(), open.getComponent().getClassName());
        // The opened box gets AccIdType 1, the same value as this notice's MsgType.
        assertEquals(1, open.getIntExtra("AccIdType", 0));
        // The badge hides on the list at once; the wait that follows checks the server side by
        // reading IsRead from the very object handed to db.add, so it relies on the server
        // updating that object in place.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recent_unread).getVisibility());
        waitUntil(() -> notice.get("IsRead").getAsBoolean());

        // The message box screen is built from the intent the click started; it counts as loaded
        // once its list is visible and holds more than one item.
        DongMsgActivity messages = Robolectric.buildActivity(DongMsgActivity.class, open).setup().get();
        RecyclerView items = (RecyclerView) messages.findViewById(R.id.xrlv_dong_msg);
        waitUntil(() -> items.getVisibility() == View.VISIBLE && items.getAdapter().getItemCount() > 1);
        screenshot(messages, "dong-messages");
    }

    /** The interaction page counts comments, praise, @ and fans; a row opens its list. */
    @Test
    public void interactionsOpenCommentList() {
        signIn("13800000001");
        HomeActivity home = openMessageTab();
        // Row 1 of the interactions list is awaited until its description text has been filled in,
        // so the screenshot shows loaded counts.
        RecyclerView rows = (RecyclerView) page(2, R.id.xrlv_content);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null
                && ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_desc)).length() > 0);
        screenshot(home, "interactions");
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageNotifyActivity.class.getName(), open.getComponent().getClassName());
        // Row 1 starts the notify screen with messageType 1, whose title is then awaited.
        assertEquals(1, open.getIntExtra("messageType", 0));
        MessageNotifyActivity comments = Robolectric.buildActivity(MessageNotifyActivity.class, open).setup().get();
        waitUntil(() -> ((TextView) comments.findViewById(R.id.tv_title)).length() > 0);
        screenshot(comments, "comments");
    }
}
