/*
 * Unchecked base of the request exceptions, built either from a message or from a wrapped cause.
 */
package com.garnevex.http.exception;

/**
 * 网络请求异常的基类
 */
public class BaseException extends RuntimeException {

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
