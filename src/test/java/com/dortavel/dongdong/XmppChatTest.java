/*
 * Runs the older chat end to end against a local XMPP server and the shared test server.
 * loginOldChat signs in through the old login screen and waits until the XMPP connection is up and
 * the online-message time is stored. Each test then sends or seeds messages and checks what the
 * chat screens and the local ChatDbHelper database show. otherSide opens a plain Smack connection
 * that plays the other user, chat() and block() build rows for the server's chats and links
 * tables, and texts() collects the message texts from a list. After each test the app's
 * ConnectionManager is disconnected, so the next login starts fresh.
 */
package com.dortavel.dongdong;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.db.ChatDbHelper;
import com.dortavel.model.ChatMessage;
import com.dortavel.xmpp.ConnectionManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older chat against a real XMPP server (prosody on 127.0.0.1:5222, started by .ci/run with the
 * accounts 13800000001 and 13800000002, password 123456): login, messages in over XMPP, replies out
 * through the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XmppChatTest {
    /**
     * Starts the test server once for the class.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** The server's data as seeded (these tests sign in through the old login, not AppTestSupport). */
    @Before
    public void seed() {
        server();
    }

    @After
    public void disconnect() {
        // Drops the shared connection singleton, so the next loginOldChat waits for a fresh
        // connect instead of finding the old one still open.
        ConnectionManager.getInstance().disconnect();
    }

    /** The old login screen signs in and hands the chat account to the XMPP services. */
    private static void loginOldChat(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        // the start: the home screen's first requests fetch the app's token
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The login screen is opened only once DifferTime appears under dk_Token, which marks that
        // the token request has returned.
        waitUntil(() -> app.getSharedPreferences("dk_Token", 0).contains("DifferTime"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // The click starts the login request; the rest runs on background threads and services,
        // hence the wait below.
        login.findViewById(R.id.btn_login).performClick();
        // XmppLoginService -> XmppService: offline messages fetched, then online
        waitUntil(() -> ConnectionManager.getInstance().isConnected()
                && app.getSharedPreferences("dk_LastGetOnlineMsg", 0).contains("Time"));
    }

    private static XMPPTCPConnection otherSide(String phone) throws Exception {
        XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(5222).setServiceName("localhost")
                .setUsernameAndPassword(phone, "123456")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        // Skips loading the roster at login, which this connection never uses.
        Roster.getInstanceFor(other).setRosterLoadedAtLogin(false);
        other.connect();
        other.login();
        // The caller owns the returned connection and must disconnect it.
        return other;
    }

    /**
     * One message comes in from the other account and is opened from the notification; the reply
     * is then checked on the server and in the local database.
     */
    @Test
    public void oldChatReceivesOverXmppAndReplies() throws Exception {
        loginOldChat("13800000001");
        XMPPTCPConnection other = otherSide("13800000002");
        try {
            Message message = new Message("13800000001@localhost", Message.Type.chat);
            // The body is the app's JSON message: type 0 with the text nested in content as an
            // escaped JSON string, plus yourName, userType and toUserId.
            message.setBody("{\"type\":0,\"content\":\"{\\\"text\\\":\\\"你好，房子还在吗\\\"}\",\"yourName\":\"李四\",\"userType\":2,\"toUserId\":2}");
            other.sendStanza(message);
        } finally {
            // Disconnecting in finally closes the other side even if the send throws.
            other.disconnect();
        }
        // the chat notification opens the conversation
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's XMPP service raises the notification after the message arrives, so the list is
        // polled.
        waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The PendingIntent's shadow exposes the intent it wraps, so the conversation is opened
        // the way a tap would open it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity2.class.getName(), open.getComponent().getClassName());

        ActivityController<ChatActivity2> screen = Robolectric.buildActivity(ChatActivity2.class, open).setup();
        ChatActivity2 chat = screen.get();
        ListView list = (ListView) chat.findViewById(R.id.lv_chat);
        // texts() renders each list row, so the received text is checked as the screen shows it.
        assertTrue(texts(list).contains("你好，房子还在吗"));

        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("在的，欢迎看房");
        ((Button) chat.findViewById(R.id.bt_send)).performClick();
        // The reply goes out through the test server: exactly one chats row to user 2 with this
        // text must appear.
        waitUntil(() -> server().db.where("chats", c -> c.get("ToUserId").getAsInt() == 2
                && "在的，欢迎看房".equals(c.get("Message").getAsString())).size() == 1);
        // The last local message with the other account must reach state 1. A fresh helper is
        // opened on each poll and closed before the check.
        waitUntil(() -> {
            ChatDbHelper db = new ChatDbHelper(chat);
            List<ChatMessage> sent = db.getAllMessages("1", "13800000002");
            db.close();
            return sent.get(sent.size() - 1).getState() == 1;
        });
        screenshot(chat, "xmpp-chat");
        // Runs the screen's teardown callbacks, which the test would otherwise never reach.
        screen.pause().stop().destroy();
    }

    /** Messages sent while the user was away wait on the server and arrive with the next login. */
    @Test
    public void offlineMessagesArriveOnLogin() {
        // Seeded before login, so the message waits on the server like one sent while user 1 was
        // away.
        server().db.add("chats", chat(2, 1, "离线时发的消息"), "Id");
        loginOldChat("13800000001");
        // The extras name the other account's login, display name and user id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity2.class)
                .putExtra("UserYou", "13800000002").putExtra("YourName", "李四").putExtra("UserId", 2);
        ActivityController<ChatActivity2> screen = Robolectric.buildActivity(ChatActivity2.class, open).setup();
        ChatActivity2 chat = screen.get();
        // No wait is needed, because loginOldChat returns only after the offline fetch has
        // finished.
        assertTrue(texts((ListView) chat.findViewById(R.id.lv_chat)).contains("离线时发的消息"));
        screen.pause().stop().destroy();
    }

    /** The older chat screen, opened as ToastUtil.openChat does, shows the other side's name. */
    @Test
    public void olderChatScreenOpens() {
        loginOldChat("13800000001");
        // Opens the screen with the same extras the app passes it, with YourHead and DemandInfo
        // left empty.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("UserYou", "13800000002").putExtra("YourName", "李四").putExtra("YourHead", "")
                .putExtra("UserType", 2).putExtra("UserId", 2).putExtra("IsCommunicate", true).putExtra("DemandInfo", "");
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, open).setup();
        // The screen's StrictMode policy (death on a leaked database) is process-wide; this process outlives
        // each test's application, whose database is left to the runner, so the policy is put back.
        android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
        // The title is taken from the YourName extra.
        assertEquals("李四", ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString());
        screen.pause().stop().destroy();
    }

    /** An empty text is not sent; a reply to someone who blocked us fails with the blocked notice. */
    @Test
    public void emptyTextNotSentAndBlockedReplyRefused() {
        // A block link from user 3 to user 1 makes user 1's reply to user 3 fail on the server.
        server().db.add("links", block(3, 1));
        loginOldChat("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity2.class)
                .putExtra("UserYou", "13800000003").putExtra("YourName", "王五").putExtra("UserId", 3);
        ActivityController<ChatActivity2> screen = Robolectric.buildActivity(ChatActivity2.class, open).setup();
        ChatActivity2 chat = screen.get();
        // With the input empty the screen refuses to send: a toast is shown and no service is
        // started.
        chat.findViewById(R.id.bt_send).performClick();
        assertEquals("聊天内容不能为空！", ShadowToast.getTextOfLatestToast());
        // peekNextStartedService leaves the queue untouched; null shows the send never reached a
        // service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("你好");
        chat.findViewById(R.id.bt_send).performClick();
        // The refusal arrives asynchronously as a dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ChatDbHelper db = new ChatDbHelper(chat);
        // After the refusal, the first stored message in this chat carries state 4.
        assertEquals(4, db.getAllMessages("1", "13800000003").get(0).getState());
        db.close();
        // No chats row addressed to user 3 was stored on the server.
        assertTrue(server().db.where("chats", c -> c.get("ToUserId").getAsInt() == 3).isEmpty());
        screen.pause().stop().destroy();
    }

    /**
     * Builds one chats row: a type-0 text from one user id to another, with a fixed send date and
     * marked unread.
     */
    private static JsonObject chat(int from, int to, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("FromUserId", from);
        c.addProperty("ToUserId", to);
        c.addProperty("MessageType", 0);
        c.addProperty("Message", text);
        c.addProperty("SendDate", "2030-01-01 08:00:00");
        c.addProperty("IsRead", false);
        return c;
    }

    /**
     * Builds one links row saying user blocks target; TargetId is stored as a string, while UserId
     * is a number.
     */
    private static JsonObject block(int user, int target) {
        JsonObject l = new JsonObject();
        l.addProperty("UserId", user);
        l.addProperty("Type", "block");
        l.addProperty("TargetId", String.valueOf(target));
        l.addProperty("Date", "2025-01-01 00:00:00");
        return l;
    }

    /**
     * Asks the adapter for each row's view with nothing to recycle, so every row is built even
     * though the ListView never lays them out. Rows without tv_content are skipped, and the texts
     * are joined by newlines so callers can test with contains.
     */
    private static String texts(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View item = list.getAdapter().getView(i, null, list);
            TextView content = (TextView) item.findViewById(R.id.tv_content);
            if (content != null) {
                all.append(content.getText()).append('\n');
            }
        }
        return all.toString();
    }
}
