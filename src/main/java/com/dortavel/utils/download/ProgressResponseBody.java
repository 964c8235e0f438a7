package com.dortavel.utils.download;

import android.util.Log;

import c.ac;
import c.u;

import d.c_2;
import d.e_2;
import d.h;
import d.m;
import d.t;

import java.io.IOException;

public class ProgressResponseBody extends ac {

    private ac delegate;
    private DownloadListener2 listener;
    private e_2 bodySource;
    private ProgressNotifier progressNotifier = new ProgressNotifier();

    ProgressResponseBody(ac delegate, DownloadListener2 listener) {
        this.delegate = delegate;
        this.listener = listener;
        progressNotifier.init(listener);
    }

    @Override
    public u a() {
        return delegate.a();
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public e_2 c() {
        if (bodySource == null) {
            // Wrapped once and cached, so every read goes through the same counting source and the
            // total keeps growing.
            bodySource = m.a(wrapSource(delegate.c()));
        }
        return bodySource;
    }

    private t wrapSource(t source) {
        return new h(source){
            // Running count of bytes read across all calls, not per call.
            long totalBytes = 0L;

            @Override
            public long a(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.a(sink, byteCount);
                //每次读取的字节数，-1代表结束
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                Log.e("download", "read: " + (int)(totalBytes * 100 / delegate.b()));
                if (listener != null && bytesRead != -1){
                    // Percent of the content length, e.g. 512 of 2048 bytes gives 25. The final
                    // read, which returns -1, is not reported.
                    progressNotifier.notifyProgress((int)(totalBytes * 100 / delegate.b()));
                }
                return bytesRead;
            }
        };
    }
}
