/*
 * Holds one DownloadTaskManager for the group file transfer list and offers it to screens through
 * the static instance, which exists only between onCreate and onDestroy. The manager reports every
 * task change to the private forwarder, which passes it to the DaoChangeListener a screen has set,
 * or drops it when none is set. On creation, tasks left in state 1 with bytes still missing are
 * started again; on destruction, tasks in state 1 are stopped before cancelAll. tasks is a cached
 * copy of the manager's list, refreshed by updateTasks.
 */
package com.dortavel.service.groupfile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.utils.task.DaoChangeListener;
import com.dortavel.utils.task.DownloadTaskManager;

import java.util.ArrayList;

/**
 * Runs the group file downloads of the current group (GroupFileDownloadListActivity.GroupId)
 * while the transfer list is in use. Downloads still running when the service stops are paused,
 * and resumed when it starts again.
 */
public class GroupFileDownloadService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so callers of getInstance must check for null.
     */
    private static GroupFileDownloadService instance;

    private DownloadTaskManager manager;
    private ArrayList<DownloadEntity> tasks = new ArrayList<>();
    /**
     * The transfer list on screen, told about progress and state changes.
     */
    private DaoChangeListener changeListener;

    public static GroupFileDownloadService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        manager = new DownloadTaskManager(this);
        // Set before any task is restarted, so events from the restarted tasks already pass
        // through the forwarder, which exists from construction as a field initializer.
        manager.setAllTaskListener(forwarder);
        for (DownloadEntity entity : manager.getAllTasks()) {
            if (entity.getState() == 1 && entity.getDownloadedSize() < entity.getTotalSize()) {
                manager.startTask(String.valueOf(entity.getFileId()), false);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        for (DownloadEntity entity : manager.getAllTasks()) {
            if (entity.getState() == 1) {
                manager.stopTask(String.valueOf(entity.getFileId()));
            }
        }
        manager.cancelAll();
        changeListener = null;
        instance = null;
        super.onDestroy();
    }

    public ArrayList<DownloadEntity> getTasks() {
        return tasks;
    }

    /**
     * With reload the list is read again from the database.
     */
    public void updateTasks(boolean reload) {
        // An empty cache is always reloaded, so the first call fills it even with reload false; a
        // non-empty cache stays as it is, and getTasks returns that same list object until then.
        if (reload || tasks.isEmpty()) {
            tasks = manager.getAllTasks();
        }
    }

    public void setChangeListener(DaoChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 1 queued, 0 already downloading, -1 the file is already there.
     */
    public int addTask(DownloadEntity entity) {
        return manager.addTask(entity);
    }

    public void pauseTask(String taskId) {
        manager.stopTask(taskId);
    }

    public void resumeTask(String taskId, boolean reload) {
        manager.startTask(taskId, reload);
    }

    public void removeTask(String taskId) {
        manager.removeTask(taskId);
    }

    public void stopAll() {
        manager.stopAllTasks();
    }

    public boolean isDownloadFinished() {
        // True when the manager reports no running task, including when there are no tasks at all.
        return !manager.hasRunningTask();
    }

    private DaoChangeListener forwarder = new DaoChangeListener() {
        @Override
        public void onAdded(DownloadEntity info) {
            if (changeListener != null) changeListener.onAdded(info);
        }

        @Override
        public void onAddedFlagged(DownloadEntity info, boolean b) {
            if (changeListener != null) changeListener.onAddedFlagged(info, b);
        }

        @Override
        public void onRemoved(DownloadEntity download) {
            if (changeListener != null) changeListener.onRemoved(download);
        }

        @Override
        public void onRemovedFlagged(DownloadEntity info, boolean b) {
            if (changeListener != null) changeListener.onRemovedFlagged(info, b);
        }

        @Override
        public void onChanged(DownloadEntity info) {
            if (changeListener != null) changeListener.onChanged(info);
        }
    };
}
