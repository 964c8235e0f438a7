package com.dortavel.base.mvp.view;

/**
 * Ui代理接口。
 */
public interface MvpUi {
}
