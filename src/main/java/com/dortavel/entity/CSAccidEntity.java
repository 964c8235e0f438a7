package com.dortavel.entity;

/**
 * 分配的客服：CSAccid 为客服编号，NeteaseId 为其云信账号；CSIsOnline 该客服是否在线，IsAllOffline 是否全部客服离线；
 * Tips、Color 为客服名片上的提示文字及其颜色
 */
public class CSAccidEntity {
    public int CSAccid;
    public String NeteaseId;
    public boolean CSIsOnline;
    public boolean IsAllOffline;
    public String Tips;
    public String Color;
}
