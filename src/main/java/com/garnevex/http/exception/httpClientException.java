/*
 * Failure detected on the client before any reply is received. Each enum constant carries the text
 * used as the exception message, and getType lets callers tell a missing address from an
 * unavailable network.
 */
package com.garnevex.http.exception;

/**
 * 客户端异常：请求地址为空或没有网络
 */
public class httpClientException extends BaseException {

	public enum ClientException {
		UrlIsNull("请求地址为空"),
		NetWorkException("网络不可用");

		private final String message;

		ClientException(String message) {
			this.message = message;
		}
	}

	private ClientException type;

	public httpClientException(ClientException type) {
		super(type.message);
		this.type = type;
	}

	public ClientException getType() {
		return type;
	}
}
