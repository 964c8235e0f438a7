// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.media.record.AudioRecorder), written from the app's callers.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/** Records a voice message into a cache file with MediaRecorder, at most maxDuration seconds. */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (isRecording()) {
            return;
        }
        handler.post(callback::onRecordReady);
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".aac");
        MediaRecorder started = new MediaRecorder();
        try {
            started.setAudioSource(MediaRecorder.AudioSource.MIC);
            started.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            started.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            started.setOutputFile(file.getAbsolutePath());
            started.setMaxDuration(maxDuration * 1000);
            started.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    handler.post(() -> callback.onRecordReachedMaxTime(maxDuration));
                }
            });
            started.prepare();
            started.start();
        } catch (Exception e) {
            started.release();
            handler.post(callback::onRecordFail);
            return;
        }
        synchronized (this) {
            recorder = started;
        }
        startTime = System.currentTimeMillis();
        final File recording = file;
        handler.post(() -> callback.onRecordStart(recording, recordType));
    }

    public synchronized boolean isRecording() {
        return recorder != null;
    }

    public synchronized int getCurrentRecordMaxAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    /** Stops the recording; cancel drops the file, otherwise it is reported as recorded. */
    public void completeRecord(boolean cancel) {
        MediaRecorder current;
        synchronized (this) {
            current = recorder;
            recorder = null;
        }
        if (current == null) {
            return;
        }
        final long length = System.currentTimeMillis() - startTime;
        final File recorded = file;
        boolean stopped = true;
        try {
            current.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        current.release();
        if (cancel || !stopped) {
            recorded.delete();
            handler.post(cancel ? callback::onRecordCancel : callback::onRecordFail);
        } else {
            handler.post(() -> callback.onRecordSuccess(recorded, length, recordType));
        }
    }

    /** Ends the recording after the time limit: success keeps it, otherwise it is dropped. */
    public void handleEndRecord(boolean success, int duration) {
        completeRecord(!success);
    }
}
