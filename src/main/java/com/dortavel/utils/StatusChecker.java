package com.dortavel.utils;

public class StatusChecker {
    /**
     * 状态为 4 或 6 时返回 true
     */
    public static boolean isSpecialStatus(int status) {
        // Any other value, including 0 and negatives, gives false.
        return status == 4 || status == 6;
    }
}
