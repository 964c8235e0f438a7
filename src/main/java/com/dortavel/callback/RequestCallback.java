package com.dortavel.callback;

import com.dortavel.net.StringObserver;

/**
 * 接口请求回调
 */
public abstract class RequestCallback extends StringObserver {
}
