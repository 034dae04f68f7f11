/*
 * Stand-in for the IM SDK (com.hyphenate), which needs its vendor's chat servers: a plain in-process IM
 * service. Users, conversations and messages live in memory (EMClient's store); see EMClient.
 */
package com.hyphenate.chat;

public class EMGroupManager {
    /** The stand-in has no groups: nothing to load. */
    public void loadAllGroups() {
    }
}
