package com.dortavel.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dortavel.dongdong.R;
import com.dortavel.im.chat.MessageSyncUtil;

/**
 * Started once the IM login has synced its data: pulls the messages of the recorded sync requests
 * (MessageSyncUtil) and stops when none is left. From Android 8 it runs in the foreground with a
 * notice, as it is started with startForegroundService.
 */
public class SyncMessageService extends Service {
    private static final String CHANNEL_ID = "sync_message";
    private static final int NOTIFICATION_ID = 1001;

    private MessageSyncUtil syncUtil;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1: nothing is left to sync.
            if (msg.what == 1) {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息同步", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("正在同步消息")
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        if (syncUtil == null) {
            syncUtil = new MessageSyncUtil(this, handler);
            syncUtil.syncMessages();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }
}
