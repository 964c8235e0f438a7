/*
 * Drives a group chat into composing and sending a post, then checks the notification the send
 * leaves behind. The test walks from the chat to a post's detail and then to the compose screen,
 * types text and taps send. It then polls the notification manager's shadow for a notification
 * titled "发送成功" and reads the Intent wrapped in that notification's content PendingIntent. Only
 * that Intent's target class is compared with HomeActivity; nothing is started.
 */
package com.dortavel.dongdong.group;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.im.ui.GroupChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notification a post sent in the background leaves, and where tapping it leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostNotificationTest {
    /**
     * server() runs once before any test in the class.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Test
    public void sentDynamicIsNotifiedAndOpensHome() {
        GroupChatActivity chat = GroupTest.groupChat(GroupTest.ZHANGSAN);
        GroupDynamicDetailActivity detail = GroupTest.dynamicDetail(chat, GroupTest.dynamics(chat), 1);
        // The click on tv_from_group is what opens GroupAddDynamicActivity, which next() then
        // expects to have been started from detail.
        detail.findViewById(R.id.tv_from_group).performClick();
        GroupAddDynamicActivity add = next(detail, GroupAddDynamicActivity.class);
        GroupTest.text(add, R.id.et_content).setText("周末业主活动开始报名");
        // Sending goes on after the click returns, so the notification is polled for below rather
        // than read at once.
        add.findViewById(R.id.tv_action).performClick();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.NOTIFICATION_SERVICE);
        // A one-slot array lets the lambda, which can only see effectively final locals, hand the
        // matching notification out of waitUntil.
        Notification[] sent = new Notification[1];
        waitUntil(() -> {
            // Every posted notification is scanned on each poll and ones with another title are
            // skipped; if several match, the last one in the list wins.
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if ("发送成功".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                    sent[0] = n;
                }
            }
            return sent[0] != null;
        });
        // getSavedIntent reads the Intent inside the PendingIntent without sending it, so the
        // check below launches nothing.
        Intent tap = shadowOf(sent[0].contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
    }
}
