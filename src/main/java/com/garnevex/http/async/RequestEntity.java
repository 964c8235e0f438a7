/*
 * Carries the request number that SimpleRequestListener passes to handleResult.
 */
package com.garnevex.http.async;

/**
 * 请求信息
 */
public class RequestEntity {
	private int requestType;

	public RequestEntity(int requestType) {
		this.requestType = requestType;
	}

	public int getRequestType() {
		return requestType;
	}
}
