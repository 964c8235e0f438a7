/*
 * Passes Tinker's patch-process events on to the app's reporting. Each override first calls the
 * DefaultPatchReporter version, so the library's own handling still runs, and then sends a
 * matching PatchReporter event. The service start and the final patch result are also forwarded to
 * TinkerPatchManager, which may hold its own follow-up work.
 */
package com.dortavel.tinker.patch;

import android.content.Context;
import android.content.Intent;

import com.dortavel.tinker.util.TinkerPatchManager;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

public class PatchLoadListener extends DefaultPatchReporter {

    public PatchLoadListener(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent data) {
        super.onPatchServiceStart(data);

        // Reporting happens after the library's default handling, and the manager is told last.
        PatchReporter.reportPatchServiceStart();
        TinkerPatchManager.getInstance(context).onPatchServiceStart(data);
    }

    @Override
    public void onPatchDexOptFail(File file, List<File> list, Throwable throwable) {
        super.onPatchDexOptFail(file, list, throwable);

        PatchReporter.reportPatchDexOptFail(throwable);
    }

    @Override
    public void onPatchException(File file, Throwable throwable) {
        super.onPatchException(file, throwable);

        PatchReporter.reportPatchException(throwable);
    }

    @Override
    public void onPatchInfoCorrupted(File file, String s, String s1) {
        super.onPatchInfoCorrupted(file, s, s1);

        PatchReporter.reportPatchVersionCheckFail();
    }

    @Override
    public void onPatchPackageCheckFail(File file, int i) {
        super.onPatchPackageCheckFail(file, i);
        // The integer check code from Tinker is passed on unchanged.
        PatchReporter.reportPatchPackageCheckFail(i);
    }

    @Override
    public void onPatchResult(File file, boolean b, long l) {
        super.onPatchResult(file, b, l);

        // reportPatchResult takes the cost first and the success flag second, the reverse of the
        // order in this callback.
        PatchReporter.reportPatchResult(l, b);
        TinkerPatchManager.getInstance(context).onPatchResult();
    }

    @Override
    public void onPatchTypeExtractFail(File file, File file1, String s, int i) {
        super.onPatchTypeExtractFail(file, file1, s, i);

        PatchReporter.reportPatchTypeExtractFail(i);
    }

    @Override
    public void onPatchVersionCheckFail(File file, SharePatchInfo sharePatchInfo, String s) {
        super.onPatchVersionCheckFail(file, sharePatchInfo, s);

        PatchReporter.reportPatchInfoCorrupted();
    }
}
