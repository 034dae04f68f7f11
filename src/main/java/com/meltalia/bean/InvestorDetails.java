/*
 * Mutable serializable holder for one investor's detail record: scalar profile fields plus four
 * lists of small nested entries. Each setter stores the value it receives, list references
 * included, and each getter returns that same reference, so edits to a list made through a getter
 * change the bean. Nothing is checked or computed; ints default to 0 and Strings and lists to null
 * until they are set. The class declares no serialVersionUID, so changing its fields breaks
 * loading of instances serialized earlier.
 */
package com.meltalia.bean;

import java.io.Serializable;
import java.util.ArrayList;

//投资人详情
public class InvestorDetails implements Serializable{

	private int authentication;//认证
	private String imagePath;//url图片
	private String company_pic;//名片路径
	private String company;//公司名称
	private String realName;//真是姓名
	private int company_peple;//公司人数
	private String place;//投资地点
	private int detailId;//详情id
	private int isChated;// 是否已经打过招呼了

	private String businessCard;//渲染名片图

	private String web_url;//收藏
	public String getBusinessCard() {
		return businessCard;
	}

	public void setBusinessCard(String businessCard) {
		this.businessCard = businessCard;
	}

	public int getIsChated() {
		return isChated;
	}

	public void setIsChated(int isChated) {
		this.isChated = isChated;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	/**
	 * Each list holds its own nested Serializable element type, which serializing this bean
	 * requires. The lists stay null until their setters run.
	 */
	private ArrayList<StageListMapEntity> stageListMap;
	private ArrayList<PositionListEntity> positionList;
	private ArrayList<ProjectListEntity> projectList;

	public int getDetailId() {
		return detailId;
	}

	public void setDetailId(int detailId) {
		this.detailId = detailId;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setCompany_pic(String company_pic) {
		this.company_pic = company_pic;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setCompany_peple(int company_peple) {
		this.company_peple = company_peple;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setStageListMap(ArrayList<StageListMapEntity> stageListMap) {
		this.stageListMap = stageListMap;
	}

	public void setPositionList(ArrayList<PositionListEntity> positionList) {
		this.positionList = positionList;
	}

	public void setProjectList(ArrayList<ProjectListEntity> projectList) {
		this.projectList = projectList;
	}

	public void setIndustryList(ArrayList<IndustryListEntity> industryList) {
		this.industryList = industryList;
	}

	public int getAuthentication() {
		return authentication;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getCompany_pic() {
		return company_pic;
	}

	public String getCompany() {
		return company;
	}

	public String getRealName() {
		return realName;
	}

	public int getCompany_peple() {
		return company_peple;
	}

	public String getPlace() {
		return place;
	}

	public ArrayList<StageListMapEntity> getStageListMap() {
		return stageListMap;
	}

	public ArrayList<PositionListEntity> getPositionList() {
		return positionList;
	}

	public ArrayList<ProjectListEntity> getProjectList() {
		return projectList;
	}

	public ArrayList<IndustryListEntity> getIndustryList() {
		return industryList;
	}

	/**
	 * Declared after its getter and setter; its position in the class body does not change
	 * behavior.
	 */
	private ArrayList<IndustryListEntity> industryList;



	/**
	 * StageListMapEntity, PositionListEntity and IndustryListEntity share the selected, text and
	 * value shape but are separate types, so a list of one cannot be passed to a setter that
	 * expects another.
	 */
	public static class StageListMapEntity implements Serializable{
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

	public static class PositionListEntity implements Serializable{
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

	/**
	 * Unlike the other entries, value here is an int that defaults to 0, and the entry carries a
	 * link String instead of a selected flag.
	 */
	public static class ProjectListEntity implements Serializable{

		private String link;
		private String text;
		private int value;

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public String getText() {
			return text;
		}

		public int getValue() {
			return value;
		}
	}



	public static class IndustryListEntity implements Serializable{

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
