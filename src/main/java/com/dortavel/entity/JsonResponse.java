package com.dortavel.entity;

/**
 * 服务器返回的Json外层：StatsCode 200 为成功，Message 为提示，Data 为数据，Other 为其他
 */
public class JsonResponse<D, O> {
    public int StatsCode;
    public String Message;
    public D Data;
    public O Other;   //其他
}
