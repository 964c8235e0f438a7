/*
 * Models one circle post with its author, counters, flags and an optional attached project and
 * broker. Identity is CircleId alone: equals and hashCode ignore every other field, so two copies
 * of the same post with different counts still compare equal. merge depends on that, letting a
 * caller refresh a stored post in place from a newer copy that has the same ID. parseListData
 * builds a list of these from a JSON array string.
 */
package com.dortavel.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DongDongCircleEntity {
	/**
	 * 东圈ID
	 */
	public int CircleId;
	/**
	 * 发布者 用户ID
	 */
	public int UserId;
	/**
	 * 发布者 用户昵称
	 */
	public String Nickname;
	/**
	 * 发布者 用户头像Url
	 */
	public String userPhoto;
	// 内容类型：0文字、1分享、2图片+文字
	public int ContentType;

	public String ContentText;
	/**
	 * 图片列表
	 */
	public List<DongCircleImageEntity> ImageList;
	/**
	 * 点赞数量
	 */
	public int ZanCount;
	/**
	 * 发布时间
	 */
	public String PostTime;
	/**
	 * 是否点赞
	 */
	public boolean IsZan;
	/**
	 * 位置
	 */
	public String Location;
	/**
	 * 是否经纪人认证
	 */
	public boolean IsActive;
	/**
	 * 评论数
	 */
	public int CommentCount;
	/**
	 * 用户类型
	 */
	public int UserType;

	/**
	 * 收藏数量
	 */
	public int CollectCount;
	/**
	 * 标签
	 */
	public int TopIndex;
	/**
	 * 状态
	 */
	public int status;

	public int databaseId;
	public boolean showTime;
	// 单一楼盘 详细信息
	/**
	 * 楼盘ID
	 */
	public int SourceId;
	/**
	 * 楼盘名称
	 */
	public String ProjectName;
	/**
	 * 楼盘缩略图
	 */
	public String ProjectPhotoUrl;
	/**
	 * 楼盘说明
	 */
	public String ProjectDesc;
	/**
	 * 楼盘价格()元('用于优惠券)
	 */
	public double Price;
	/**
	 * 楼盘是否推荐
	 */
	public boolean IsRecommend;

	/**
	 * 楼盘Url
	 */
	public String Link;
	/**
	 * 是否收藏
	 */
	public boolean IsCollect;
	/**
	 * 是否收藏房源
	 */
	public boolean IsCollectSource;
	/**
	 * 我收藏的动态数
	 */
	public int MyCollectCount;
	/**
	 * 分享Url地址
	 */
	public String ShareUrl;

	@Override
	public int hashCode() {
		// Mixing in only CircleId keeps hashCode consistent with equals; for CircleId 5 the result
		// is 31*1+5 = 36.
		final int prime = 31;
		int result = 1;
		result = prime * result + CircleId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match rather than instanceof, so a subclass instance never equals a base
		// instance.
		if (getClass() != obj.getClass())
			return false;
		DongDongCircleEntity other = (DongDongCircleEntity) obj;
		if (CircleId != other.CircleId)
			return false;
		return true;
	}
	/**用另一实体的计数、状态和楼盘信息覆盖本实体*/
	public void merge(DongDongCircleEntity other){
		// Author, text, images, post time and CircleId are left unchanged; only counts, like and
		// collect flags, and project and broker fields are copied.
		CollectCount = other.CollectCount;
		CommentCount = other.CommentCount;
		ZanCount = other.ZanCount;
		IsZan = other.IsZan;
		IsCollect = other.IsCollect;
		Link = other.Link;
		SourceId = other.SourceId;
		ProjectName = other.ProjectName;
		ProjectPhotoUrl = other.ProjectPhotoUrl;
		IsRecommend = other.IsRecommend;
		ProjectDesc = other.ProjectDesc;
		Price = other.Price;
		SourceUrl = other.SourceUrl;
		BrokerId = other.BrokerId;
		BrokerPhone = other.BrokerPhone;
		IsCollectSource = other.IsCollectSource;
		SourceType = other.SourceType;
	}

	/** 楼盘URL */
	public String SourceUrl;
	public int BrokerId;
	public String BrokerPhone;
	public int SourceType;
	// 是否置顶
	public boolean IsTop;
	public int ModelId;
	public String BlogId;
	public int OwnerUserId;
	public int OwnerUserType;

	/**
	 * 解析咚圈列表的 JSON 数组
	 */
	public static List<DongDongCircleEntity> parseListData(String json) {
		// The anonymous TypeToken subclass keeps the generic List type, so Gson builds
		// DongDongCircleEntity elements rather than maps.
		return new Gson().fromJson(json, new TypeToken<List<DongDongCircleEntity>>() {
		}.getType());
	}

}
