/*
 * Bundles a user's summary counts and flags for an index page, such as demand, booking, favorite
 * and follow counts, plus the signature text.
 */
package com.dortavel.entity;

public class IndexInfoEntity {

	/** 粉色的个性签名栏的数据 */
	public String UserDesc;
	/**
	 * 黑名单条数
	 */
	public int BlackCount;
	/**
	 * 关注我的条数
	 */
	public int ConcertMeCount;
	/**
	 * 是否有未读的新动态
	 */
	public boolean IsHaveNewCircle;
	/**
	 * 需求条数
	 */
	public int DemandsCount;
	/**
	 * 我的看房列表条数
	 */
	public int BookingHouseCount;
	/**
	 * 未看的约看信息条数
	 */
	public int BookingHouseWatchingCount;
	/**
	 * 我的收藏楼盘条数
	 */
	public int FavoriteHouseSourcesCount;
	/**
	 * 我的收藏东圈条数
	 */
	public int FavoriteDongCount;
	/**
	 * 立即购房条数
	 */
	public int ImmediateCount;
	/**
	 * 匹配房源条数
	 */
	public int MatchingHouseSourcesCount;

	/**
	 * 东东圈条数
	 */
	public int MyCircleCount;
	/**
	 * 我已关注东东条数
	 */
	public int MyConcertCount;
	/**
	 * These undescribed counts stay 0 until assigned.
	 */
	public int BrokerCount;
	public int FriendCount;

}
