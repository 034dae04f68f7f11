/*
 * Stand-in for the IM SDK (com.hyphenate), which needs its vendor's chat servers: a plain in-process IM
 * service. Users, conversations and messages live in memory (EMClient's store); see EMClient.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
