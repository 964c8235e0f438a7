/*
 * One request header, held as a mutable key and value pair.
 */
package com.garnevex.http.entity;

/**
 * 请求头
 */
public class HttpHeader {
	public String key;
	public String value;

	public HttpHeader(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
