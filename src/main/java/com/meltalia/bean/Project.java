/*
 * Plain mutable holder for one project row, with a setter and a getter for each field and no
 * validation or derived values. It does not implement Serializable. Unset ints read 0, recommend
 * reads false and Strings read null.
 */
package com.meltalia.bean;

public class Project {

	private int authentication;
	private String deliveryDate;//添加时间
	private String financing_geer;//融资阶段 
	private String industry;//所在行业
	private int isread;//1已阅读,0为阅读
	private String name;//项目名称
	private String picturePath;//图片
	/**
	 * Kept separately from isread; no method here updates one when the other changes.
	 */
	private int read_count;//已阅读数
	/**
	 * A primitive boolean, so a value that was never set reads as false and cannot be told apart
	 * from an explicit false.
	 */
	private boolean recommend;//Tag值
	private int recordId;//id
	private String summary;//项目阶段

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
	public void setFinancing_geer(String financing_geer) {
		this.financing_geer = financing_geer;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}


	public int getRecordId() {
		return recordId;
	}
	public int getRead_count() {
		return read_count;
	}
	public String getSummary() {
		return summary;
	}
	public String getPicturePath() {
		return picturePath;
	}
	public String getFinancing_geer() {
		return financing_geer;
	}
	public String getName() {
		return name;
	}
	public String getIndustry() {
		return industry;
	}
	public boolean getRecommend() {
		return recommend;
	}


}
