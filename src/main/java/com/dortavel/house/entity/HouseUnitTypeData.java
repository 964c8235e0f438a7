package com.dortavel.house.entity;

import java.io.Serializable;

/**
 * Serializable holder of an int unit type, a selection flag and a display name.
 */
public class HouseUnitTypeData implements Serializable {
    public int unitType;
    public boolean isSelect;
    public String unitName;
}
