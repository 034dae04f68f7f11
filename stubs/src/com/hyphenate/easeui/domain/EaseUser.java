/*
 * Stand-in for EaseUI (com.hyphenate.easeui), the IM SDK's UI kit, which no registry here serves: only what
 * the app calls, over the IM stand-in (com.hyphenate.chat.EMClient).
 */
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
