/*
 * Data holder for current and previous rank values plus the BGNo string.
 */
package com.dortavel.entity;

public class ChatMsgExtendDict {
    public int Rank;
    public int LastRank;
    public int AreaRank;
    public int LastAreaRank;
    public String BGNo;
    
}
