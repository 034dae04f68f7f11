/*
 * Plain mutable holder that pairs a chat message object with the sender id, two photo strings, the
 * other party's easemob ID and a name. Every field has a plain getter and setter, and nothing is
 * checked, so callers build it with the no-arg constructor and then fill it through setters.
 */
package com.meltalia.model;

import com.hyphenate.chat.EMMessage;

/**
 *内容：消息实体类
 *
 */
public class MessageModel {
    private EMMessage message;//消息对象
    private int fromId;//发送者id
    private String fromPhoto;
    private String toPhoto;
    private String easemobId;//对方环信ID
    private String name;

    /**
     * After this constructor, fromId is 0 and every reference field is null until its setter is
     * called.
     */
    public MessageModel() {
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public String getFromPhoto() {
        return fromPhoto;
    }

    public void setFromPhoto(String fromPhoto) {
        this.fromPhoto = fromPhoto;
    }

    public String getToPhoto() {
        return toPhoto;
    }

    public void setToPhoto(String toPhoto) {
        this.toPhoto = toPhoto;
    }

    public String getEasemobId() {
        return easemobId;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }
}
