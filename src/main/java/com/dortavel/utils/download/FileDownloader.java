/*
 * Downloads one URL to a file and reports the outcome through a DownloadListener2. The constructor
 * builds an OkHttp client whose interceptor wraps each response body so that reads report
 * percentage progress, and puts a Retrofit instance over that client. download then streams the
 * body and writes it to disk off the main thread. It delivers the file or the error on the Android
 * main thread. The subscription is kept in disposable, so a new download or cancel stops callbacks
 * from the previous one.
 */
package com.dortavel.utils.download;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class FileDownloader {

    private Retrofit retrofit;
    private DownloadListener2 downloadListener;
    /**
     * Subscription of the latest download; null until the first subscribe and replaced by each
     * later one.
     */
    private Disposable disposable;

    public FileDownloader(String baseUrl, final DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;

        // The same listener gets progress from the interceptor and start, finish and fail from
        // download, so every callback reaches one object.
        ProgressInterceptor interceptor = new ProgressInterceptor(downloadListener);

        // Connect and read timeouts are 15 seconds each; the read timeout applies per read, so a
        // slow but steady stream is not cut off.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .build();

        // baseUrl must still be a valid base URL, even though each call passes its own URL through
        // @Url, which replaces the base when it is absolute.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public void download(final String downloadUrl, final String dirPath, final String fileName) {
        // Disposing any earlier subscription first means that only one download per instance
        // delivers callbacks at a time.
        cancel();
        // onStartDownload fires synchronously on the caller's thread, before any network work.
        downloadListener.onStartDownload();
        retrofit.create(DownloadService.class)
                .downloadFile(downloadUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return toFile((ResponseBody)o);
                    }

                    public File toFile(ResponseBody responseBody) throws Exception {
                        return writeToFile(responseBody.byteStream(), dirPath, fileName);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that cancel can dispose it; after disposal neither
                        // onFinishDownload nor onFail is called for this download.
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

    /**
     * Does nothing when no download has subscribed yet or when the current one is already
     * disposed.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();

        }
    }

    /**
     * Copies the stream into dirPath/fileName in chunks of 2048 bytes and returns that file; the
     * finally block closes both streams whether copying succeeds or throws, and close errors are
     * only printed.
     */
    private File writeToFile(InputStream inputStream, String dirPath, String fileName) throws IOException {
        FileOutputStream outputStream = null;
        byte[] buff = new byte[2048];
        int readByte = -1;
        try {
            //创建文件
            File dir = new File(dirPath);
            // Missing parent directories are created so that the FileOutputStream can open.
            if(!dir.exists()){
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // Any existing file is deleted first, so the result holds only this download's bytes.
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
