/*
 * Keeps an in-memory list of DownloadTask objects for the current user and group, rebuilt from
 * DownloadDao records, and shares one pool of five threads across them. Public methods find tasks
 * by id to start, stop, delete or list them; addTask screens out duplicate ids and files already
 * on disk before listing a new task. Every task gets the same TaskListener, which drops it from
 * the list by id, and the current DaoChangeListener under the key "public". init, getAllTasks and
 * startTask with refresh stop every task and replace the list, so task objects from before such a
 * call are no longer managed.
 */
package com.dortavel.utils.task;

import android.content.Context;

import com.dortavel.common.util.Logger2;
import com.dortavel.dao.helper.dao.DownloadDao;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.groupfile.GroupFileDownloadListActivity;
import com.dortavel.utils.UserSessionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTaskManager {
    private final String tag = "DownLoadManager";

    private Context context;
    //下载任务
    private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    /**
     * Five core and five maximum threads with a queue of 2000 slots; ThreadPoolExecutor's default
     * handler rejects any submission beyond that.
     */
    private ThreadPoolExecutor executor;
    private final int maxConcurrent = 5;

    private DownloadTask.TaskListener taskListener = null;
    private DaoChangeListener daoChangeListener;
    /**
     * Passed to every task created here; false until setSupportBreakpoint turns it on.
     */
    private boolean supportBreakpoint = false;

    /**
     * init runs here, so building a manager already queries the database and creates the tasks.
     */
    public DownloadTaskManager(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        Logger2.log(tag, "init");
        // The executor has to exist before recoverData, because each restored task is built with
        // it.
        executor = new ThreadPoolExecutor(maxConcurrent,maxConcurrent, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(2000));
        // A task calls this with its own id; the first task with that id is removed and the scan
        // stops.
        taskListener = new DownloadTask.TaskListener() {
            @Override
            public void onRemove(String taskId) {
                int size = tasks.size();
                for (int i=0;i<size;i++){
                    DownloadTask task = tasks.get(i);
                    if (task.getId().equals(taskId)){
                        tasks.remove(task);
                        break;
                    }
                }
            }
        };

        // true stops the tasks of any earlier list before the list is replaced; on the first init
        // that list is still empty.
        recoverData(context, true);
    }

    private void recoverData(Context context, boolean stopRunning) {
        Logger2.log(tag, "recoverData");
        if (stopRunning) {
            stopAllTasks();
        }
        // The old task objects are dropped after being stopped, and new ones are built from the
        // stored records.
        tasks = new ArrayList<DownloadTask>();
        DownloadDao downloadoad = new DownloadDao();
        UserInfo2 userInfo = UserSessionUtil.getDaoSession(context);
        // With no user session the query runs with user id 0.
        int pocketId = 0;
        if (userInfo != null) {
            pocketId = UserSessionUtil.getDaoSession(context).getUserId();
        }
        // Queries with the constant 1, the user id and the group id held statically by
        // GroupFileDownloadListActivity.
        List<DownloadEntity> downloads = downloadoad.query(1, pocketId, GroupFileDownloadListActivity.GroupId);
        if (downloads.size() > 0) {
            int size = downloads.size();
            for (int i = 0; i < size; i++) {
                DownloadEntity download = downloads.get(i);
                // Restored tasks pass false as the last constructor argument, while addTask passes
                // true.
                DownloadTask task = new DownloadTask(context, download, executor, supportBreakpoint, false);
                task.setTaskListener(taskListener);
                // If setAllTaskListener has not run yet, null is attached under "public".
                task.addListener("public", daoChangeListener);
                tasks.add(task);
            }
        }
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        Logger2.log(tag, "setSupportBreakpoint");
        // Only a change from off to on is pushed to existing tasks; turning it off affects only
        // tasks created later.
        if (!this.supportBreakpoint) {
            if (supportBreakpoint) {
                int size = tasks.size();
                for (int i = 0; i < size; i++) {
                    DownloadTask task = tasks.get(i);
                    task.setSupportBreakpoint(true);
                }
            }
        }
        this.supportBreakpoint = supportBreakpoint;
    }
    //返回1表示已添加；0表示正在下载；-1表示文件已存在
    public int addTask(DownloadEntity downloadEntiy) {
        Logger2.log(tag, "addTask");
        // The duplicate and file checks run before anything is built, so a rejected entity leaves
        // the list unchanged.
        int errorCode = checkTaskExists(downloadEntiy.getFileId(),downloadEntiy.getExt(),downloadEntiy.getLocalPath());
        if (errorCode != 1){
            return errorCode;
        }

        // The task gets a new entity with the caller's fields copied in, so later edits to the
        // argument do not reach it; its state is set to 1 whatever the caller had.
        DownloadEntity entity = new DownloadEntity();
        entity.setId(downloadEntiy.getId());
        entity.setFileSize(downloadEntiy.getFileSize());
        entity.setFileName(downloadEntiy.getFileName());
        entity.setUserId(downloadEntiy.getUserId());
        entity.setFileId(downloadEntiy.getFileId());
        entity.setExt(downloadEntiy.getExt());
        entity.setLocalPath(downloadEntiy.getLocalPath());
        entity.setDownloadedSize(downloadEntiy.getDownloadedSize());
        entity.setGroupId(downloadEntiy.getGroupId());
        entity.setDownloadUrl(downloadEntiy.getDownloadUrl());
        entity.setCreateTime(downloadEntiy.getCreateTime());
        entity.setFileSize(downloadEntiy.getFileSize());
        entity.setState(1);

        DownloadTask task = new DownloadTask(context, entity, executor, supportBreakpoint, true);
        task.setTaskListener(taskListener);
        task.addListener("public", daoChangeListener);
        // The new task joins the list, so checkTaskExists and the id lookups can find it from now
        // on.
        tasks.add(task);
        return 1;
    }

    /**
     * Returns 0 when a listed task's id equals the file id as text (file 42 matches task "42").
     * Failing that, it returns -1 when the target file exists, else 1, so a listed id wins over a
     * file on disk. The path is fileLocalPath, or, when that is null, the one FileNameUtils builds
     * from the id and extension.
     */
    private int checkTaskExists(int fileId, String ext,String fileLocalPath) {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getId().equals(String.valueOf(fileId))) {
                return 0;
            }
        }

        String postfix = fileLocalPath;
        if (fileLocalPath == null){
            postfix = FileNameUtils.buildPath(fileId, ext);
        }
        File file = new File(postfix);
        if (file.exists()) {
            return -1;
        }

        return 1;
    }

    /**
     * Calls delete on the matching task before removing it from the list; an unknown id does
     * nothing.
     */
    public void removeTask(String taskId) {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            String downloadId = task.getId();
            if (downloadId.equals(taskId)) {
                task.delete();
                tasks.remove(task);
                break;
            }
        }
    }

    /**
     * True as soon as any listed task reports that it is running; false for an empty list.
     */
    public boolean hasRunningTask(){
        int size = tasks.size();
        for (int i=0;i<size;i++){
            DownloadTask task = tasks.get(i);
            if (task.isRunning()){
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads from the database first, which stops every current task, then returns new entities
     * with fields copied from each task, so callers cannot change task state through them.
     */
    public ArrayList<DownloadEntity> getAllTasks() {
        Logger2.log(tag, "getAllTask");
        recoverData(context, true);
        ArrayList<DownloadEntity> downloadEntities = new ArrayList<>();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            DownloadEntity entity = task.getEntity();

            DownloadEntity downloadEntity = new DownloadEntity();
            downloadEntity.setId(entity.getId());
            downloadEntity.setFileSize(entity.getFileSize());
            downloadEntity.setFileName(entity.getFileName());
            downloadEntity.setUserId(entity.getUserId());
            downloadEntity.setFileId(entity.getFileId());
            downloadEntity.setExt(entity.getExt());
            downloadEntity.setLocalPath(entity.getLocalPath());
            downloadEntity.setDownloadedSize(entity.getDownloadedSize());
            downloadEntity.setGroupId(entity.getGroupId());
            downloadEntity.setDownloadUrl(entity.getDownloadUrl());
            downloadEntity.setCreateTime(entity.getCreateTime());
            downloadEntity.setFileSize(entity.getFileSize());
            downloadEntity.setState(entity.getState());
            downloadEntities.add(downloadEntity);
        }
        return downloadEntities;
    }

    /**
     * With isRefleshData true the list is rebuilt first and every task is stopped, then only the
     * named task is started; an unknown id starts nothing.
     */
    public void startTask(String taskId, boolean isRefleshData) {
        if (isRefleshData) {
            recoverData(context, true);
        }
        Logger2.log(tag, "startTask");
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            String downloadId = task.getId();
            if (downloadId.equals(taskId)) {
                task.start();
                Logger2.log(tag, "startTask:" + taskId);
                break;
            }
        }
    }

    public void stopTask(String taskId) {
        Logger2.log(tag, "stopTask" + tasks.size());
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            String downloadId = task.getId();
            if (downloadId.equals(taskId)) {
                // Passes true here, while stopAllTasks passes false for every task.
                task.stop(true);
                Logger2.log(tag, "stopTask:" + taskId);
                break;
            }
        }
    }

    public void stopAllTasks() {
        Logger2.log(tag, "stopAllTask" + tasks.size());
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            task.stop(false);
        }
    }

    /**
     * Stored for tasks that recoverData or addTask create later, and attached now to every listed
     * task under the key "public".
     */
    public void setAllTaskListener(DaoChangeListener downloadChangeListener) {
        Logger2.log(tag, "setAllTaskListener");
        daoChangeListener = downloadChangeListener;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            task.addListener("public", daoChangeListener);
        }
    }

    /**
     * Removes the "public" listener from every listed task without stopping any of them; the
     * stored daoChangeListener is kept, so tasks created later still get it.
     */
    public void cancelAll(){
        int size = tasks.size();
        for (int i=0; i< size; i++){
            DownloadTask task = tasks.get(i);
            task.removeListener("public");
        }
    }
}
