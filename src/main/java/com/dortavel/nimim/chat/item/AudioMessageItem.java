/*
 * Shows a voice message's length and plays it when tapped. One MediaPlayer and the uuid of the
 * message it plays are held statically and shared by every row, so each tap first stops whatever
 * is playing, and a tap on the row already playing just leaves it stopped. stopPlaying, also run
 * when playback ends or fails, releases the player and clears the uuid.
 */
package com.dortavel.nimim.chat.item;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.dortavel.nimim.R;

/**
 * A voice message: its length in seconds; a tap plays it, unless a recording is running, and a
 * second tap stops it.
 */
public class AudioMessageItem extends BaseMessageItem {
    /**
     * Shared by all rows; null whenever nothing is playing.
     */
    private static MediaPlayer player;
    private static String playingId;

    private TextView durationText;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_audio;
    }

    @Override
    protected void initViews() {
        durationText = (TextView) findView(R.id.tv_message_item_audio_duration);
    }

    @Override
    protected void bindData() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        // Milliseconds rounded to whole seconds, never below 1: 400 ms rounds to 0 and shows 1",
        // 2600 ms shows 3".
        long seconds = Math.max(1, Math.round(attachment.getDuration() / 1000.0));
        durationText.setText(seconds + "\"");
    }

    @Override
    protected void onItemClick() {
        if (!getAdapter().getController().canPlayAudio()) {
            return;
        }
        // Read before stopPlaying clears playingId; true means this tap only stops its own
        // playback.
        boolean same = message.getUuid().equals(playingId);
        stopPlaying();
        if (same) {
            return;
        }
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        try {
            player = new MediaPlayer();
            player.setDataSource(attachment.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            // prepare loads the file synchronously; playingId is set only after start succeeds, so
            // a failure leaves no uuid behind.
            player.prepare();
            player.start();
            playingId = message.getUuid();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlaying();
        }
    }

    public static void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingId = null;
    }
}
