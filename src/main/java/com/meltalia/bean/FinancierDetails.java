/*
 * Mutable serializable holder for one financier's detail record: scalar fields plus five lists of
 * nested entries, each with its own getter and setter pair. No method checks or derives anything.
 * Every setter stores the value it is given, and every getter returns the stored reference, so a
 * list taken from a getter is the same object the bean holds, and changes to it show up in the
 * bean. Until they are set, int fields read 0 and String and list fields read null, so callers
 * must check the lists before iterating.
 */
package com.meltalia.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares no serialVersionUID, so the runtime derives one from the class shape. Adding, removing
 * or renaming a field here or in a nested class makes instances serialized earlier fail to load.
 */
public class FinancierDetails implements Serializable{

	private int authentication;
	private String ppt_path;
	private String project_desc;
	private String summary;
	private String project_name;
	private String imagePath;
	private String picturePath;
	private String realName;
	/**
	 * The element types of all five lists are nested classes that implement Serializable. An
	 * element type that did not would make serializing this bean throw NotSerializableException.
	 */
	private ArrayList<HistoryListBean> historyList;
	private ArrayList<ExpirseListBean> expirseList;
	private ArrayList<IndustriesBean> industries;
	private ArrayList<TeamListBean> teamList;
	private ArrayList<StageListBean> stageList;
	private String companyPeople;
	private int detailId;
	
	private int isChated;//是否已经打招呼了
	private String enterprise_url;//收藏url
	private String businessCard;//渲染名片图
	/**
	 * Held as a String like the other text fields, so no arithmetic or format check applies to it
	 * here.
	 */
	private String financing_money;//融资估值

	public String getFinancing_money() {
		return financing_money;
	}

	public void setFinancing_money(String financing_money) {
		this.financing_money = financing_money;
	}

	public String getBusinessCard() {
		return businessCard;
	}

	public void setBusinessCard(String businessCard) {
		this.businessCard = businessCard;
	}

	public String getEnterprise_url() {
		return enterprise_url;
	}

	public void setEnterprise_url(String enterprise_url) {
		this.enterprise_url = enterprise_url;
	}

	public int getIsChated() {
		return isChated;
	}

	public void setIsChated(int isChated) {
		this.isChated = isChated;
	}

	public int getDetailId() {
		return detailId;
	}

	public void setDetailId(int detailId) {
		this.detailId = detailId;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public String getPpt_path() {
		return ppt_path;
	}

	public void setPpt_path(String ppt_path) {
		this.ppt_path = ppt_path;
	}

	public String getProject_desc() {
		return project_desc;
	}

	public void setProject_desc(String project_desc) {
		this.project_desc = project_desc;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * Returns the live list, not a copy, and null if setHistoryList was never called; the other
	 * list getters behave the same way.
	 */
	public ArrayList<HistoryListBean> getHistoryList() {
		return historyList;
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it are visible
	 * through this bean; the other list setters do the same.
	 */
	public void setHistoryList(ArrayList<HistoryListBean> historyList) {
		this.historyList = historyList;
	}

	public ArrayList<ExpirseListBean> getExpirseList() {
		return expirseList;
	}

	public void setExpirseList(ArrayList<ExpirseListBean> expirseList) {
		this.expirseList = expirseList;
	}

	public ArrayList<IndustriesBean> getIndustries() {
		return industries;
	}

	public void setIndustries(ArrayList<IndustriesBean> industries) {
		this.industries = industries;
	}

	public ArrayList<TeamListBean> getTeamList() {
		return teamList;
	}

	public void setTeamList(ArrayList<TeamListBean> teamList) {
		this.teamList = teamList;
	}

	public ArrayList<StageListBean> getStageList() {
		return stageList;
	}

	public void setStageList(ArrayList<StageListBean> stageList) {
		this.stageList = stageList;
	}

	public String getCompanyPeople() {
		return companyPeople;
	}

	public void setCompanyPeople(String companyPeople) {
		this.companyPeople = companyPeople;
	}

	/**
	 * One dated entry of the history list. fh_date is kept as a raw String, so no date parsing or
	 * ordering happens here.
	 */
	public static class HistoryListBean implements Serializable{

		private String content;
		private int recordId;
		private String fh_date;

		public void setContent(String content) {
			this.content = content;
		}

		public void setRecordId(int recordId) {
			this.recordId = recordId;
		}

		public void setFh_date(String fh_date) {
			this.fh_date = fh_date;
		}

		public String getContent() {
			return content;
		}

		public int getRecordId() {
			return recordId;
		}

		public String getFh_date() {
			return fh_date;
		}
	}

	/**
	 * Has the same content, recordId and date shape as HistoryListBean but is a separate type, so
	 * entries of the two lists cannot be mixed.
	 */
	public static class ExpirseListBean implements Serializable{

		private String content;
		private int recordId;
		private String ex_date;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getRecordId() {
			return recordId;
		}

		public void setRecordId(int recordId) {
			this.recordId = recordId;
		}

		public String getEx_date() {
			return ex_date;
		}

		public void setEx_date(String ex_date) {
			this.ex_date = ex_date;
		}
	}

	/**
	 * Option-style entry: text and value are Strings, and selected is an int that stays 0 unless
	 * setSelected is called. Nothing here checks its range.
	 */
	public static class IndustriesBean implements Serializable{

		private int selected;
		private String text;
		private String value;

		public int getSelected() {
			return selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * One team member entry. recordId defaults to 0 and the four text fields default to null.
	 */
	public static class TeamListBean implements Serializable{

		private String history;
		private String position;
		private int recordId;
		private String name;
		private String introduce;

		public String getHistory() {
			return history;
		}

		public void setHistory(String history) {
			this.history = history;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public int getRecordId() {
			return recordId;
		}

		public void setRecordId(int recordId) {
			this.recordId = recordId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIntroduce() {
			return introduce;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}
	}

	/**
	 * Field for field the same as IndustriesBean, yet a distinct type, so a stage entry cannot go
	 * into the industries list or the reverse.
	 */
	public static class StageListBean implements Serializable{

		private int selected;
		private String text;
		private String value;

		public void setSelected(int selected) {
			this.selected = selected;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public int getSelected() {
			return selected;
		}

		public String getText() {
			return text;
		}

		public String getValue() {
			return value;
		}
	}

}
