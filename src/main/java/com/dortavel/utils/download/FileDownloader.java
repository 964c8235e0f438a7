package com.dortavel.utils.download;

import b.a.b.b_2;
import b.a.d.f;

import c.ac;
import c.w;

import e.a.a.h;
import e.n;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Downloads one file at a time. Starting a new download disposes the previous subscription.
 */
public class FileDownloader {

    private n retrofit;
    private DownloadListener2 downloadListener;
    private b_2 disposable;

    public FileDownloader(String baseUrl, final DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;

        // The interceptor wraps every response body, so reading it reports progress.
        ProgressInterceptor interceptor = new ProgressInterceptor(downloadListener);

        w okHttpClient = new w.a_2()
                .a(interceptor)
                .a(true)
                .a(15L, TimeUnit.SECONDS)
                .b(15L, TimeUnit.SECONDS)
                .a();

        retrofit = new n.a_2()
                .a(baseUrl)
                .a(okHttpClient)
                .a(h.a())
                .a();
    }

    public void download(final String downloadUrl, final String dirPath, final String fileName) {
        // Disposes any earlier download so only the latest one reports to the listener.
        cancel();
        downloadListener.onStartDownload();
        retrofit.a(DownloadService.class)
                .downloadFile(downloadUrl)
                .b(b.a.h.a_2.b())
                .a(b.a.h.a_2.b())
                .a(b.a.h.a_2.a())
                .b(new f() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // The body is written to disk inside the chain, so handleValue receives a
                        // finished file.
                        return toFile((ac)o);
                    }

                    public File toFile(ac responseBody) throws Exception {
                        return writeToFile(responseBody.d(), dirPath, fileName);
                    }
                })
                .a(b.a.a.b.a_2.a())
                .b(new CallbackObserver<File>() {
                    @Override
                    public void onSubscribe(b_2 d) {
                        // Kept so cancel can dispose this download.
                        disposable = d;
                    }

                    @Override
                    protected void handleValue(File value) {
                        downloadListener.onFinishDownload(value);
                    }

                    @Override
                    protected void handleError(Throwable e) {
                        downloadListener.onFail(e);
                    }
                });
    }

    public void cancel() {
        // Does nothing before the first download or once the subscription is already disposed.
        if (disposable != null && !disposable.b()) {
            disposable.a();
        }
    }

    /**
     * Copies the stream into dirPath/fileName in 2048-byte chunks. Both streams are closed even
     * when the copy fails, and errors while closing are only printed.
     */
    private File writeToFile(InputStream inputStream, String dirPath, String fileName) throws IOException {
        FileOutputStream outputStream = null;
        byte[] buff = new byte[2048];
        int readByte = -1;
        try {
            //创建文件
            File dir = new File(dirPath);
            // Missing parent directories are created first so opening the output stream can
            // succeed.
            if(!dir.exists()){
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // An existing file is removed, so the result holds only this download's bytes.
            if (file.exists()) {
                file.delete();
            }

            outputStream = new FileOutputStream(file);

            while ((readByte = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, readByte);
            }
            outputStream.flush();

            return file;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
