/*
 * Response body that forwards type and length to the wrapped body but counts bytes as they are
 * read. It turns the running total into a percentage of contentLength and passes that to a
 * ProgressNotifier, which reaches the listener on the main thread.
 */
package com.dortavel.utils.download;

import android.util.Log;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody delegate;
    private DownloadListener2 listener;
    private BufferedSource bodySource;
    private ProgressNotifier progressNotifier = new ProgressNotifier();

    ProgressResponseBody(ResponseBody delegate, DownloadListener2 listener) {
        this.delegate = delegate;
        this.listener = listener;
        // Runs in the constructor so that the Handler exists before the first read can call
        // notifyProgress.
        progressNotifier.init(listener);
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The buffered source is created once and reused, so every read goes through the same
        // counting wrapper and the same running total.
        if (bodySource == null) {
            bodySource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bodySource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source){
            long totalBytes = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //每次读取的字节数，-1代表结束
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                long contentLength = delegate.contentLength();
                // A percentage is computed only when the length is known and positive, so an
                // unknown length of -1 produces no progress.
                if (contentLength > 0) {
                    Log.e("download", "read: " + (int)(totalBytes * 100 / contentLength)
);
                }
                if (listener != null && bytesRead != -1 && contentLength > 0){
                    // Example: after 512000 of 1024000 bytes, 512000*100/1024000 gives 50;
                    // multiplying before dividing keeps whole-percent precision in long
                    // arithmetic.
                    progressNotifier.notifyProgress((int)(totalBytes * 100 / contentLength)
);
                }
                return bytesRead;
            }
        };
    }
}
