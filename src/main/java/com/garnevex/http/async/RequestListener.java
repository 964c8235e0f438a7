package com.garnevex.http.async;

import com.garnevex.http.exception.BaseException;

/**
 * 请求回调，id 为请求的接口编号
 */
public interface RequestListener {

	void onComplete(String result, int id);

	void onException(BaseException exception, int id);

	void onCancel();

	void onCache(String result, int id);
}
