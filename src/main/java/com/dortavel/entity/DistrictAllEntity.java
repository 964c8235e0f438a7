/*
 * Tree node for an area: ID, name, selection flag and a list of child areas of the same type,
 * which may nest further.
 */
package com.dortavel.entity;

import java.util.List;

public class DistrictAllEntity {
    private int AreaId;

    private String AreaName;

    private boolean isSelect;

    /**
     * The child list is returned and stored by reference, and is null until one is set.
     */
    private List<DistrictAllEntity> AreaList;


    public int getAreaId() {
        return AreaId;
    }

    public void setAreaId(int areaId) {
        AreaId = areaId;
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

    public List<DistrictAllEntity> getAreaList() {
        return AreaList;
    }

    public void setAreaList(List<DistrictAllEntity> areaList) {
        AreaList = areaList;
    }
}
