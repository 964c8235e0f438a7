/*
 * Holds one room-count option and its isSelect flag, and is Serializable.
 */
package com.dortavel.entity.house;

import java.io.Serializable;

/**
 * @描述：几居数据
 */
public class HouseUnitTypeData implements Serializable {
    public String unitName;
    public int unitType;
    public boolean isSelect;
}
