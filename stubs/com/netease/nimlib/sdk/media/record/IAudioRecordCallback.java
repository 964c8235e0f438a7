// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.media.record.IAudioRecordCallback), written from the app's callers.
package com.netease.nimlib.sdk.media.record;

import java.io.File;

/** Steps of an AudioRecorder recording, reported on the main thread. */
public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    void onRecordReachedMaxTime(int maxTime);
}
