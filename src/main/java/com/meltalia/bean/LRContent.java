/*
 * Plain mutable holder for account and session values: a record id, session token, phone, role,
 * the two easemob fields and an image path. Setters store exactly what they receive and getters
 * return it. role and recordId read 0 and the Strings read null until set. The class does not
 * implement Serializable.
 */
package com.meltalia.bean;

public class LRContent {

	private int recordId;
	private String sessionToken;//token值
	private String phone;//电话
	private String easemobPwd;//环信密码
	private int role;//角色
	private String easemobId;//环信id
	private String image_path;//头像图片路径


	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEasemobPwd(String easemobPwd) {
		this.easemobPwd = easemobPwd;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setEasemobId(String easemobId) {
		this.easemobId = easemobId;
	}


	public int getRecordId() {
		return recordId;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getPhone() {
		return phone;
	}

	public String getEasemobPwd() {
		return easemobPwd;
	}

	public int getRole() {
		return role;
	}

	public String getEasemobId() {
		return easemobId;
	}

	public String getImage_path() {
		return image_path;
	}
}
