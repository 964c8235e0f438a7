/*
 * Either calls the listener directly when already on the main thread, or posts a message to a
 * Handler bound to the main Looper. The message has what 1 and carries the percentage in a Bundle
 * under "progress"; the Handler unpacks it and calls onProgress. init must run before
 * notifyProgress, because the Handler and the listener are set only there.
 */
package com.dortavel.utils.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers download progress to the listener on the main thread.
 */
class ProgressNotifier {

    private Handler mainHandler;
    private DownloadListener2 listener;

    void init(DownloadListener2 listener) {
        // A second init on the same instance returns early and keeps the first listener.
        if (this.mainHandler != null) return;
        this.listener = listener;

        synchronized (ProgressNotifier.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        if (msg == null) return;
                        // Only messages with what 1 carry progress; any other message is ignored.
                        if (msg.what == 1) {
                            Bundle data = msg.getData();
                            if (data == null) return;
                            int progress = data.getInt("progress");
                            listener.onProgress(progress);
                        }
                    }
                };
            }
        }

    }

    void notifyProgress(int progress) {
        // On the main thread the callback runs at once, with no Message or Bundle.
        if (Looper.myLooper() == Looper.getMainLooper()){
            listener.onProgress(progress);
        }else {
            Message msg = mainHandler.obtainMessage();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("progress", progress);
            msg.setData(bundle);
            mainHandler.sendMessage(msg);
        }
    }

}
