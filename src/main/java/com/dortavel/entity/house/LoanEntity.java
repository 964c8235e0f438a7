/*
 * Holds contact details for one service person: ids, name, tips, color and two online flags.
 */
package com.dortavel.entity.house;

public class LoanEntity {

    public String NeteaseId;
    public String CSName;
    public String Tips;
    public String Color;
    public int CSAccid;
    public boolean IsAllOffline;
    public boolean CSIsOnline;
}
