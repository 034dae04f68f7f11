/*
 * Plain mutable holder for one investor summary row, with a setter and a getter for each field and
 * no validation. Unlike the detail beans, the class does not implement Serializable, so it cannot
 * go through Java object serialization as it stands. Several fields are declared below the methods
 * that use them, which Java allows.
 */
package com.meltalia.bean;

public class Investor {

	private String financingGeer;//融资额度
	private int authentication;
	private String userImagePath;//用户头像
	private String company;
	private String realName;//真实姓名
	private String position;
	private int recordId;
	private int favoriteCount;//收藏数
	private int getprojectcount;//我的bp投递
	private String deliveryDate;//添加时间
	public int getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public String getDeliveryDate() {
		return deliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	/**
	 * Placed before the isread declaration; where a field sits in the class body does not change
	 * how methods reach it.
	 */
	public void setIsread(int isread) {
		this.isread = isread;
	}
	/**
	 * The reply and touch counts are Strings while favoriteCount and getprojectcount are ints, so
	 * these two must be parsed before they can be summed or compared as numbers.
	 */
	private String replyProjectCount;
	private String touchProjectsCount;
	private String industries;//意向行业;
	private int isread;//是否已读
	public void setFinancingGeer(String financingGeer) {
		this.financingGeer = financingGeer;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setIndustries(String industries) {
		this.industries = industries;
	}

	public void setReplyProjectCount(String replyProjectCount) {
		this.replyProjectCount = replyProjectCount;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setUserImagePath(String userImagePath) {
		this.userImagePath = userImagePath;
	}
	public void setTouchProjectsCount(String touchProjectsCount) {
		this.touchProjectsCount = touchProjectsCount;
	}
	public void setGetprojectcount(int getprojectcount) {
		this.getprojectcount = getprojectcount;
	}
	public int getIsread() {
		return isread;
	}
	public String getFinancingGeer() {
		return financingGeer;
	}

	public String getPosition() {
		return position;
	}
	public int getRecordId() {
		return recordId;
	}
	public int getAuthentication() {
		return authentication;
	}
	public String getCompany() {
		return company;
	}
	public String getIndustries() {
		return industries;
	}
	public String getReplyProjectCount() {
		return replyProjectCount;
	}
	public String getRealName() {
		return realName;
	}
	public String getUserImagePath() {
		return userImagePath;
	}
	public String getTouchProjectsCount() {
		return touchProjectsCount;
	}
	/**
	 * Accessor for getprojectcount; its name follows the field name as it stands, which gives the
	 * doubled prefix.
	 */
	public int getGetprojectcount() {
		return getprojectcount;
	}



}
