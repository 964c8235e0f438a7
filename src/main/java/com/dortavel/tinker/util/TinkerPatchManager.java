/*
 * Tracks whether a patch is being merged, from the start of the patch service until a result
 * arrives, and logs each of the three steps; the flag is read only by the load-result log.
 */
package com.dortavel.tinker.util;

import android.content.Context;
import android.content.Intent;

import com.dortavel.common.util.Logger2;

/**
 * 记录补丁合成、加载的状态
 */
public class TinkerPatchManager {
    private static final String TAG = "Tinker.PatchManager";
    private static TinkerPatchManager sInstance;
    /**
     * Set by onPatchServiceStart and cleared by onPatchResult; false before either has run.
     */
    private boolean patching;

    private TinkerPatchManager() {
    }

    public static synchronized TinkerPatchManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TinkerPatchManager();
        }
        return sInstance;
    }

    public void onPatchServiceStart(Intent intent) {
        patching = true;
        Logger2.info(TAG, "patch service start: " + intent);
    }

    public void onPatchResult() {
        patching = false;
        Logger2.info(TAG, "patch result received");
    }

    public void onLoadResult() {
        Logger2.info(TAG, "patch load result, patching: " + patching);
    }
}
