/*
 * Checks runtime permissions and starts PermissionRequestActivity for a result when some are not
 * granted. Each request method checks the permissions one by one and keeps only the missing ones.
 * If none are missing it returns false and starts nothing; otherwise it sends the missing ones,
 * with the caller's results map, to PermissionRequestActivity, which answers the activity or
 * fragment through onActivityResult. Every other request name leads to one of the two
 * requestPermissions methods.
 */
package com.dortavel.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runtime permissions. The request methods take the permissions, a map of their initial results
 * and a request code. When every permission is already granted they return false and the caller
 * goes on at once. Otherwise they open PermissionRequestActivity and return true; the caller then
 * gets onActivityResult(requestCode, RESULT_OK, data) where data's "data" bundle holds
 * "permission" (the permissions that were asked) and "result" (a PermissionResult).
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Compares against PERMISSION_GRANTED, so any other result counts as not held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /**
     * Keeps the input order. For example, {CAMERA, STORAGE} with only CAMERA held gives {STORAGE}.
     */
    private static String[] missing(Context context, String[] permissions) {
        ArrayList<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    private static Intent buildRequest(Context context, String[] permissions, HashMap<String, Object> results) {
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, permissions);
        // A null map becomes an empty one because PermissionRequestActivity puts its answers into
        // the map without a null check.
        intent.putExtra(PermissionRequestActivity.EXTRA_RESULTS, results == null ? new HashMap<String, Object>() : results);
        return intent;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions, HashMap<String, Object> results, int requestCode) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            return false;
        }
        // Only the missing permissions are asked, so the result holds those plus whatever the
        // caller's map already held; permissions that were already granted are not added.
        activity.startActivityForResult(buildRequest(activity, missing, results), requestCode);
        return true;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions, HashMap<String, Object> results, int requestCode) {
        // getActivity() supplies the context for both the check and the intent, so the fragment
        // needs an activity at this point.
        String[] missing = missing(fragment.getActivity(), permissions);
        if (missing.length == 0) {
            return false;
        }
        // Starting through the fragment sends the answer to the fragment's onActivityResult.
        fragment.startActivityForResult(buildRequest(fragment.getActivity(), missing, results), requestCode);
        return true;
    }

    /**
     * requestIfNeeded, checkPermissions, checkAndRequest and request(Activity) are other names for
     * the activity form of requestPermissions.
     */
    public static boolean requestIfNeeded(Activity activity, String[] permissions, HashMap<String, Object> results, int requestCode) {
        return requestPermissions(activity, permissions, results, requestCode);
    }

    public static boolean checkPermissions(Activity activity, String[] permissions, HashMap<String, Object> results, int requestCode) {
        return requestPermissions(activity, permissions, results, requestCode);
    }

    public static boolean checkAndRequest(Activity activity, String[] permissions, HashMap<String, Object> results, int requestCode) {
        return requestPermissions(activity, permissions, results, requestCode);
    }

    public static boolean request(Activity activity, String[] permissions, HashMap<String, Object> results, int requestCode) {
        return requestPermissions(activity, permissions, results, requestCode);
    }

    /**
     * The fragment form of request.
     */
    public static boolean request(Fragment fragment, String[] permissions, HashMap<String, Object> results, int requestCode) {
        return requestPermissions(fragment, permissions, results, requestCode);
    }
}
