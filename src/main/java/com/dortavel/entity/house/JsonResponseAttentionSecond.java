/*
 * Wraps a server response: a message, a status code, an untyped extra field and
 * AttentionSecondHandHouseEntity data.
 */
package com.dortavel.entity.house;

import java.util.ArrayList;

/**
 * @描述： 重大关注己方中的二手房数据返回
 *
 */
public class JsonResponseAttentionSecond {
	public String Message;
	public int StatsCode;
	public Object other;
	public ArrayList<AttentionSecondHandHouseEntity> Data;

}
