/*
 * Holds one project's details as plain fields with get/set pairs, plus four nested record types
 * for its team members, experience entries, comments and financing history, each held in a list.
 * The outer class and every nested class implement Serializable, so the whole object graph can go
 * through Java serialization; any list placed in it must itself be serializable for that to
 * succeed. No accessor validates, converts or copies: setters store the given value or list
 * reference as is, and getters hand the same object back. Unset int fields read as 0 and unset
 * String or List fields read as null.
 */
package com.meltalia.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectInfo implements Serializable {

    private String easemobId;
    private String project_desc;
    /**
     * Int flags such as this one, favoriteFlag, recommend and canChatFlag have no range check
     * here; any int is accepted, and one that was never set reads as 0.
     */
    private int authentication;
    /**
     * financing_geer, team_size and financing_money are kept as text, so no numeric format is
     * enforced and any parsing is left to the caller.
     */
    private String financing_geer;
    private String name;
    private String team_size;
    private String industry;
    private String picture_path;
    private String summary;
    private String tipMessage;
    /**
     * The four lists stay null until their setters run, so callers that iterate them must check
     * for null; an empty list and a missing one are different states here.
     */
    private List<TeamEntity> team;
    private List<ExperienceEntity> experience;
    private List<CommentEntity> comment;
    private List<FinancingHistoryEntity> financingHistory;
    private String financing_money;
    private String enterprise_url;
    private int favoriteFlag;
    /**
     * Project-level id; each nested entity keeps its own separate recordId, and none of them is
     * checked for uniqueness.
     */
    private int recordId;
    private int recommend;
    private int canChatFlag;
    private String shareUrl;
    private String ppt_path;

    /**
     * Accessors for the underscore fields mirror the field names exactly, so renaming a field
     * means renaming its getter and setter together to keep the get/set pairing.
     */
    public String getFinancing_money() {
        return financing_money;
    }

    public void setFinancing_money(String financing_money) {
        this.financing_money = financing_money;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public int getCanChatFlag() {
        return canChatFlag;
    }

    public void setCanChatFlag(int canChatFlag) {
        this.canChatFlag = canChatFlag;
    }

    public String getEnterprise_url() {
        return enterprise_url;
    }

    public void setEnterprise_url(String enterprise_url) {
        this.enterprise_url = enterprise_url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPpt_path() {
        return ppt_path;
    }

    public void setPpt_path(String ppt_path) {
        this.ppt_path = ppt_path;
    }

    /**
     * Setters here and below assign without any check; a null or empty String is stored exactly as
     * given.
     */
    public void setFavoriteFlag(int favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public void setProject_desc(String project_desc) {
        this.project_desc = project_desc;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public void setFinancing_geer(String financing_geer) {
        this.financing_geer = financing_geer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeam_size(String team_size) {
        this.team_size = team_size;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getTeam().
     */
    public void setTeam(List<TeamEntity> team) {
        this.team = team;
    }

    public void setExperience(List<ExperienceEntity> experience) {
        this.experience = experience;
    }

    public void setComment(List<CommentEntity> comment) {
        this.comment = comment;
    }

    public void setFinancingHistory(List<FinancingHistoryEntity> financingHistory) {
        this.financingHistory = financingHistory;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getSummary() {
        return summary;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getEasemobId() {
        return easemobId;
    }

    public String getProject_desc() {
        return project_desc;
    }

    public int getAuthentication() {
        return authentication;
    }

    public String getFinancing_geer() {
        return financing_geer;
    }

    public String getName() {
        return name;
    }

    public String getTeam_size() {
        return team_size;
    }

    public String getIndustry() {
        return industry;
    }

    public String getPicture_path() {
        return picture_path;
    }

    /**
     * Returns the stored list itself, so adding to it or clearing it changes this object's state.
     */
    public List<TeamEntity> getTeam() {
        return team;
    }

    public List<ExperienceEntity> getExperience() {
        return experience;
    }

    public List<CommentEntity> getComment() {
        return comment;
    }

    public List<FinancingHistoryEntity> getFinancingHistory() {
        return financingHistory;
    }

    public int getFavoriteFlag() {
        return favoriteFlag;
    }

    /**
     * One team member entry; it implements Serializable so that it can sit inside the serialized
     * team list.
     */
    public static class TeamEntity implements Serializable{
        private String history;
        private String position;
        /**
         * Its own id, unrelated to the outer ProjectInfo recordId; it defaults to 0 when unset.
         */
        private int recordId;
        private String name;
        private String introduce;

        public void setHistory(String history) {
            this.history = history;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getHistory() {
            return history;
        }

        public String getPosition() {
            return position;
        }

        public int getRecordId() {
            return recordId;
        }

        public String getName() {
            return name;
        }

        public String getIntroduce() {
            return introduce;
        }
    }

    /**
     * One experience entry with text content and a date held as a String; the date is never
     * parsed, so its format is whatever the setter received.
     */
    public static class ExperienceEntity implements Serializable {

        private String content;
        private int recordId;
        private String ex_date;

        public void setContent(String content) {
            this.content = content;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }

        public void setEx_date(String ex_date) {
            this.ex_date = ex_date;
        }

        public String getContent() {
            return content;
        }

        public int getRecordId() {
            return recordId;
        }

        public String getEx_date() {
            return ex_date;
        }
    }

    /**
     * One comment with optional reply data; reply, reply_by and reply_dt are separate fields that
     * stay null when never set, so a comment without a reply shows up as null values rather than
     * as a flag.
     */
    public static class CommentEntity  implements Serializable{

        private int recordId;
        private String commentDate;
        private String imagePath;
        private String name;
        private String reply_by;
        private String comment;
        private String reply;
        private String reply_dt;
        /**
         * A separate int from recordId; both default to 0 when unset, so a 0 cannot be told apart
         * from a value that was never filled in.
         */
        private int memberId;

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }

        public void setCommentDate(String commentDate) {
            this.commentDate = commentDate;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReply_by(String reply_by) {
            this.reply_by = reply_by;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public void setReply_dt(String reply_dt) {
            this.reply_dt = reply_dt;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getRecordId() {
            return recordId;
        }

        public String getCommentDate() {
            return commentDate;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getName() {
            return name;
        }

        public String getReply_by() {
            return reply_by;
        }

        public String getReply() {
            return reply;
        }

        public String getReply_dt() {
            return reply_dt;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getComment() {
            return comment;
        }
    }

    /**
     * One financing history entry, shaped like ExperienceEntity but with its date in fh_date; the
     * two are distinct types, so a list of one cannot hold the other.
     */
    public static class FinancingHistoryEntity implements Serializable{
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
}
