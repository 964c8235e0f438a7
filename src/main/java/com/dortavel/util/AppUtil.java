package com.dortavel.util;

import android.app.ActivityManager;
import android.content.Context;

import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.TaskUtils;

import java.util.List;

public class AppUtil {

    /**
     * Heap used by this process, in KB.
     */
    public static long getUsedMemory() {
        Runtime rt = Runtime.getRuntime();
        return (rt.totalMemory() - rt.freeMemory()) / 1024;
    }

    /**
     * Memory of the device, in KB.
     */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem / 1024;
    }

    /**
     * Memory still free on the device, in KB.
     */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem / 1024;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isForeground(Context context) {
        return TaskUtils.isAppInForeground(context);
    }

    /**
     * True when the activity with this class name is on top of the screen.
     */
    public static boolean isActivityRunning(String className, Context context) {
        return TaskUtils.isTopActivity(className, context);
    }

    /**
     * True when the app has a task with activities, that is, its screens were opened.
     */
    public static boolean isRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        return tasks != null && !tasks.isEmpty();
    }
}
