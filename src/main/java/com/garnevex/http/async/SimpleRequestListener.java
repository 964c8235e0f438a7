/*
 * Folds both outcomes of a request into one handleResult call, with the request number wrapped in
 * RequestEntity. Cancellations and cached replies are dropped, because both overrides are empty.
 */
package com.garnevex.http.async;

import com.garnevex.http.exception.BaseException;

/**
 * 把成功和失败都交给 handleResult：成功时 error 为 null，失败时 result 为 null
 */
public abstract class SimpleRequestListener implements RequestListener {

	public abstract void handleResult(RequestEntity request, ResponseEntity result, BusinessException error);

	@Override
	public void onComplete(String result, int id) {
		handleResult(new RequestEntity(id), new ResponseEntity(result), null);
	}

	@Override
	public void onException(BaseException exception, int id) {
		handleResult(new RequestEntity(id), null, new BusinessException(exception));
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onCache(String result, int id) {
	}
}
