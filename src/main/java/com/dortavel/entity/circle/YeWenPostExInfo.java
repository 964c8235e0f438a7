/*
 * Holds an invite user id and name plus coordinates, and converts to and from a JSON string with a
 * new Gson on each call.
 */
package com.dortavel.entity.circle;

import com.google.gson.Gson;

public class YeWenPostExInfo {

    public int InviteUserId;
    public String InviteUserName;


    public double Lat;
    public double Lng;

    public static YeWenPostExInfo createFromJsonString(String jsonStr){
        Gson gson = new Gson();
        // Gson returns null for a null or empty jsonStr and throws JsonSyntaxException on
        // malformed text.
        YeWenPostExInfo exInfo = gson.fromJson(jsonStr,YeWenPostExInfo.class);
        return exInfo;
    }


    public static String saveToJsonString(YeWenPostExInfo info){
        Gson gson = new Gson();
        String str = gson.toJson(info);
        return str;
    }

}
