package com.dortavel.house.entity;

/**
 * Public-field holder of names, tips, ids, a color string and two online flags.
 */
public class LoanEntity {
    public String CSName;
    public String Tips;
    public String NeteaseId;
    public String Color;
    public int CSAccid;
    public boolean IsAllOffline;//是否都不在线
    public boolean CSIsOnline;
}
