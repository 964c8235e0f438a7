package com.dortavel.service.post;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * A background post job run by PostService. Subclasses need a public (IPostService, Intent)
 * constructor; the helpers pass through to the service that runs the task.
 */
public abstract class BasePostTask implements IPostService, Runnable {
    private final IPostService postService;
    protected final Intent intent;

    public BasePostTask(IPostService postService, Intent intent) {
        this.postService = postService;
        this.intent = intent;
    }

    @Override
    public abstract void run();

    @Override
    public void toast(CharSequence msg, int delay) {
        postService.toast(msg, delay);
    }

    @Override
    public void sendNotification(int id, Notification notification, int delay) {
        postService.sendNotification(id, notification, delay);
    }

    @Override
    public void cancelNotification(int id, int delay) {
        postService.cancelNotification(id, delay);
    }

    /**
     * Null once the service is gone.
     */
    @Override
    public Context getContext() {
        return postService == null ? null : postService.getContext();
    }
}
