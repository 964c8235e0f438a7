/*
 * Callback of an asynchronous request. Implementers must supply onComplete and onException;
 * cancellation and cached replies are ignored unless overridden.
 */
package com.garnevex.http.async;

import com.garnevex.http.exception.BaseException;

/**
 * 请求回调，id 为请求的接口编号
 */
public interface RequestListener {

	void onComplete(String result, int id);

	void onException(BaseException exception, int id);

	// 请求被取消，不需要处理的页面不必实现
	default void onCancel() {
	}

	// 缓存的返回（先于网络返回），不需要缓存的页面不必实现
	default void onCache(String result, int id) {
	}
}
