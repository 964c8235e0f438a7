/*
 * Adds an on/off switch to Tinker's default listener: patchCheck returns ERROR_PATCH_DISABLE while
 * PatchSettings reports hot patching off, before any of the default checks on the patch path and
 * MD5 run.
 */
package com.dortavel.tinker.patch;

import android.content.Context;

import com.dortavel.tinker.util.PatchSettings;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * 补丁接收检查：热补丁关闭时拒绝补丁，其余按Tinker默认检查
 */
public class DefaultPatchReporter extends DefaultPatchListener {

    public DefaultPatchReporter(Context context) {
        super(context);
    }

    @Override
    protected int patchCheck(String path, String patchMd5) {
        if (!PatchSettings.getInstance(context).isEnabled()) {
            return ShareConstants.ERROR_PATCH_DISABLE;
        }
        return super.patchCheck(path, patchMd5);
    }
}
