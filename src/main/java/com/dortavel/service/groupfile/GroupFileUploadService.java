/*
 * A single slot, current, serialises the uploads. handle applies a start or pause request, next
 * picks a row and fills the slot, upload encodes the file on an io thread and posts it, and finish
 * or cancelCurrent empties the slot before next runs again. Every callback checks that current is
 * still the entity it was started for, so results of a cancelled or replaced upload are dropped.
 * The service stops itself only when next finds no row in state 1 or 3; while it waits for a
 * network it keeps running with the row in state 3.
 */
package com.dortavel.service.groupfile;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupFileApi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.dao.DownloadDao;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads the files queued for a group (type 2 rows of the transfer list), one at a time, through
 * GroupFileApi. Row states: -1 just picked, 3 waiting, 1 uploading, 2 paused, 4 failed. A file
 * that is sent is removed from the list. On mobile data nothing is sent until the user allows it
 * (AppContext.isAllowMobileNetworkUpload).
 * <p>
 * Started with, or sent by the "action_setdata_upload" broadcast: userId, groupId and the file
 * (fileId, fileName, localFile) with state 1 to send it now or 2 to pause it; state 0 only works
 * through the queue. Every change is announced with "action_refresh_group_file_upload".
 */
public class GroupFileUploadService extends Service {

    /**
     * Kept from the last request, because getIntExtra falls back to the previous value when an
     * intent leaves these extras out.
     */
    private int userId;
    private int groupId;
    /**
     * The row being sent, null when idle.
     */
    private DownloadEntity current;
    private StringObserver uploadObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy, so requests arrive both as start intents and
        // as broadcasts while the service is alive.
        registerReceiver(setDataReceiver, new IntentFilter("action_setdata_upload"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handle(intent);
        }
        // Not sticky, so a killed service is not restarted; the rows stay in the database until
        // the next start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(setDataReceiver);
        // The running upload is left paused (2), and next picks only states 1 and 3, so it is not
        // resumed on its own.
        cancelCurrent(2);
        super.onDestroy();
    }

