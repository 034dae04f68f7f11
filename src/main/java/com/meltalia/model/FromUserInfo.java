/*
 * A chat partner's profile as parsed from the backend reply; it has only getters, so its fields
 * come from JSON parsing or stay null.
 */
package com.meltalia.model;

/**
 * 聊天对象的基本信息
 */
public class FromUserInfo {
    private String easemobId;//环信ID
    private String name;
    private String title;//职位或项目
    private String image_path;

    public String getEasemobId() {
        return easemobId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_path() {
        return image_path;
    }
}
