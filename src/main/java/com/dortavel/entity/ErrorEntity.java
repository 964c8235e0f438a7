/*
 * Plain data holder for an error reply with status codes, rejection code, message, tips and
 * related content strings.
 */
package com.dortavel.entity;

public class ErrorEntity {

    public String DemandInfo;
    public int ErrorStatus;
    public String Tips;
    public String ErrorMsg;
    public int RejectionEnum;
    public String PushContent;
}
