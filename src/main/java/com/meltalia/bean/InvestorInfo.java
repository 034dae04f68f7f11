/*
 * Mutable holder for an investor profile, together with flags and tip messages that describe what
 * the viewer may do next. Every field is set and read through its own plain setter and getter with
 * no checks, so the int flags accept any value, even where the field comments list only a few. The
 * class itself does not implement Serializable; only its nested project entry type does. Count
 * types are mixed: replyProjectCount and touchProjectsCount are Strings, while getProjectCount and
 * favoriteCount are ints.
 */
package com.meltalia.bean;

import java.io.Serializable;
import java.util.List;

//投资人查看详情
public class InvestorInfo {

	private String position;//职位
	private int recordId;
	private String replyProjectCount;//回复项目个数
	private String user_image_path;//用户头像路径
	private int company_peple;//公司人数
	private String easemobId;//用户id
	private String city;//市
	private String financing_geer;//融资额度
	private String focus_place;//关注地点
	private int authentication;//是否已认证审核未通过
	private String company;//公司名
	private String real_name;//真实姓名
	private String company_pic;//公司图片路径
	private String industries;//意向行业
	private String province;//省
	private int user_id;//用户id
	private String touchProjectsCount;//投递项目
	private int getProjectCount;//获得项目数
	private int favoriteFlag;//1已收藏,0为收藏
	private int canChatFlag;//0聊天,不可点击,1可点击
	/**
	 * Typed as List rather than ArrayList, so any List implementation can be stored. It stays null
	 * until setProjects is called.
	 */
	private List<ProjectListEntity> projects;
	private String shareUrl;
	private String tipMessage;//tip
	/**
	 * Stored as given. No method here links this code to tipMessageDelivery; each is set on its
	 * own.
	 */
	private int canDeliveryFlag;//免费bp 1.可以投递，2.发过，暂时不能投递了，3用完了
	private String tipMessageDelivery;//免费bpdetial
	private String web_url;

	/**
	 * favoriteCount's accessors come before its field declaration, which Java allows; it reads 0
	 * until it is set.
	 */
	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	private int favoriteCount;//我的BP被收藏数

	public void setTipMessageDelivery(String tipMessageDelivery) {
		this.tipMessageDelivery = tipMessageDelivery;
	}

	public String getTipMessageDelivery() {
		return tipMessageDelivery;
	}

	public int getCanDeliveryFlag() {
		return canDeliveryFlag;
	}

	public void setCanDeliveryFlag(int canDeliveryFlag) {
		this.canDeliveryFlag = canDeliveryFlag;
	}

	public String getTipMessage() {
		return tipMessage;
	}

	public void setTipMessage(String tipMessage) {
		this.tipMessage = tipMessage;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	/**
	 * canChatFlag and favoriteFlag have their getters further down; both ints default to 0 until
	 * they are set.
	 */
	public void setCanChatFlag(int canChatFlag) {
		this.canChatFlag = canChatFlag;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}


	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setReplyProjectCount(String replyProjectCount) {
		this.replyProjectCount = replyProjectCount;
	}

	public void setUser_image_path(String user_image_path) {
		this.user_image_path = user_image_path;
	}

	public void setCompany_peple(int company_peple) {
		this.company_peple = company_peple;
	}

	public void setEasemobId(String easemobId) {
		this.easemobId = easemobId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFinancing_geer(String financing_geer) {
		this.financing_geer = financing_geer;
	}

	public void setFocus_place(String focus_place) {
		this.focus_place = focus_place;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public void setCompany_pic(String company_pic) {
		this.company_pic = company_pic;
	}

	public void setIndustries(String industries) {
		this.industries = industries;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setTouchProjectsCount(String touchProjectsCount) {
		this.touchProjectsCount = touchProjectsCount;
	}

	/**
	 * Setter for the getProjectCount field; the doubled prefix comes from the field name as it
	 * stands.
	 */
	public void setGetProjectCount(int getProjectCount) {
		this.getProjectCount = getProjectCount;
	}

	public int getRecordId() {
		return recordId;
	}

	public String getPosition() {
		return position;
	}

	public String getReplyProjectCount() {
		return replyProjectCount;
	}

	public String getUser_image_path() {
		return user_image_path;
	}

	public int getCompany_peple() {
		return company_peple;
	}

	public String getEasemobId() {
		return easemobId;
	}

	public String getCity() {
		return city;
	}

	public String getFinancing_geer() {
		return financing_geer;
	}

	public String getFocus_place() {
		return focus_place;
	}

	public int getAuthentication() {
		return authentication;
	}

	public String getCompany() {
		return company;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getCompany_pic() {
		return company_pic;
	}

	public String getIndustries() {
		return industries;
	}

	public String getProvince() {
		return province;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getTouchProjectsCount() {
		return touchProjectsCount;
	}

	public int getGetProjectCount() {
		return getProjectCount;
	}

	public int getFavoriteFlag() {
		return favoriteFlag;
	}

	public int getCanChatFlag() {
		return canChatFlag;
	}

	public List<ProjectListEntity> getProjects() {
		return projects;
	}

	/**
	 * Stores the given list reference without copying, so later changes to that list show through
	 * getProjects.
	 */
	public void setProjects(List<ProjectListEntity> projects) {
		this.projects = projects;
	}

	/**
	 * Serializable entry with only a name and a link. It shares its simple name with
	 * InvestorDetails.ProjectListEntity but is a different type with no int value, so the two are
	 * not interchangeable.
	 */
	public static class ProjectListEntity implements Serializable{
		private String name;
		private String link;

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
