/*
 * Holds one group's identity, description, type, location, activity, admin, member counts and a
 * recommend flag, and compares groups by GroupId alone.
 */
package com.dortavel.entity.circle;

public class GroupEntity {
	//百花圈子
	public int GroupId;
	public String GroupName;
	public String GroupImage;
	public String GroupIntro;
	public int GroupType;
	public String GroupTypeName;
	public int LocationType;
	public String LocationName;
	public int Grade;
	public int Liveness;
	public String CreateTime;
	public int GroupStatus;
	public int AdminUserId;
	public String AdminUserName;
	public String AdminUserFace;
	public int AdminSourceType;
	public	int MemberCount;
	public int MemberLimit;
	public String TribeId;

	/**
	 * Not part of equals or hashCode, so the same group with this flag set differently still
	 * counts as equal.
	 */
	public boolean isRecommandGroup;
    @Override
    public boolean equals(Object o) {
        // instanceof lets subclasses match too, and a null argument fails the test and returns
        // false.
        if(o instanceof GroupEntity){
        	if(GroupId == ((GroupEntity)o).GroupId)
        		return true;
        	else
        		return false;
        }else{
        	return false;
        }

    }
	@Override
	public int hashCode() {
		return GroupId;
	}
}
