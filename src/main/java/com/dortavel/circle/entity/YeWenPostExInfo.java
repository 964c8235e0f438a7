/*
 * Holds extra post data, namely coordinates and an invited user's id and name. It converts that
 * data to and from a JSON string with Gson, creating a new Gson instance on each call.
 */
package com.dortavel.circle.entity;

import com.google.gson.Gson;

public class YeWenPostExInfo {
	public double Lat;
	public double Lng;
	public int InviteUserId;
	public String InviteUserName;
	
	public static YeWenPostExInfo createFromJsonString(String jsonString) {
		Gson gson = new Gson();
		// Gson matches JSON keys to field names exactly as written, such as Lat and InviteUserId.
		YeWenPostExInfo exInfo = gson.fromJson(jsonString, YeWenPostExInfo.class);
		return exInfo;
	}
	
	public static String saveToJsonString(YeWenPostExInfo exInfo) {
		Gson gson = new Gson();
		return gson.toJson(exInfo);
	}
	
}
