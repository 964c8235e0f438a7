/*
 * Carries the details of one house listing and its broker in public fields, with matching getters
 * and setters, a full constructor, an empty one, and a toString that prints every field. Nothing
 * is validated or derived, and each accessor reads or writes one field directly.
 */
package com.dortavel.entity;

public class HomeDetailsEntity {

	/**
	 * The fields mix capitalised and lower-case names, and the accessors hide this, so a caller
	 * can use getHouseId or getBrokerPhone either way.
	 */
	public int HouseId;
	
	public String brokerHeader;

	public String brokerName;
	
	public String BrokerPhone;
	
	public String Company;

	public String title;

	public String description;

	public String houseImg;

	public int price;

	public boolean isCollection;
	
	public String houseType;
	
	public String orientation;
	
	public String fitment;
	
	public String taxes;
	
	public String introduce;

	public int getHouseId() {
		return HouseId;
	}

	public void setHouseId(int houseId) {
		// No this prefix is needed because the field HouseId and the parameter houseId differ in
		// case.
		HouseId = houseId;
	}

	public String getBrokerHeader() {
		return brokerHeader;
	}

	public void setBrokerHeader(String brokerHeader) {
		this.brokerHeader = brokerHeader;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	public String getBrokerPhone() {
		return BrokerPhone;
	}

	public void setBrokerPhone(String brokerPhone) {
		BrokerPhone = brokerPhone;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHouseImg() {
		return houseImg;
	}

	public void setHouseImg(String houseImg) {
		this.houseImg = houseImg;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * The names follow the boolean property pattern, so a bean-style reader sees a property called
	 * collection rather than isCollection.
	 */
	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getFitment() {
		return fitment;
	}

	public void setFitment(String fitment) {
		this.fitment = fitment;
	}

	public String getTaxes() {
		return taxes;
	}

	public void setTaxes(String taxes) {
		this.taxes = taxes;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	@Override
	public String toString() {
		// Lists all fifteen fields in declaration order, so a new field must also be added here to
		// appear in logs.
		return "HomeDetailsEntity [HouseId=" + HouseId + ", brokerHeader="
				+ brokerHeader + ", brokerName=" + brokerName
				+ ", BrokerPhone=" + BrokerPhone + ", Company=" + Company
				+ ", title=" + title + ", description=" + description
				+ ", houseImg=" + houseImg + ", price=" + price
				+ ", isCollection=" + isCollection + ", houseType=" + houseType
				+ ", orientation=" + orientation + ", fitment=" + fitment
				+ ", taxes=" + taxes + ", introduce=" + introduce + "]";
	}

	public HomeDetailsEntity(int houseId, String brokerHeader,
			String brokerName, String brokerPhone, String company,
			String title, String description, String houseImg, int price,
			boolean isCollection, String houseType, String orientation,
			String fitment, String taxes, String introduce) {
		// Assigns each of the fifteen fields from the arguments in parameter order, and a null
		// argument is stored as null.
		super();
		HouseId = houseId;
		this.brokerHeader = brokerHeader;
		this.brokerName = brokerName;
		BrokerPhone = brokerPhone;
		Company = company;
		this.title = title;
		this.description = description;
		this.houseImg = houseImg;
		this.price = price;
		this.isCollection = isCollection;
		this.houseType = houseType;
		this.orientation = orientation;
		this.fitment = fitment;
		this.taxes = taxes;
		this.introduce = introduce;
	}

	public HomeDetailsEntity() {
		// Leaves every field at its Java default: null for the strings, zero for HouseId and
		// price, and false for isCollection.
		super();
	}
	
	
}
