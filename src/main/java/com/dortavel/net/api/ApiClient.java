package com.dortavel.net.api;

/**
 * 生成接口服务实例
 */
public interface ApiClient {

    <T> T create(Class<T> clazz);
}
