/*
 * Runs post tasks on a background IntentService and gives them a small IPostService interface for
 * delayed toasts and notifications. Callers go through start, which packs the task class and its
 * argument intent as extras. onHandleIntent rebuilds the task by reflection through its
 * (IPostService, Intent) constructor and runs it on the worker thread. Toast and notification
 * requests are posted to a Handler created in onCreate, so they run on the main thread after the
 * given delay in milliseconds.
 */
package com.dortavel.service.post;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.dortavel.utils.IntentNavigator;

public class PostService extends IntentService implements IPostService
{
    private static final String KEY_TASK_CLASS = "serviceTaskClass";
    private static final String KEY_TASK_ARG = "serviceIntentArg";

    private Handler mHandler;
    private NotificationManager mNotificationManager;

    /**
     * The task class travels as a Serializable extra and the argument as a Parcelable, matching
     * how onHandleIntent reads each one back.
     */
    public static void start(Context ctx, Intent postArg, Class<? extends BasePostTask> postTaskClass)
    {
        Intent intent = new Intent(ctx, PostService.class);

        intent.putExtra(KEY_TASK_CLASS, postTaskClass);
        intent.putExtra(KEY_TASK_ARG, postArg);

        ctx.startService(intent);
    }

    private static final String TAG = "PostService";

    public PostService()
    {
        super(TAG);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mHandler = new Handler();
        // On Android O and later, a notification is only shown if its channel is registered, so
        // this channel is created before any task posts one.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "通知", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy()
    {
        // When the service stops, pending delayed toasts and notifications are dropped and every
        // notification is cancelled. An IntentService stops once its queued intents are handled,
        // so a delay longer than the remaining work can mean the action never happens.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mNotificationManager.cancelAll();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Intent sendArg = intent.getParcelableExtra(KEY_TASK_ARG);
        Class<? extends BasePostTask> postTaskClass = (Class<? extends BasePostTask>) intent.getSerializableExtra(KEY_TASK_CLASS);
        try
        {
            // Any reflection failure, such as a task class without a public (IPostService, Intent)
            // constructor, and any exception thrown by run, is caught and only printed.
            postTaskClass.getConstructor(IPostService.class, Intent.class).newInstance(this, sendArg).run();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void toast(final CharSequence msg, int delay)
    {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                IntentNavigator.showToast(PostService.this, msg);
            }
        }, delay);
    }

    @Override
    public void sendNotification(final int id, final Notification notification, int delay)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mNotificationManager.notify(id, notification);
            }
        }, delay);
    }

    @Override
    public void cancelNotification(final int id, int delay)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mNotificationManager.cancel(id);
            }
        }, delay);
    }

    @Override
    public Context getContext()
    {
        return this;
    }
}
