package com.dortavel.common.util;

import android.content.Context;

/**
 * Memory figures of this process for the logs, and a service-running check.
 */
public class MemoryInfo {

    public static boolean isServiceRunning(Context context, String serviceClass) {
        return TaskUtils.isServiceRunning(context, serviceClass);
    }

    /**
     * The heap of this process: max, total, free and used, in KB.
     */
    public static String getMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory() / 1024;
        long total = rt.totalMemory() / 1024;
        long free = rt.freeMemory() / 1024;
        return "max:" + max + "KB total:" + total + "KB free:" + free + "KB used:" + (total - free) + "KB";
    }
}
