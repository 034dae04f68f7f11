package com.meltalia.model;

/**
 * 聊天对象的基本信息
 */
public class FromUserInfo {
    private String name;
    private String title;//职位或项目
    private String image_path;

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
