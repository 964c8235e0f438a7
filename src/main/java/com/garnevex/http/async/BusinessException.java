/*
 * Wraps a request failure given as a BaseException in a checked exception, keeping it as the
 * cause.
 */
package com.garnevex.http.async;

import com.garnevex.http.exception.BaseException;

/**
 * 请求失败
 */
public class BusinessException extends Exception {

	public BusinessException(BaseException cause) {
		super(cause);
	}
}
