/*
 * Flat area entry with ID, name and selection flag, like DistrictAllEntity but without child
 * areas.
 */
package com.dortavel.entity;

public class DistrictEntity {
    private int AreaId;

    private String AreaName;

    private boolean isSelect;

    /**
     * The accessors are named getAreaID and setAreaID, although the field is AreaId.
     */
    public int getAreaID() {
        return AreaId;
    }

    public void setAreaID(int areaID) {
        AreaId = areaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
