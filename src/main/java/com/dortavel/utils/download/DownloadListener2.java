/*
 * Callbacks for one download: start, percentage progress, the written file, or failure.
 */
package com.dortavel.utils.download;

import java.io.File;

public interface DownloadListener2 {

    void onProgress(int progress);

    void onFinishDownload(File file);

    void onFail(Throwable t);

    void onStartDownload();

}
