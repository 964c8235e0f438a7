/*
 * Wraps a single OwnerHouseInfoEntity, which stays null until assigned.
 */
package com.dortavel.entity;

public class OwnerHouseInfo {

    public OwnerHouseInfoEntity HouseInfo;

}
