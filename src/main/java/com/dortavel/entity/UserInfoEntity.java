/*
 * Holds a user's profile, built by parser, which turns a JSONObject back into text and maps it
 * with Gson.
 */
package com.dortavel.entity;

import com.google.gson.Gson;

import org.json.JSONObject;

public class UserInfoEntity {
	/**
	 * 用户姓名
	 */
	public String UserName;
	/**
	 * 用户头像
	 */
	public String UserPhoto;
	public String PhotoUrl;
	public String UserDesc;
	/**
	 * 电话号码
	 */
	public String UserPhone;
	public String JobsText;
	public String DutyText;
	/**
	 * 公司
	 */
	public String Company;
	/**
	 * 分行
	 */
	public String Branch;
	public int StarLevel;
	public int WorkYear;
	public int BookingHouseCount;
	public int MyConcertCount;
	public boolean IsConcert;
	/**是否进入黑名单(1是0否)*/
	public boolean IsBlack;
	public int ConcertMeCount;
	public String RegisterTime;
	
	/**
	 * 类型 1的时候系统用户 
	 */
	public int VType;
	/**
	 * 类型说明 类型1的时候 系统非用户（比如某楼盘官方）
	 */
	public String VTypeStr;
	/**东西圈分享地址*/
	public String ShareUrl;

	/**
	 * 由接口返回的 Data 生成
	 */
	public UserInfoEntity parser(JSONObject json) {
		// Returns a new instance and leaves this one untouched; keys must match field names
		// exactly, and unknown keys are ignored.
		return new Gson().fromJson(json.toString(), UserInfoEntity.class);
	}
}
