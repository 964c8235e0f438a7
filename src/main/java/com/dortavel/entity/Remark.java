/*
 * Three public fields plus parse, which turns an org.json object into text and reads that text
 * into a Remark with Gson.
 */
package com.dortavel.entity;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 对某个用户的备注：备注名和备注说明
 */
public class Remark {
	public int RemarkUserId;
	public String RemarkName;
	public String RemarkDesc;

	public static Remark parse(JSONObject json) {
		return new Gson().fromJson(json.toString(), Remark.class);
	}
}
