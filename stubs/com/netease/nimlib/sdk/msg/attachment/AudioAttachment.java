// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.attachment.AudioAttachment), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

/** A recorded audio file and its length in milliseconds (built by MessageBuilder.createAudioMessage). */
public class AudioAttachment extends FileAttachment {
    private final long duration;

    public AudioAttachment(String path, long duration) {
        super(path);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
