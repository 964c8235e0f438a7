/*
 * Holds only a status code and a message in public fields, with no logic.
 */
package com.dortavel.entity;

/**
 * 只取返回状态的Json解析
 */
public class JsonToken {
    public int StatsCode;
    public String Message;
}
