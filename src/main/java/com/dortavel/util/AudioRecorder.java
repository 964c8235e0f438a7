package com.dortavel.util;

import android.media.MediaRecorder;

import com.dortavel.common.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message from the microphone into an AMR file under the voice folder.
 */
public class AudioRecorder {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;

    /**
     * Starts recording into a new file.
     */
    public void start() throws IOException {
        stop();
        File dir = new File(FileUtils.getRootPath() + "/dongdong/voice/");
        dir.mkdirs();
        filePath = new File(dir, FileUtils.createFileName("r_", ".amr")).getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
        startTime = System.currentTimeMillis();
    }

    public void startRecord() throws IOException {
        start();
    }

    public void startRecording() throws IOException {
        start();
    }

    /**
     * Stops recording; the file stays at getFilePath().
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: the file holds no audio
        }
        recorder.release();
        recorder = null;
    }

    public void stopRecord() throws IOException {
        stop();
    }

    public void stopRecording() throws IOException {
        stop();
    }

    /**
     * Stops recording and deletes the file.
     */
    public void cancle() {
        stop();
        FileUtils.deleteFile(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRecordPath() {
        return filePath;
    }

    /**
     * The loudest level since the last call, 0 to 32767.
     */
    public int getAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public int getVoiceValue() {
        return getAmplitude();
    }

    public int getVoiceLevel() {
        return getAmplitude();
    }

    /**
     * Seconds since recording started.
     */
    public double getTime() {
        return (System.currentTimeMillis() - startTime) / 1000.0;
    }
}
