/*
 * Checked exception that carries an error message returned by a request.
 */
package com.garnevex.http.async;

/**
 * 请求返回的错误
 */
public class YitoException extends Exception {

	public YitoException(String message) {
		super(message);
	}
}