    private BroadcastReceiver setDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handle(intent);
        }
    };

    private void handle(Intent intent) {
        userId = intent.getIntExtra("userId", userId);
        groupId = intent.getIntExtra("groupId", groupId);
        String localFile = intent.getStringExtra("localFile");
        int state = intent.getIntExtra("state", 0);
        // A request is matched to the running upload by local path only.
        boolean isCurrent = current != null && localFile != null && localFile.equals(current.getLocalPath());
        if (state == 2 && isCurrent) {
            // 暂停当前上传
            cancelCurrent(2);
        } else if (state == 1 && current != null && !isCurrent) {
            // 用户选择了另一个文件，当前的让出位置
            cancelCurrent(2);
        }
        // next returns at once while a file is still being sent, so a request for another file
        // without state 1 does not interrupt it.
        next();
    }

    /**
     * Stops the running upload, leaving its row in the given state.
     */
    private void cancelCurrent(int state) {
        if (current == null) {
            return;
        }
        if (uploadObserver != null) {
            uploadObserver.cancel();
        }
        // The row is read again from the database by path, user and type 2 instead of using
        // current, and a missing row is skipped.
        DownloadEntity entity = new DownloadDao().findEntity(current.getLocalPath(), current.getUserId(), 2);
        if (entity != null) {
            entity.setState(state);
            new DownloadDao().update(entity);
        }
        current = null;
        uploadObserver = null;
        sendRefresh(false);
    }

    /**
     * Checks newly picked files, then sends the next one: a file the user started (state 1)
     * before the waiting ones (state 3).
     */
    private void next() {
        if (current != null) {
            return;
        }
        DownloadDao dao = new DownloadDao();
        List<DownloadEntity> files = dao.findList(2, userId, groupId);
        DownloadEntity started = null, waiting = null;
        for (DownloadEntity entity : files) {
            // Example: a row picked with state -1 becomes 3 with its size recorded if its path is
            // a file, or 4 if the file is missing or is a folder.
            if (entity.getState() == -1) {
                // 校验文件
                File file = new File(entity.getLocalPath());
                entity.setState(file.isFile() ? 3 : 4);
                if (file.isFile()) {
                    entity.setFileSize(file.length());
                }
                dao.update(entity);
            }
            // Only the first row of each state in the dao's order is kept, and a started row
            // always wins over a waiting one.
            if (entity.getState() == 1 && started == null) {
                started = entity;
            } else if (entity.getState() == 3 && waiting == null) {
                waiting = entity;
            }
        }
        DownloadEntity target = started != null ? started : waiting;
        if (target == null) {
            sendRefresh(false);
            stopSelf();
            return;
        }
        int netType = NetworkUtils.getNetworkType(this);
        // Network types other than these and none count as not mobile, so they are used without
        // asking.
        boolean mobile = netType == NetworkUtils.TYPE_2G || netType == NetworkUtils.TYPE_3G || netType == NetworkUtils.TYPE_4G;
        if (netType == NetworkUtils.TYPE_NONE || (mobile && !AppContext.isAllowMobileNetworkUpload)) {
            // 等待网络或用户允许使用移动网络
            target.setState(3);
            // The row goes back to waiting and current stays null; nothing here retries, so the
            // next request or start intent picks it up again.
            dao.update(target);
            sendRefresh(false);
            return;
        }
        target.setState(1);
        // Each attempt starts again from zero completed bytes, because the whole file is sent in
        // one request.
        target.setCompletedSize(0L);
        dao.update(target);
        current = target;
        sendRefresh(false);
        upload(target);
    }

    private void upload(final DownloadEntity entity) {
        final String path = entity.getLocalPath();
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The whole file is read and encoded into one string in memory, off the main
                // thread.
                return FileUtils.encodeFile(path);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        // The file may have been paused or replaced while it was being encoded; in
                        // that case the string is dropped.
                        if (current != entity) {
                            return;
                        }
                        // An empty encoding of a non-empty file counts as a failure, while an
                        // empty file is still sent.
                        if (data.length() == 0 && entity.getFileSize() > 0) {
                            finish(entity, false);
                            return;
                        }
                        uploadObserver = new UploadObserver(entity);
                        GroupFileApi.uploadGroupFile(entity.getGroupId(), entity.getFileName(), data, uploadObserver);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (current == entity) {
                            finish(entity, false);
                        }
                    }
                });
    }

    private class UploadObserver extends StringObserver {
        private final DownloadEntity entity;

        UploadObserver(DownloadEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onNext(String response) {
            if (current != entity) {
                return;
            }
            JsonResponse<Object, Object> jsonResponse = new Gson().fromJson(response,
                    new TypeToken<JsonResponse<Object, Object>>() {
                    }.getType());
            // Only status 200 counts as sent; any other status leaves the row in state 4.
            finish(entity, jsonResponse.StatsCode == 200);
        }

        @Override
        public void onError(Throwable e) {
            if (current == entity) {
                finish(entity, false);
            }
        }
    }

    /**
     * A sent file leaves the list; a failed one stays with state 4 so it can be sent again.
     */
    private void finish(DownloadEntity entity, boolean succeed) {
        DownloadDao dao = new DownloadDao();
        if (succeed) {
            // The row is deleted by id, and the true flag in the broadcast tells the list that a
            // file has left it.
            dao.deleteById(entity.getId());
        } else {
            entity.setState(4);
            dao.update(entity);
        }
        current = null;
        uploadObserver = null;
        sendRefresh(succeed);
        // next runs straight away, so the queue continues without a new request.
        next();
    }

    private void sendRefresh(boolean isSucceed) {
        Intent intent = new Intent("action_refresh_group_file_upload");
        // isSucceed is true only for the broadcast after a successful upload; every other refresh
        // sends false.
        intent.putExtra("isSucceed", isSucceed);
        sendBroadcast(intent);
    }
}
