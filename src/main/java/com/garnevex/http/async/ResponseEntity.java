/*
 * Holds a reply body; SimpleRequestListener stores the raw response string in Data.
 */
package com.garnevex.http.async;

/**
 * 服务器返回的内容
 */
public class ResponseEntity {
	public Object Data;

	public ResponseEntity(Object data) {
		this.Data = data;
	}
}
