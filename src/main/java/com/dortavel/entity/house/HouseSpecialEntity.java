/*
 * Describes one feature label together with its background and text color strings.
 */
package com.dortavel.entity.house;

/**
 * @描述：房源特色实体
 */
public class HouseSpecialEntity {

    public String Special;
    public String BackColor;
    public String WordColor;

}
