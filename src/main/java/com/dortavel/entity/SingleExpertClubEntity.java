/*
 * Pairs an area name with a list of ContactPeopleEntity through private fields, getters and
 * setters. The constructor and setter store the given list reference as it is, so later changes to
 * that list show through.
 */
package com.dortavel.entity;

import java.util.List;

public class SingleExpertClubEntity {
	
	private String AreaName;
	
	private List<ContactPeopleEntity> listContact;

	public SingleExpertClubEntity() {
		super();
	}

	public SingleExpertClubEntity(String areaName,
			List<ContactPeopleEntity> listContact) {
		super();
		AreaName = areaName;
		this.listContact = listContact;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public List<ContactPeopleEntity> getListContact() {
		return listContact;
	}

	public void setListContact(List<ContactPeopleEntity> listContact) {
		this.listContact = listContact;
	}
	
	
	
}
