/*
 * Unchecked failure for a non-200 reply; the message is a fixed prefix followed by
 * HttpStatus.toString, and getStatus exposes the code.
 */
package com.garnevex.http.exception;

/**
 * 服务器返回非200状态
 */
public class HttpException extends BaseException {
	private HttpStatus status;

	public HttpException(HttpStatus status) {
		super("服务器错误: " + status);
		this.status = status;
	}

	public HttpStatus getStatus() {
		return status;
	}
}
