/*
 * Groups a user's listings with two flags for whether new rentals or sales may be published.
 */
package com.dortavel.entity.ownerhouse;

import java.util.List;

public class OwnerHouseListEntity {
    /**
     * 是否可以发布新的出租
     */
    public boolean IsCanRentNew;
    /**
     * 是否可以发布新的出售
     */
    public boolean IsCanSaleNew;
    public List<OwnerHouseEntity> HouseList;

}
