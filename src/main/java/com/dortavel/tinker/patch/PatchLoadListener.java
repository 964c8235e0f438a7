package com.dortavel.tinker.patch;

import android.content.Context;
import android.content.Intent;

import com.dortavel.tinker.util.TinkerPatchManager;
import com.tencent.tinker.lib.c.b_2;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/**
 * Each callback calls super first and then reports to PatchReporter. The start and result
 * callbacks also notify TinkerPatchManager.
 */
public class PatchLoadListener extends b_2 {

    public PatchLoadListener(Context context) {
        super(context);
    }

    @Override
    public void a(Intent data) {
        super.a(data);

        PatchReporter.reportPatchServiceStart();
        // TinkerPatchManager receives the same intent passed to the super call.
        TinkerPatchManager.getInstance(a).onPatchServiceStart(data);
    }

    @Override
    public void a(File file, List<File> list, Throwable throwable) {
        super.a(file, list, throwable);

        PatchReporter.reportPatchDexOptFail(throwable);
    }

    @Override
    public void a(File file, Throwable throwable) {
        super.a(file, throwable);

        PatchReporter.reportPatchException(throwable);
    }

    @Override
    public void a(File file, String s, String s1) {
        super.a(file, s, s1);

        PatchReporter.reportPatchVersionCheckFail();
    }

    @Override
    public void a(File file, int i) {
        super.a(file, i);
        PatchReporter.reportPatchPackageCheckFail(i);
    }

    @Override
    public void a(File file, boolean b, long l) {
        super.a(file, b, l);

        // The result is reported before TinkerPatchManager is notified. PatchReporter takes the
        // long before the boolean.
        PatchReporter.reportPatchResult(l, b);
        TinkerPatchManager.getInstance(a).onPatchResult();
    }

    @Override
    public void a(File file, File file1, String s, int i) {
        super.a(file, file1, s, i);

        PatchReporter.reportPatchTypeExtractFail(i);
    }

    @Override
    public void a(File file, SharePatchInfo sharePatchInfo, String s) {
        super.a(file, sharePatchInfo, s);

        PatchReporter.reportPatchInfoCorrupted();
    }
}
