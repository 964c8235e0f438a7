/*
 * Handles Baidu push callbacks, turning pass-through messages into locally saved chat records and
 * a status-bar notification. The Xiaomi and Huawei receivers also reach this path through
 * PushPlatformHelper.handlePushMessage. On a successful bind it tags the device by manufacturer,
 * uploads the channel id as a platform-1 token and caches the channel and user ids. A message
 * passes from onMessage to showNotification, which reloads the three static settings flags, parses
 * the JsonNotify envelope and its JsonPushEntity body, and saves some types through
 * LocalMessageSaver. It then builds the notification in sendNDKNotify. The tag callbacks only log.
 */
package com.dortavel.push.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.BrowserActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.entity.JsonNotify;
import com.dortavel.entity.JsonPushEntity;
import com.dortavel.im.attachment.ActivityCenterAttachment;
import com.dortavel.im.attachment.ShareMessage;
import com.dortavel.im.attachment.PrivateNoticeMessage;
import com.dortavel.im.attachment.GroupNoticeMessage;
import com.dortavel.im.attachment.InfoTipMessage;
import com.dortavel.im.attachment.SupplyDemandMessage;
import com.dortavel.im.attachment.DemandReplyMessage;
import com.dortavel.im.attachment.ArchiveResultAttachment;
import com.dortavel.im.chat.LocalMessageSaver;
import com.dortavel.nimim.R;
import com.dortavel.push.platform.PushPlatformHelper;
import com.dortavel.utils.AppMetaUtil;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
  /** TAG to Log */
  public static final String LOG_TAG = PushMessageReceiver.class.getSimpleName();

  /**
   * 调用PushManager.startWork后，sdk将对push
   * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
   *
   * @param context
   *            BroadcastReceiver的执行Context
   * @param errorCode
   *            绑定接口返回值，0 - 成功
   * @param appid
   *            应用id。errorCode非0时为null
   * @param userId
   *            应用user id。errorCode非0时为null
   * @param channelId
   *            应用channel id。errorCode非0时为null
   * @param requestId
   *            向服务端发起的请求id。在追查问题时有用；
   */
  @Override
  public void onBind(Context context, int errorCode, String appid, String userId,
                     String channelId, String requestId) {
    String responseString = "onBind errorCode=" + errorCode + " appid="
            + appid + " userId=" + userId + " channelId=" + channelId
            + " requestId=" + requestId;
    Logger2.e(LOG_TAG + "_onBind", responseString);
    // Only errorCode 0 carries a non-null channelId and userId, so tagging, upload and caching are
    // all skipped on a failed bind.
    if(errorCode == 0){
      List<String> tags = new ArrayList<>();
      // The single tag is the manufacturer channel, such as "huawei" or "other". The result of
      // setting it arrives later in onSetTags.
      tags.add(PushPlatformHelper.getManufacturerChannel(context));
      PushManager.setTags(context,tags);
      // The token is uploaded on every successful bind, even when the cached ids checked below are
      // unchanged.
      PushPlatformHelper.uploadPushToken(1,channelId);
      PreferenceStore mp = new PreferenceStore(context,"dk_BdPush");
      String oldChannelId = mp.getString("BaiduChannelId", "");
      String oldUserId = mp.getString("BaiduUserId", "");
      // Writes the pair when either cached id is empty or differs from the new one. When both
      // match, nothing is written.
      if (!(oldChannelId.length() > 0 && oldChannelId.equals(channelId) && oldUserId.length() > 0 && oldUserId.equals(userId))) {
        // 保存百度sdk新的channelId, userId
        mp.putStringSync("BaiduChannelId", channelId);
        mp.putStringSync("BaiduUserId", userId);
      }
    }
  }

  /**
   * 接收透传消息的函数。
   *
   * @param context
   *            上下文
   * @param message
   *            推送的消息
   * @param customContentString
   *            自定义内容,为空或者json字符串
   */
  @Override
  public void onMessage(Context context, String message,
                        String customContentString) {
    Logger2.e(LOG_TAG + "_onMessage", message);

    // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
    if (message != null && message.length() != 0) {
      showNotification(context, message);
    }
  }

  /**
   * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
   *
   * @param context
   *            上下文
   * @param title
   *            推送的通知的标题
   * @param description
   *            推送的通知的描述
   * @param customContentString
   *            自定义内容，为空或者json字符串
   */
  @Override
  public void onNotificationClicked(Context context, String title,
		  String description, String customContentString) {
     String notifyString = "点击事件处理 title=\"" + title + "\" ,description=\""
            + description + "\" ,customContent=" + customContentString;
    Logger2.e(LOG_TAG + "_onNotificationClicked", notifyString);
  }

  /**
   * 接收通知到达的函数。
   *
   * @param context
   *            上下文
   * @param title
   *            推送的通知的标题
   * @param description
   *            推送的通知的描述
   * @param customContentString
   *            自定义内容,为空或者json字符串
   */
  @Override
  public void onNotificationArrived(Context context, String title,
		  String description, String customContentString) {
  }

  /**
   * setTags() 的回调函数。
   *
   * @param context
   *            上下文
   * @param errorCode
   *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
   * @param sucessTags
   *            设置成功的tag
   * @param failTags
   *            设置失败的tag
   * @param requestId
   *            分配给对云推送的请求的id
   */
  @Override
  public void onSetTags(Context context, int errorCode,
                        List<String> sucessTags, List<String> failTags, String requestId) {
    String responseString = "onSetTags errorCode=" + errorCode
            + " sucessTags=" + sucessTags + " failTags=" + failTags
            + " requestId=" + requestId;
    Logger2.e(LOG_TAG + "_onSetTags", responseString);

  }

  /**
   * delTags() 的回调函数。
   *
   * @param context
   *            上下文
   * @param errorCode
   *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
   * @param sucessTags
   *            成功删除的tag
   * @param failTags
   *            删除失败的tag
   * @param requestId
   *            分配给对云推送的请求的id
   */
  @Override
  public void onDelTags(Context context, int errorCode,
                        List<String> sucessTags, List<String> failTags, String requestId) {
    String responseString = "onDelTags errorCode=" + errorCode
            + " sucessTags=" + sucessTags + " failTags=" + failTags
            + " requestId=" + requestId;
    Logger2.e(LOG_TAG + "_onDelTags", responseString);

  }

  /**
   * listTags() 的回调函数。
   *
   * @param context
   *            上下文
   * @param errorCode
   *            错误码。0表示列举tag成功；非0表示失败。
   * @param tags
   *            当前应用设置的所有tag。
   * @param requestId
   *            分配给对云推送的请求的id
   */
  @Override
  public void onListTags(Context context, int errorCode, List<String> tags,
                         String requestId) {
    String responseString = "onListTags errorCode=" + errorCode + " tags="
            + tags;
    Logger2.e(LOG_TAG + "_onListTags", responseString);

  }

  /**
   * PushManager.stopWork() 的回调函数。
   *
   * @param context
   *            上下文
   * @param errorCode
   *            错误码。0表示从云推送解绑定成功；非0表示失败。
   * @param requestId
   *            分配给对云推送的请求的id
   */
  @Override
  public void onUnbind(Context context, int errorCode, String requestId) {
    String responseString = "onUnbind errorCode=" + errorCode
            + " requestId = " + requestId;
    Logger2.e(LOG_TAG + "_onUnbind", responseString);

    // 解绑定成功，设置未绑定flag，
    if (errorCode == 0) {
      // Only a successful unbind clears the bind flag kept by AppMetaUtil; a failed one leaves it
      // untouched.
      AppMetaUtil.saveBindFlag(context, false);
    }
  }

  /**
   * These flags are static and shared by every receiver instance. loadNotifySettings overwrites
   * them from preferences on each message before sendNDKNotify reads them, so the initial true
   * values hold only until the first message.
   */
  private static boolean isSoundEnabled = true;
  private static boolean isShakeEnabled = true;
  private static boolean isPushEnabled = true;

  private void showNotification(Context context, String result) {
    UserInfo2 userDao = new UserRepository(context).readUser();
    // Nothing is saved or shown unless a stored user exists with a non-zero id.
    if (userDao == null || userDao.getUserId() == 0)
      return;

    JsonNotify message;
    // Settings are read on each message, so a change in preferences applies to the next
    // notification.
    loadNotifySettings(context);

    try {
      message = JsonNotify.JsonToMsg(result);

      // A null envelope or empty Data ends processing silently, with no saved message and no
      // notification.
      if (message == null || StringUtils.isEmpty(message.Data))
        return;

      Gson gson = new Gson();
      Type type = new TypeToken< JsonPushEntity >() {}.getType();
      // Data is itself a JSON string, parsed a second time into the body. A malformed body throws,
      // the exception is caught below, and nothing is saved or shown.
      JsonPushEntity jMsg = gson.fromJson(message.Data, type);

      // 启动Activity的Intent
      Intent intent = new Intent();

      // Types 1201, 1202 and any unlisted type save nothing but still notify. Types 1301, 1302,
      // 1305 and 1306 return before any notification. Each remaining type builds its attachment
      // from jMsg.text and saves it with jMsg under its own code, except 1313, which is saved with
      // 9001.
      switch (message.Type) {
        case 1201:
        case 1202:
          break;
        // 这些类型不弹出通知
        case 1301:
        case 1302:
        case 1305:
        case 1306:
          return;
        case 1313:
          InfoTipMessage infoTipMessage = new InfoTipMessage();
          infoTipMessage.setText(jMsg.text);
          LocalMessageSaver.saveJsonPushMessage(context, infoTipMessage, jMsg, 9001);
          break;
        case 1303:
          SupplyDemandMessage supplyDemandMessage = new SupplyDemandMessage();
          supplyDemandMessage.setText(jMsg.text);
          LocalMessageSaver.saveJsonPushMessage(context, supplyDemandMessage, jMsg, 1303);
          break;
        case 1304:
          DemandReplyMessage reply = new DemandReplyMessage();
          reply.setText(jMsg.text);
          LocalMessageSaver.saveJsonPushMessage(context, reply, jMsg, 1304);
          break;
        case 1307:
          ShareMessage share = new ShareMessage();
          // ShareMessage receives the text through setContent rather than setText, unlike the
          // other attachments.
          share.setContent(jMsg.text);
          LocalMessageSaver.saveJsonPushMessage(context, share, jMsg, 1307);
          break;
        case 1308:
          ArchiveResultAttachment archive = new ArchiveResultAttachment();
          archive.setText(jMsg.text);
          LocalMessageSaver.saveJsonPushMessage(context, archive, jMsg, 1308);
          break;
        case 1310:
          GroupNoticeMessage groupNoticeMessage = new GroupNoticeMessage();
          groupNoticeMessage.setText(jMsg.text);
          LocalMessageSaver.saveJsonPushMessage(context, groupNoticeMessage, jMsg, 1310);
          break;
        case 1311:
          PrivateNoticeMessage privateNoticeMessage = new PrivateNoticeMessage();
          privateNoticeMessage.setText(jMsg.text);
          LocalMessageSaver.saveJsonPushMessage(context, privateNoticeMessage, jMsg, 1311);
          break;
        case 1312:
          ActivityCenterAttachment activityCenterAttachment = new ActivityCenterAttachment();
          activityCenterAttachment.setText(jMsg.text);
          LocalMessageSaver.saveJsonPushMessage(context, activityCenterAttachment, jMsg, 1312);
          break;
        default:
          break;
      }

      String tip;
      // When push is disabled in settings, messages are still saved by the switch above, but no
      // notification is built.
      if (isPushEnabled) {
        // Messages longer than 20 characters are cut to their first 20 with "......" appended. A
        // 25-character message shows 20 characters plus the dots, while one of exactly 20 is shown
        // whole.
        if (message.Message.length() > 20) {
          tip = message.Message.substring(0, 20) + "......";
        } else {
          tip = message.Message;
        }

        // Type 1308 opens BrowserActivity at the user's broadcast URL when one is set. All other
        // cases, including 1308 without a URL, open HomeActivity with TABID 0. SINGLE_TOP reuses
        // that activity if it is already on top.
        if (message.Type == 1308 && !StringUtils.isEmpty(userDao.getBroadcastUrl())) {
          intent.setClass(context, BrowserActivity.class);
          intent.putExtra("url", userDao.getBroadcastUrl());
        } else {
          intent.setClass(context, HomeActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtra("TABID", 0);
        }

        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so the newest intent's
        // extras replace those of the previous pending intent.
        sendNDKNotify(
                context,
                message.Title,
                tip,
                jMsg.noticeText,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        );
      }
    } catch (Exception e) {
      // Any exception, from parsing through saving to notifying, is printed and swallowed, so the
      // push callback returns normally.
      e.printStackTrace();
    }
  }

  private void sendNDKNotify(Context context, String title, String content, String tickerContent, PendingIntent intent) {
    // Because the id is fixed, each new notification replaces the one already shown instead of
    // stacking.
    final int id = 1989;
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder mBuilder;
    // From Android O a channel is required. Creating it on every call is harmless, since the
    // system keeps an existing channel with the same id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String CHANNEL_ID = "channel_id";
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "通知",
              NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(channel);
      mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }else{
      mBuilder = new NotificationCompat.Builder(context);
    }
    mBuilder.setSmallIcon(R.drawable.ic_launcher);
    mBuilder.setContentTitle(title);
    mBuilder.setContentText(content);
    mBuilder.setTicker(tickerContent);
    mBuilder.setContentIntent(intent);
    // Auto-cancel removes the notification once the user taps it.
    mBuilder.setAutoCancel(true);
    mBuilder.setPriority(Notification.PRIORITY_MAX);

    // Both flags on gives sound and vibration; sound only gives sound; shake only gives vibration.
    // With both off, setDefaults is never called, so no default sound or vibration is requested.
    if (isSoundEnabled && isShakeEnabled)
      mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    else if (isSoundEnabled && !isShakeEnabled)
      mBuilder.setDefaults(Notification.DEFAULT_SOUND);

    if (!isSoundEnabled && isShakeEnabled)
      mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

    notificationManager.notify(id, mBuilder.build());
  }

  private void loadNotifySettings(Context context) {
    PreferenceStore mp = new PreferenceStore(context, "dk_Setting");
    // Each flag defaults to true when its key is absent from the "dk_Setting" store.
    isPushEnabled = mp.getBoolean("isPush", true);
    isShakeEnabled = mp.getBoolean("isShake", true);
    isSoundEnabled = mp.getBoolean("isSound", true);
  }

}
