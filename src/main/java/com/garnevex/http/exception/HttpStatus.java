/*
 * Status code and reason text of a server reply. toString joins them with a space, so 500 and
 * "Internal Server Error" give "500 Internal Server Error".
 */
package com.garnevex.http.exception;

/**
 * 服务器返回的状态码和说明
 */
public class HttpStatus {
	private int code;
	private String message;

	public HttpStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return code + " " + message;
	}
}
