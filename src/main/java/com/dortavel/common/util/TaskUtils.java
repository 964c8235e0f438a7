/*
 * Answers questions about the app's tasks, services and process by querying ActivityManager. It
 * can check whether this package owns the front task or a given top activity, move one of its
 * tasks back to the front, or find whether a named service of this package is running. It can also
 * look up the current process name. The methods share no state and can be called in any order.
 */
package com.dortavel.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

/**
 * 任务栈相关操作
 */
public class TaskUtils {

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for two tasks but checks only the first, which is the front one.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(2);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null && topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * exclude ignoreActivity in the task stack
     *
     * @param ignoreActivity tasks whose base activity has this class name are skipped
     * @return true if a task of this app was brought to the front
     */
    public static boolean bringTaskToFront(Context context, String ignoreActivity) {
        // Scans up to 40 running tasks and uses the first one whose base activity is in this
        // package and is not ignoreActivity. Later matching tasks are not considered.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> locatedTaskInfo = activityManager.getRunningTasks(40);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : locatedTaskInfo) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName()) &&
                    !runningTaskInfo.baseActivity.getClassName().equals(ignoreActivity)) {
                Intent intent = new Intent();
                try {
                    // The task's top activity class must load in this process. If it doesn't,
                    // false is returned without trying the remaining tasks.
                    intent.setComponent(new ComponentName(context, Class.forName(runningTaskInfo.topActivity.getClassName())));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }

                // REORDER_TO_FRONT moves an existing instance of that activity to the front
                // instead of stacking a new one. NEW_TASK is required when starting from a
                // non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);

                Logger2.info("isRunningBackground", runningTaskInfo.baseActivity.getClassName());
                return true;
            }
        }

        return false;
    }

    /**
     * cmdName must be the fully qualified class name. The package must also match this app, so an
     * activity with the same name in another app gives false.
     */
    public static boolean isTopActivity(String cmdName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String cmpNameTemp = null;
        String pkgNameTemp = null;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();
            pkgNameTemp = (runningTaskInfos.get(0).topActivity).getPackageName();
        }
        if (null == cmpNameTemp) return false;

        boolean isInForeground = cmpNameTemp.equals(cmdName);
        isInForeground = isInForeground && pkgNameTemp.equals(context.getPackageName());

        return isInForeground;
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no match is missed because of a
        // result limit.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        boolean isRunning = false;
        for (int i = 0; i < serviceList.size(); i++) {
            // A service counts only when both its class name and its package match this app.
            if (serviceList.get(i).service.getClassName().equals(serviceClass) == true && serviceList.get(i).service.getPackageName().equals(context.getPackageName()) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 获取当前进程名
     */
    public static final String getCurrentProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Polls every 100 ms until this pid appears with a non-empty name. It never returns null,
        // but it blocks the caller for as long as the name is missing.
        while (true) {
            String processName = null;
            if (activityManager.getRunningAppProcesses() != null)
                for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                        break;
                    }
                }

            if (!TextUtils.isEmpty(processName)) {
                return processName;
            } else {
                // An interrupt is only printed, and the loop keeps going.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
