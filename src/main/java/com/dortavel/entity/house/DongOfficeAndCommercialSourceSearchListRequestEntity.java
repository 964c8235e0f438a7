package com.dortavel.entity.house;

/**
 * @描述： 写字楼 或商铺 搜索列表 网络请求参数
 */
public class DongOfficeAndCommercialSourceSearchListRequestEntity {
    /*   SourceType	是	int	(1二手房 2租房)
       Key	是	string	关键词
       AreaId	是	string	地区Id
       Order	是	int	排序
       PageIndex	是	string	页数
       Decoration	是	string	修建
       HouseType	是	int	户型
       PriceFrom	是	string	最低价格
       PriceTo	是	string	最高价格
       Level	是	string	级别（1201购物中心 1202综合商场 1203专业市场 1204 百货商店 1205 便民市场 1206 其他）
       Attr	是	string	属性（344:小区商铺 850：沿街商铺，345：市场摊位，346:写字楼配套，30501：商业街商铺）*/

    public int SourceType = 1;
    /**
     * String fields default to empty rather than null, so building a request from them never
     * inserts the text null.
     */
    public String Key = "";
    public String AreaId = "";
    public int Order = 0;
    public int PageIndex = 1; //1是可以用的，0不可以用
    public String Decoration = "";
    public int HouseType = 1; //1是可以用的，0不可以用 写字楼用这个户型，商铺不用这个，商铺用的是造型
    public String PriceFrom = "";
    public String PriceTo = "";
    /**
     * BusinessStatus starts at 0, like Order.
     */
    public int BusinessStatus = 0;
    public String Level = "";
    public String Attr = "";
}
