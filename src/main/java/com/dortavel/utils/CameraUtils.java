/*
 * Starts the system camera for a full-size photo. takePhoto makes sure the target folder exists,
 * passes a content URI for the file from FileUtils.getUriForFile as EXTRA_OUTPUT, and grants read
 * and write access to it. openCamera, startCamera, startCapture, takePicture and captureImage only
 * call takePhoto. isCameraAvailable asks the package manager for any camera, whether front, back
 * or external.
 */
package com.dortavel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.dortavel.common.util.file.FileUtils;

import java.io.File;

/**
 * Opens the system camera; the photo is written to the given file and the caller gets
 * onActivityResult with the request code.
 */
public class CameraUtils {

    public static void takePhoto(Activity activity, File file, int requestCode) {
        if (file.getParentFile() != null) {
            // The result of mkdirs is ignored; it also returns false when the folders already
            // exist.
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(activity, file));
        // Without these grants the camera app could not write to the URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openCamera(Activity activity, File file, int requestCode) {
        takePhoto(activity, file, requestCode);
    }

    public static void startCamera(Activity activity, File file, int requestCode) {
        takePhoto(activity, file, requestCode);
    }

    public static void startCapture(Activity activity, File file, int requestCode) {
        takePhoto(activity, file, requestCode);
    }

    public static void takePicture(Activity activity, File file, int requestCode) {
        takePhoto(activity, file, requestCode);
    }

    public static void captureImage(Activity activity, File file, int requestCode) {
        takePhoto(activity, file, requestCode);
    }

    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
