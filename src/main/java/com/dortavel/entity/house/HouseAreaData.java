package com.dortavel.entity.house;

/**
 * @描述：地区信息
 */
public class HouseAreaData {
    /**
     * One area option: the numeric id pairs with the display name.
     */
    public int AreaId;// 区域编号
    public String AreaName;// 区域名字
}
