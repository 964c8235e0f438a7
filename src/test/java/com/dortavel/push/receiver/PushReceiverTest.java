/*
 * Drives the app's push receivers under Robolectric with the broadcasts that the Baidu, Xiaomi and
 * Huawei push services would send. Each test then checks what the receiver left behind: ids in the
 * "dk_BdPush" preferences, a notification under id 1989, an unread count, or the push token stored
 * in the stub server's user row. deliver aims each intent at one receiver and runs the main looper
 * before any assertion. Tests that need a user call signIn first, which authorises against the
 * stub server and logs in through the SMS-code screen.
 */
package com.dortavel.push.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dortavel.dongdong.HomeActivity;
import com.dortavel.service.PushMessageReceiver;
import com.dortavel.utils.PushPreferenceUtil;
import com.google.gson.JsonObject;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static com.baidu.android.pushservice.PushMessageReceiver.*;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push receivers, driven by the broadcasts the push services send. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    /**
     * Initialised per test instance, so it is the application of the test that is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Starting the stub server here sets the "dongdong.baseUrl" property before any test
        // builds an activity or receiver.
        server();
    }

    private void deliver(Class<?> receiver, Intent intent) {
        // Setting the component makes the broadcast explicit, so only this receiver gets it,
        // whatever else matches the action.
        app.sendBroadcast(intent.setComponent(new ComponentName(app, receiver)));
        // Runs onReceive and anything it posted to the main looper, so assertions see the finished
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MiPush's answer to the app's registration: the reg id, or a failure code. */
    private static Intent xiaomiRegistered(String regId, long resultCode) {
        // The result code decides the outcome: 0 stores the reg id under "miPush", while 70000001
        // in failedBindsKeepNoIds leaves it unset.
        return new Intent(com.xiaomi.mipush.sdk.PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_COMMAND, "register")
                .putExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_RESULT_CODE, resultCode)
                .putStringArrayListExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, new ArrayList<>(Arrays.asList(regId)));
    }

    private String pushPref(String key) {
        // An absent key reads as "", which is what the failure test asserts.
        return app.getSharedPreferences("dk_BdPush", 0).getString(key, "");
    }

    @Test
    public void baiduBindKeepsChannelAndUserIds() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        deliver(BaiduPushMessageReceiver.class, new Intent(ACTION_RECEIVE).putExtra(EXTRA_METHOD, METHOD_BIND)
                .putExtra(EXTRA_USER_ID, "bd-user").putExtra(EXTRA_CHANNEL_ID, "bd-channel"));
        assertEquals("bd-channel", pushPref("BaiduChannelId"));
        assertEquals("bd-user", pushPref("BaiduUserId"));
    }

    @Test
    public void failedBindsKeepNoIds() {
        // A nonzero error code with a channel id present checks that the id is dropped rather than
        // kept.
        deliver(BaiduPushMessageReceiver.class, new Intent(ACTION_RECEIVE).putExtra(EXTRA_METHOD, METHOD_BIND)
                .putExtra(EXTRA_ERROR_CODE, 30607).putExtra(EXTRA_CHANNEL_ID, "bd-channel"));
        deliver(XMPushMessageReceiver.class, xiaomiRegistered("mi-reg", 70000001L));
        assertEquals("", pushPref("BaiduChannelId"));
        assertEquals("", pushPref("miPush"));
    }

    private Notification shownNotification() {
        // Returns null when nothing was posted under 1989, which the silent-message test relies
        // on.
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(1989);
    }

    /** A pass-through message as the server pushes it: its Data holds the message for the chat list. */
    private static Intent baiduMessage(int type, String title, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("localAccid", "dd_notice");
        data.addProperty("sendDate", 1);
        data.addProperty("text", message);
        JsonObject notify = new JsonObject();
        notify.addProperty("Type", type);
        notify.addProperty("Title", title);
        notify.addProperty("Message", message);
        // Data is stored as a JSON string inside the outer object, not as a nested object, so it
        // is encoded twice.
        notify.addProperty("Data", data.toString());
        return new Intent(ACTION_MESSAGE).putExtra(EXTRA_MESSAGE, notify.toString());
    }

    @Test
    public void baiduMessageNotifiesAndOpensHomeTab() {
        signIn("13800000001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Moving off tab 0 first lets the final assertion show that the tap switched back to it.
        home.get().mTabHost.setCurrentTab(2);
        deliver(BaiduPushMessageReceiver.class, baiduMessage(1303, "新房源", "您关注的小区有新房源"));
        Notification notification = shownNotification();
        assertEquals("新房源", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您关注的小区有新房源", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Reads the intent wrapped in the PendingIntent without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // Delivers the tap to the running activity, as a notification tap does when the activity
        // already exists.
        home.newIntent(tap);
        assertEquals(0, home.get().mTabHost.getCurrentTab());
    }

    @Test
    public void silentTypesAndSwitchedOffPushShowNothing() {
        // No user is signed in yet, so even the notifying type 1303 shows nothing.
        deliver(BaiduPushMessageReceiver.class, baiduMessage(1303, "新房源", "未登录"));
        assertNull(shownNotification());
        signIn("13800000001");
        deliver(BaiduPushMessageReceiver.class, baiduMessage(1301, "需求", "不提示的类型"));
        assertNull(shownNotification());
        // Type 1301 neither notifies nor adds to the unread count of "dd_notice", the localAccid
        // set in baiduMessage.
        assertEquals(0, ((Number) PushPreferenceUtil.getUnReadCount(app, "dd_notice")).intValue());
        // commit writes synchronously, so the receiver reads the switched-off setting.
        app.getSharedPreferences("dk_Setting", 0).edit().putBoolean("isPush", false).commit();
        deliver(BaiduPushMessageReceiver.class, baiduMessage(1303, "新房源", "推送已关闭"));
        assertNull(shownNotification());
        // With push off, type 1303 still counts one unread message although no notification is
        // shown.
        assertEquals(1, ((Number) PushPreferenceUtil.getUnReadCount(app, "dd_notice")).intValue());
    }

    @Test
    public void pushTokensReachTheServer() {
        signIn("13800000001");
        deliver(XMPushMessageReceiver.class, xiaomiRegistered("mi-reg-1", 0));
        assertEquals("mi-reg-1", pushPref("miPush"));
        // The token reaches the server asynchronously; waitUntil idles the looper and runs started
        // services until the server's row holds it.
        waitUntil(() -> "mi-reg-1".equals(serverPushToken()));
        // The Huawei token overwrites the same PushToken field that the Xiaomi id filled.
        deliver(HuaweiPushRevicer.class, new Intent(PushReceiver.ACTION_REGISTRATION).putExtra(PushReceiver.EXTRA_TOKEN, "hw-token-1"));
        waitUntil(() -> "hw-token-1".equals(serverPushToken()));
    }

    private static String serverPushToken() {
        synchronized (server().db) {
            // Reads the row with UserId 1 while holding the db's lock, and gives null when
            // PushToken was never set.
            com.google.gson.JsonElement token = server().db.get("users", "UserId", 1).get("PushToken");
            return token == null ? null : token.getAsString();
        }
    }

    @Test
    public void legacyReceiverKeepsNewBindIds() {
        // The legacy receiver is checked to store a bind under the same keys as
        // BaiduPushMessageReceiver.
        deliver(PushMessageReceiver.class, new Intent(ACTION_RECEIVE).putExtra(EXTRA_METHOD, METHOD_BIND)
                .putExtra(EXTRA_USER_ID, "fr-user").putExtra(EXTRA_CHANNEL_ID, "fr-channel"));
        assertEquals("fr-channel", pushPref("BaiduChannelId"));
        assertEquals("fr-user", pushPref("BaiduUserId"));
    }

    /** Xiaomi and Huawei pass-through messages are shown as Baidu's are. */
    @Test
    public void xiaomiAndHuaweiMessagesNotify() throws Exception {
        signIn("13800000001");
        // Reuses the Baidu payload: Xiaomi takes it as a string content extra, and Huawei takes
        // the same text as UTF-8 bytes.
        String xiaomi = baiduMessage(1303, "小米", "小米推送的新房源").getStringExtra(EXTRA_MESSAGE);
        deliver(XMPushMessageReceiver.class, new Intent(com.xiaomi.mipush.sdk.PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(com.xiaomi.mipush.sdk.PushMessageReceiver.EXTRA_CONTENT, xiaomi));
        assertEquals("小米", shownNotification().extras.getString(Notification.EXTRA_TITLE));
        String huawei = baiduMessage(1303, "华为", "华为推送的新房源").getStringExtra(EXTRA_MESSAGE);
        deliver(HuaweiPushRevicer.class, new Intent(PushReceiver.ACTION_RECEIVE).putExtra(PushReceiver.EXTRA_MESSAGE, huawei.getBytes("UTF-8")));
        // Both messages post under id 1989, so this reads the newer notification.
        assertEquals("华为", shownNotification().extras.getString(Notification.EXTRA_TITLE));
    }
}
