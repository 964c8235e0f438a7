/*
 * Holds a push message's four fields and builds one from JSON text with Gson.
 */
package com.dortavel.entity;

import com.google.gson.Gson;

/**
 * 推送透传消息：类型、标题、内容，Data 为各类型自己的 JSON
 */
public class JsonNotify {
    public int Type;
    public String Title;
    public String Message;
    public String Data;

    /**
     * 解析推送消息，格式不对时返回 null
     */
    public static JsonNotify JsonToMsg(String json) {
        try {
            // Catches every Exception, not only parse errors, so any failure inside Gson also ends
            // in null after a printed stack trace.
            return new Gson().fromJson(json, JsonNotify.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
