/*
 * Pairs a chat SDK conversation with the partner's profile for one row of the conversation list;
 * both are set in the constructor and only read afterwards.
 */
package com.meltalia.model;

import com.hyphenate.chat.EMConversation;

/**
 * 会话列表项：环信会话和对方的基本信息
 */
public class Conversation {
    private EMConversation emConversation;
    private FromUserInfo contentEntity;

    public Conversation(EMConversation emConversation, FromUserInfo contentEntity) {
        this.emConversation = emConversation;
        this.contentEntity = contentEntity;
    }

    public EMConversation getEmConversation() {
        return emConversation;
    }

    public FromUserInfo getContentEntity() {
        return contentEntity;
    }
}
