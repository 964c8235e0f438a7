/*
 * Holds one property listing as public fields and defines identity by Id alone. equals matches
 * objects of exactly the same class with the same Id, whatever their other fields hold. hashCode
 * returns Id, so hash-based collections treat listings with equal Ids as duplicates.
 */
package com.dortavel.entity.ownerhouse;

public class OwnerHouseEntity {

    /**
     * 主键Id
     */
    public int Id;

    /**
     * 0草稿 1待审核 2通过 3没通过
     */
    public int CheckStatus = 0;
    public int RStatus;
    /**
     * 租房价格或者出售价格
     */
    public int Price;
    /**
     * 单位 元
     */
    public String Unit;
    /**
     * 户型 几居
     */
    public String HouseInfo;

    public String strRentType;
    /**
     * 发布的房源来源,1普通用户 2平台帐号
     */
    public int SourceType;
    /**
     * 二次发布的天数
     */
    public int CountDown;
    /**
     * 浏览量
     */
    public int ViewCount;
    /**
     * 楼盘名称
     */
    public String ProjectName;
    /**
     * 房源点击查看的地址
     */
    public String SourceUrl;

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OwnerHouseEntity that = (OwnerHouseEntity) o;
        return Id == that.Id;
    }

    @Override
    public int hashCode() {
        return Id;
    }
}
