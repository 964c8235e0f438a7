package com.dortavel.utils.task;

import android.content.Context;

import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dao.helper.dao.DownloadDao;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.entity.event.groupfile.DownloadSuccessEvent;
import com.dortavel.service.AppContext;
import com.dortavel.utils.download.DownloadListener2;
import com.dortavel.utils.download.FileDownloader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.HttpUrl;

/**
 * One group file download, stored as a type 1 row of the transfer list. State 1 is downloading,
 * 2 paused, 3 finished. The file is fetched with FileDownloader into a temp file that is renamed
 * once complete; progress is written to the row as it arrives.
 * <p>
 * A running download belongs to the file, not to the task object: DownloadTaskManager replaces
 * its task objects whenever it reloads the list, and the new object for the same file takes over
 * the running download.
 */
public class DownloadTask {

    public interface TaskListener {
        void onRemove(String taskId);
    }

    /**
     * The download running for each file id.
     */
    private static final Map<Integer, Job> JOBS = new HashMap<>();

    private final Context context;
    private final DownloadEntity entity;
    private final ThreadPoolExecutor executor;
    private boolean supportBreakpoint;
    private TaskListener taskListener;
    private final Map<String, DaoChangeListener> listeners = new HashMap<>();

    /**
     * A new task is stored and started at once. An existing one only attaches to its file's
     * running download, if any.
     */
    public DownloadTask(Context context, DownloadEntity entity, ThreadPoolExecutor executor, boolean supportBreakpoint, boolean isNew) {
        this.context = context.getApplicationContext();
        this.entity = entity;
        this.executor = executor;
        this.supportBreakpoint = supportBreakpoint;
        if (isNew) {
            entity.setType(1);
            entity.setCreateTime(System.currentTimeMillis());
            new DownloadDao().insertAll(Collections.singletonList(entity));
            start();
        } else {
            Job job = JOBS.get(entity.getFileId());
            if (job != null) {
                job.owner = this;
            }
        }
    }

    public String getId() {
        return String.valueOf(entity.getFileId());
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public boolean isRunning() {
        return JOBS.containsKey(entity.getFileId());
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    public void addListener(String key, DaoChangeListener listener) {
        if (listener == null) {
            listeners.remove(key);
        } else {
            listeners.put(key, listener);
        }
    }

    public void removeListener(String key) {
        listeners.remove(key);
    }

    /**
     * Starts (or resumes) the download. Without a network, or on mobile data that the user has not
     * allowed (AppContext.isAllowMobileNetwork), the task stays paused.
     */
    public void start() {
        Job running = JOBS.get(entity.getFileId());
        if (running != null) {
            running.owner = this;
            return;
        }
        int netType = NetworkUtils.getNetworkType(context);
        boolean mobile = netType == NetworkUtils.TYPE_2G || netType == NetworkUtils.TYPE_3G || netType == NetworkUtils.TYPE_4G;
        HttpUrl url = entity.getUrl() == null ? null : HttpUrl.parse(entity.getUrl());
        if (netType == NetworkUtils.TYPE_NONE || (mobile && !AppContext.isAllowMobileNetwork) || url == null) {
            entity.setState(2);
            save(entity);
            notifyChanged();
            return;
        }
        // Without breakpoint support every start fetches the whole file again.
        if (!supportBreakpoint || entity.getCompletedSize() >= entity.getFileSize()) {
            entity.setCompletedSize(0L);
        }
        entity.setState(1);
        save(entity);
        final Job job = new Job(this, url.resolve("/").toString());
        JOBS.put(entity.getFileId(), job);
        notifyChanged();
        final File temp = new File(FileNameUtils.getTempFilePath(entity.getFileId(), entity.getFileName()));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                job.downloader.download(entity.getUrl(), temp.getParent(), temp.getName());
            }
        });
    }

    /**
     * With pause the download is cancelled and the task marked paused. Without it this object
     * only stops reporting; the download goes on and is picked up by the next task object for
     * the file.
     */
    public void stop(boolean pause) {
        Job job = JOBS.get(entity.getFileId());
        if (!pause) {
            if (job != null && job.owner == this) {
                job.owner = null;
            }
            return;
        }
        if (job != null) {
            JOBS.remove(entity.getFileId());
            job.downloader.cancel();
            job.entity.setState(2);
            save(job.entity);
        }
        entity.setState(2);
        save(entity);
        notifyChanged();
    }

    /**
     * Cancels the download and removes the row; the files are left to the caller.
     */
    public void delete() {
        Job job = JOBS.remove(entity.getFileId());
        if (job != null) {
            job.downloader.cancel();
        }
        new DownloadDao().deleteById(entity.getId());
        for (DaoChangeListener listener : new ArrayList<>(listeners.values())) {
            listener.onRemoved(entity);
        }
        if (taskListener != null) {
            taskListener.onRemove(getId());
        }
    }

    private void notifyChanged() {
        for (DaoChangeListener listener : new ArrayList<>(listeners.values())) {
            listener.onChanged(entity);
        }
    }

    private static void save(DownloadEntity entity) {
        if (entity.getId() != null) {
            new DownloadDao().update(entity);
        }
    }

    /**
     * A running download. Its entity is the row being written; owner is the task object that
     * currently shows it, null while the list is being reloaded.
     */
    private static class Job implements DownloadListener2 {
        final DownloadEntity entity;
        final FileDownloader downloader;
        DownloadTask owner;
        private int lastProgress = -1;

        Job(DownloadTask owner, String baseUrl) {
            this.owner = owner;
            this.entity = owner.entity;
            this.downloader = new FileDownloader(baseUrl, this);
        }

        @Override
        public void onStartDownload() {
        }

        @Override
        public void onProgress(int progress) {
            if (JOBS.get(entity.getFileId()) != this || progress == lastProgress || progress < 0) {
                return;
            }
            lastProgress = progress;
            entity.setCompletedSize(Math.min(entity.getFileSize(), entity.getFileSize() * progress / 100));
            update();
        }

        @Override
        public void onFinishDownload(File file) {
            if (JOBS.get(entity.getFileId()) != this) {
                return;
            }
            JOBS.remove(entity.getFileId());
            File target = new File(FileNameUtils.getFilePath(entity.getFileId(), entity.getFileName()));
            if (target.exists()) {
                target.delete();
            }
            file.renameTo(target);
            if (entity.getFileSize() <= 0) {
                entity.setFileSize(target.length());
            }
            entity.setCompletedSize(entity.getFileSize());
            entity.setState(3);
            update();
            EventBus.getDefault().post(new DownloadSuccessEvent());
        }

        @Override
        public void onFail(Throwable t) {
            if (JOBS.get(entity.getFileId()) != this) {
                return;
            }
            JOBS.remove(entity.getFileId());
            entity.setState(2);
            update();
        }

        private void update() {
            save(entity);
            DownloadTask task = owner;
            if (task == null) {
                return;
            }
            if (task.entity != entity) {
                task.entity.setCompletedSize(entity.getCompletedSize());
                task.entity.setFileSize(entity.getFileSize());
                task.entity.setState(entity.getState());
            }
            task.notifyChanged();
        }
    }
}
