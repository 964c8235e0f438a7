/*
 * An unchecked exception carrying a server status code with its message. The no-argument
 * constructor leaves code at 0 and message at null.
 */
package com.dortavel.callback.exception;

/**
 * 服务器返回的错误，code 为状态码，message 为提示
 */
public class ApiException extends RuntimeException {
    private int code;

    public ApiException() {
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
