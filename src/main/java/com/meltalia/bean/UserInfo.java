/*
 * Holds the signed-in user's profile and status values as plain fields with get/set pairs that
 * store and return values unchanged. Unlike ProjectInfo, it does not implement Serializable, so it
 * cannot go through Java serialization as is. Unset int fields read as 0 and unset Strings as
 * null, so a count or status of 0 cannot be told apart from one that was never filled in.
 */
package com.meltalia.bean;

public class UserInfo {
    private String loginId;
    /**
     * There are two separate authentication ints plus a message, and nothing here keeps them
     * consistent with each other.
     */
    private int authenticationStatus;
    /**
     * Any int is accepted; no 0 to 100 bound is enforced.
     */
    private int percent;
    private String easemobPwd;
    private int authentication;
    private String authenticationMessage;
    /**
     * Counts are plain stored ints, not derived from any list.
     */
    private int projectCount;
    private String image_path;
    private String realName;
    private int userRole;
    private String easemobId;
    private int favoriteCount;
    /**
     * Has the same name as Version.needUpgrade but is a separate field; setting one does not
     * update the other.
     */
    private int needUpgrade;

    public int getNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(int needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setAuthenticationStatus(int authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setEasemobPwd(String easemobPwd) {
        this.easemobPwd = easemobPwd;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public void setAuthenticationMessage(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    public void setProjectCount(int projectCount) {
        this.projectCount = projectCount;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getLoginId() {
        return loginId;
    }

    public int getAuthenticationStatus() {
        return authenticationStatus;
    }

    public int getPercent() {
        return percent;
    }

    public String getEasemobPwd() {
        return easemobPwd;
    }

    public int getAuthentication() {
        return authentication;
    }

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    public int getProjectCount() {
        return projectCount;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getRealName() {
        return realName;
    }

    public int getUserRole() {
        return userRole;
    }

    public String getEasemobId() {
        return easemobId;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }
}
