/*
 * Models a user profile exchanged as JSON through Gson, covering personal details, address,
 * balances and rewards, admin flags, asset usage entries, a picture URL and a Facebook id. Gson
 * fills the fields directly by their @SerializedName keys, so renaming a field or accessor leaves
 * the wire format unchanged, while renaming a key breaks it. Every accessor is a plain field read
 * or write, and getDisplayName is the one method that derives a value.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserSAL {

	/**
	 * The key is ID in upper case, while SpreadSAL uses Id, and Gson matches keys by exact case.
	 */
	@SerializedName("ID")
	private long id;

	@SerializedName("FirstName")
	private String firstName;

	@SerializedName("LastName")
	private String lastName;

	@SerializedName("UserName")
	private String userName;

	@SerializedName("BirthDate")
	private Date birthDate;

	/**
	 * A primitive boolean cannot be null, so an absent key reads as false. The Assigned flags are
	 * carried as separate fields next to BirthDate and Gender.
	 */
	@SerializedName("IsBirthDateAssigned")
	private boolean isBirthDateAssigned;

	@SerializedName("PhoneNumber")
	private String phoneNumber;

	@SerializedName("Address")
	private String address;

	@SerializedName("HouseNo")
	private String houseNo;

	/**
	 * Country is held as an int, unlike City and ZipCode, which are strings.
	 */
	@SerializedName("Country")
	private int country;

	@SerializedName("City")
	private String city;

	@SerializedName("ZipCode")
	private String zipCode;

	@SerializedName("Gender")
	private boolean gender;

	@SerializedName("IsGenderAssigned")
	private boolean isGenderAssigned;

	@SerializedName("Device")
	private String device;

	@SerializedName("CreditBalance")
	private float creditBalance;

	@SerializedName("PotentialEarnings")
	private float potentialEarnings;

	@SerializedName("PotentialEarningsLastUpdate")
	private Date potentialEarningsLastUpdate;

	@SerializedName("AdminBlock")
	private boolean adminBlock;

	@SerializedName("AdminComment")
	private String adminComment;

	@SerializedName("AssetsCount")
	private int assetsCount;

	/**
	 * The field name spreadLimitsLeft differs from the key SpreadsLimitLeft, and only the
	 * annotation decides the JSON key.
	 */
	@SerializedName("SpreadsLimitLeft")
	private int spreadLimitsLeft;

	@SerializedName("TotalRewardsWon")
	private float totalRewardsWon;

	/**
	 * The getter and setter hand out and store this same array reference, so changes a caller
	 * makes through it show up in this object.
	 */
	@SerializedName("AssetUsages")
	private AssetUsageSAL assetUsages[];
	
	@SerializedName("IsAnonymousUser")
	private boolean isAnonymousUser;
	
	@SerializedName("PicUrl")
	private String picUrl;
	
	@SerializedName("FacebookId")
	private String facebookId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public boolean isBirthDateAssigned() {
		return isBirthDateAssigned;
	}

	public void setBirthDateAssigned(boolean isBirthDateAssigned) {
		this.isBirthDateAssigned = isBirthDateAssigned;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHouseNo() {
		return houseNo;
	}

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Returns the raw gender flag. Nothing here ties it to isGenderAssigned, so check that flag
	 * too when the gender may be unset.
	 */
	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public boolean isGenderAssigned() {
		return isGenderAssigned;
	}

	public void setGenderAssigned(boolean isGenderAssigned) {
		this.isGenderAssigned = isGenderAssigned;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public float getCreditBalance() {
		return creditBalance;
	}

	public void setCreditBalance(float creditBalance) {
		this.creditBalance = creditBalance;
	}

	public float getPotentialEarnings() {
		return potentialEarnings;
	}

	public void setPotentialEarnings(float potentialEarnings) {
		this.potentialEarnings = potentialEarnings;
	}

	public Date getPotentialEarningsLastUpdate() {
		return potentialEarningsLastUpdate;
	}

	public void setPotentialEarningsLastUpdate(Date potentialEarningsLastUpdate) {
		this.potentialEarningsLastUpdate = potentialEarningsLastUpdate;
	}

	public boolean isAdminBlock() {
		return adminBlock;
	}

	public void setAdminBlock(boolean adminBlock) {
		this.adminBlock = adminBlock;
	}

	public String getAdminComment() {
		return adminComment;
	}

	public void setAdminComment(String adminComment) {
		this.adminComment = adminComment;
	}

	public int getAssetsCount() {
		return assetsCount;
	}

	public void setAssetsCount(int assetsCount) {
		this.assetsCount = assetsCount;
	}

	public int getSpreadLimitsLeft() {
		return spreadLimitsLeft;
	}

	public void setSpreadLimitsLeft(int spreadLimitsLeft) {
		this.spreadLimitsLeft = spreadLimitsLeft;
	}

	public float getTotalRewardsWon() {
		return totalRewardsWon;
	}

	public void setTotalRewardsWon(float totalRewardsWon) {
		this.totalRewardsWon = totalRewardsWon;
	}

	public AssetUsageSAL[] getAssetUsages() {
		return assetUsages;
	}

	public void setAssetUsages(AssetUsageSAL[] assetUsages) {
		this.assetUsages = assetUsages;
	}

	public boolean isAnonymousUser() {
		return isAnonymousUser;
	}

	public void setAnonymousUser(boolean isAnonymousUser) {
		this.isAnonymousUser = isAnonymousUser;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
	
	/**
	 * Builds a name from the parts that are not null: first and last joined by one space, else
	 * whichever one is set, else userName. First name "A" with last name "B" gives "A B", and last
	 * name "B" alone gives "B". With both null it falls back to userName, which may itself be
	 * null.
	 */
	public String getDisplayName()
	{
		// Only null is tested, so an empty first name still takes this branch: "" and "B" give "
		// B".
		if(firstName != null && lastName != null)
			return firstName + " " + lastName;
		else if(firstName != null)
			return firstName;
		else if(lastName != null)
			return lastName;
		
		return userName;
	}
	

}
