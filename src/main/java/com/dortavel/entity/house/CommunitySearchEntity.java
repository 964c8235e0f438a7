package com.dortavel.entity.house;

/**
 * @描述：小区搜索
 */
public class CommunitySearchEntity {
	//PriceFrom	是	string	价格从
	//PriceTo	是	string	价格到
	//AreaId	是	string	区域分类（-1：整个北京）
	//Order	是	int	排序（1均价降序，2均价升序，0默认搜索匹配度从大到小）
	//Key	是	string	关键字
	//PageIndex	是	int	页数（从0开始）

	public String PriceFrom;
	public String PriceTo;
	public String AreaId;
	public int Order;
	public String Key;
	/**
	 * Pages start at 0 here, unlike the commercial search request whose PageIndex defaults to 1.
	 */
	public int PageIndex;


}
