/*
 * Wraps only the SourceId of a property, behind a getter and setter.
 */
package com.dortavel.entity.ownerhouse;

public class OwnerHouseReturnEntity {

    private int SourceId;

    public int getSourceId() {
        return SourceId;
    }

    public void setSourceId(int sourceId) {
        SourceId = sourceId;
    }

}
