/*
 * Generic reply wrapper with a status code, message, a page of T items in DataList and an extra V
 * value.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * Json解析 列表
 */
public class JsonResponseList<T, V> {
    public int StatsCode;
    public String Message;
    public DataList<T> Data;
    public V Other;   //其他

    /**
     * Non-static, so each instance needs an outer JsonResponseList; its own T shadows the outer
     * one.
     */
    public class DataList<T> {
        public List<T> List;
        public int PageSize;
    }
}
