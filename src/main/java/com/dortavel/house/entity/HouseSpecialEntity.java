/*
 * Holds a label's text along with background and word color strings in public fields.
 */
package com.dortavel.house.entity;

public class HouseSpecialEntity {
    public String Special;            //房子标签
    public String BackColor;          //颜色
    public String WordColor;          //字体颜色
}
