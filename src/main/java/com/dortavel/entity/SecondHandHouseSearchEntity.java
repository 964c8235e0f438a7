/*
 * Search record with GlobalId and TopicId ints plus the strings QPY, SPY and WYMC.
 */
package com.dortavel.entity;

/**
 * 项目列表实体
 */
public class SecondHandHouseSearchEntity {

    public String QPY;
    public String SPY;
    public int GlobalId;
    public String WYMC;
    public int TopicId;

}
