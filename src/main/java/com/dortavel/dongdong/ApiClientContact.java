/*
 * Holds only constants; the private constructor keeps it from being created.
 */
package com.dortavel.dongdong;

/**
 * 按编号请求的结果状态（ApiResultListener.onRequest 的参数）
 */
final class ApiClientContact {
    static final int Success = 1;
    static final int Timeout = 2;

    private ApiClientContact() {
    }
}
