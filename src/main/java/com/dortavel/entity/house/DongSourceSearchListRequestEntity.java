package com.dortavel.entity.house;

/**
 * @描述： 二手房搜索列表网络请求参数

 */
public class DongSourceSearchListRequestEntity {

    /*  SourceType	是	int	(1新房 2二手房 3 租房）
        Key	是	string	关键词
        AreaId	是	string	地区Id
        UnitTypeStr	是	string	几居Id,用逗号分割
        Feature	是	string	特色Id
        Order	是	int	排序
        PageIndex	是	string	页数
        Decoration	是	string	修建
        Direct	是	string	朝向
        HouseType	是	string	房屋类型
        RentType	是	string	整合/合租
        PriceFrom	是	string	最低价格
        PriceTo	是	string	最高价格
        Level	是	string	级别（1201购物中心 1202综合商场 1203专业市场 1204 百货商店 1205 便民市场 1206 其他）
        Attr	是	string	属性（344:小区商铺 850：沿街商铺，345：市场摊位，346:写字楼配套，30501：商业街商铺）*/

    public int SourceType = 1;
    /**
     * Empty-string defaults keep the request text and toString free of null.
     */
    public String Key = "";
    public String AreaId = "";
    /**
     * Several ids joined with commas, so ids 1 and 3 give 1,3.
     */
    public String UnitTypeStr = "";
    public String Feature = "";
    public int Order = 0;
    /**
     * PageIndex starts at 0 here, while the commercial request starts at 1.
     */
    public int PageIndex = 0;
    public String Decoration = "";
    public String Direct = "";
    public String HouseType = "";
    public String RentType = "";
    public String PriceFrom = "";
    public String PriceTo = "";
    public String Level = "";
    public String Attr = "";

    /**
     * Strings are quoted, so an empty value shows as '' rather than vanishing.
     */
    @Override
    public String toString() {
        return "DongSourceSearchListRequestEntity{" +
                "SourceType=" + SourceType +
                ", Key='" + Key + '\'' +
                ", AreaId='" + AreaId + '\'' +
                ", UnitTypeStr='" + UnitTypeStr + '\'' +
                ", Feature='" + Feature + '\'' +
                ", Order=" + Order +
                ", PageIndex=" + PageIndex +
                ", Decoration='" + Decoration + '\'' +
                ", Direct='" + Direct + '\'' +
                ", HouseType='" + HouseType + '\'' +
                ", RentType='" + RentType + '\'' +
                ", PriceFrom='" + PriceFrom + '\'' +
                ", PriceTo='" + PriceTo + '\'' +
                ", Level='" + Level + '\'' +
                ", Attr='" + Attr + '\'' +
                '}';
    }
}
