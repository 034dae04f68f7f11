/*
 * Stand-in for EaseUI (com.hyphenate.easeui), the IM SDK's UI kit, which no registry here serves: only what
 * the app calls, over the IM stand-in (com.hyphenate.chat.EMClient).
 */
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
    private final String name;
    private final String identityCode;

    public EaseEmojicon(String name, String identityCode) {
        this.name = name;
        this.identityCode = identityCode;
    }

    public String getName() {
        return name;
    }

    public String getIdentityCode() {
        return identityCode;
    }
}
